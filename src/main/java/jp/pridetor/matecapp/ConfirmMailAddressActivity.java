/*
 * Drives the confirm step between entering an address and registering it. onCreate reads the
 * address from the intent and shows it, and the buttons, the back key and the closed network alert
 * all go through onBack and onNext. onNext URL-encodes the address and keeps the request handler
 * in apiHandler while the request runs, with a wait view shown until the status comes back. A 200
 * opens the registration screen, -1 counts as a network error, and any other status goes to the
 * logic error alert with 1 as its second argument.
 */
package jp.pridetor.matecapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.net.URLEncoder;

import jp.pridetor.matecapp.services.ApiServiceName;
import jp.pridetor.matecapp.services.RegisterTemporaryMailAddressHandler;

/**
 * Shows the mail address entered in InputMailAddressActivity. Next pre-registers it and opens
 * RegisterMailAddressActivity; back returns to the input screen with the address filled in.
 */
public class ConfirmMailAddressActivity extends ActivityBase {

	String mailAddress;

	@Override
	ApiServiceName getApiServiceName() {
		return ApiServiceName.all;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.layoutId = R.layout.activity_confirm_mail_address;
		super.onCreate(savedInstanceState);

		mailAddress = getIntent().getStringExtra("currentMailAddressKey");
		((TextView) findViewById(R.id.mail_address)).setText(mailAddress);

		setupListeners();
	}

	void onBack(View v) {
		Intent intent = new Intent(this, InputMailAddressActivity.class);
		intent.putExtra("currentMailAddressKey", mailAddress);
		// The caller's class name is passed on only when this screen received it, so the input
		// screen gets it back together with the address it shows again.
		String callerActivityClassName = getIntent().getStringExtra("callerAcitvityExtrasKey");
		if (callerActivityClassName != null) {
			intent.putExtra("callerAcitvityExtrasKey", callerActivityClassName);
		}
		startActivity(intent);
		finish();
	}

	void onNext(View v) {
		showWaitView();

		String encodedMailAddress = mailAddress;
		try {
			// If encoding throws, the address is sent unencoded as it was read from the intent.
			encodedMailAddress = URLEncoder.encode(mailAddress, "UTF-8");
		} catch (Exception e) {
			// nop
		}

		RegisterTemporaryMailAddressHandler handler = new RegisterTemporaryMailAddressHandler();
		// Held in apiHandler only while the request is pending; the callback sets it back to null
		// before it hides the wait view or opens another screen.
		apiHandler = handler;
		handler.regist(encodedMailAddress, new RegisterTemporaryMailAddressHandler.RegisterTemporaryMailAddressHandlerCallback() {
			@Override
			public void onNotifyHttpStatus(int statusCode) {
				apiHandler = null;
				hideWaitView();

				if (statusCode == 200) {
					startActivity(new Intent(ConfirmMailAddressActivity.this, RegisterMailAddressActivity.class));
					finish();
				} else if (statusCode == -1) {
					onNetError();
				} else {
					onLogicError(statusCode, 1);
				}
			}
		});
	}

	@Override
	protected void onCloseAlert(int alertId) {
		super.onCloseAlert(alertId);
		// Closing the network error alert sends the address again.
		if (alertId == R.id.alert_net_error) {
			// Sends the same address again, encoded again from the mailAddress field.
			onNext(null);
		}
	}

	void setupListeners() {
		findViewById(R.id.back).setOnClickListener(this::onBack);
		findViewById(R.id.next).setOnClickListener(this::onNext);
		findViewById(R.id.alert_net_error_button).setOnClickListener(this::onCloseNetErrorAlert);
		findViewById(R.id.alert_logic_error_button).setOnClickListener(this::onCloseLogicErrorAlert);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key does what the back button does and is consumed; any other key
		// returns false without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack(null);
			return true;
		}
		return false;
	}
}
