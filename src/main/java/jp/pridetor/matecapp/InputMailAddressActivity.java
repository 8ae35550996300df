/*
 * Collects the mail address that account registration continues with. The field can be prefilled
 * from an address passed in the intent. A global layout listener scrolls the form when the soft
 * keyboard appears. The next button validates the address before handing it, along with any caller
 * name, to ConfirmMailAddressActivity. Both the back button and the back key go to
 * RegisterAccountActivity and close this screen.
 */
package jp.pridetor.matecapp;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.calrotec.framework.stringutil.StringUtil;
import jp.pridetor.matecapp.services.ApiServiceName;

public class InputMailAddressActivity extends ActivityBase {
	
	@Override
	ApiServiceName getApiServiceName() {
		// Calling this for this screen throws, so it has no service name to report.
		throw new UnsupportedOperationException();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.layoutId = R.layout.activity_input_mail_address;
		super.onCreate(savedInstanceState);
		
		setupListeners();
		setupContentsString();
		setupMailAddressEditBox();
		
		// The scroll view id is stored before the listener is added, because the posted scroll
		// reads it; the listener is added only when the layout contains that scroll view.
		scrollViewId = R.id.base_scrollview;
		if (this.findViewById(R.id.base_scrollview) != null) {

			// メールアドレス入力欄がキーボードの上に来るようにスクロールで調整しています

			final View activityRootView = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
			activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Rect r = new Rect();
					activityRootView.getWindowVisibleDisplayFrame(r);
					// The gap between the root height and the visible frame is taken as the
					// keyboard height; for example, a 1920 px root with an 1100 px frame gives
					// 820.
					int heightDiff = activityRootView.getRootView().getHeight() - r.height();
					// lastHeightDiff keeps repeated layout passes with the same gap from scrolling
					// again.
					if (heightDiff != lastHeightDiff) {
						lastHeightDiff = heightDiff;
						// A gap of at least a third of the root height counts as a keyboard; with
						// 1920 px that is 640, so the 820 above qualifies, and the scroll is
						// posted with zero delay so it runs after this layout callback returns.
						if (heightDiff >= activityRootView.getRootView().getHeight() / 3) {
							// ソフトキーボードが表示された
							
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									ScrollView scrollView = findViewById(scrollViewId);
									View mailAddressView = findViewById(R.id.mail_address);
									int currentPoint = scrollView.getScrollY();
									// Scrolls down by the field's height, for example from 200 to
									// 320 for a 120 px field; the check below stops it when the
									// height is zero, as before layout.
									int targetPoint = currentPoint + mailAddressView.getHeight();
									if (currentPoint >= targetPoint) {
										return;
									}
									scrollView.setScrollY(targetPoint);
								}
							}, 0);

						}
					}
				}
			});
		}
	}

	void onBack(View v) {
		// Goes to RegisterAccountActivity explicitly rather than to whatever screen opened this
		// one.
		Intent intent = new Intent(this, RegisterAccountActivity.class);
		startActivity(intent);
		finish();
	}

	void onNext(View v) {
		EditText mailAddressEdit		= findViewById(R.id.mail_address);
		String mailAddressStr			= mailAddressEdit.getText().toString();

		View wrongMailAddressLabelView		= findViewById(R.id.wrong_mail_address);
		
		// For a valid address, the address and, only if present, the caller name are forwarded,
		// and this screen finishes; otherwise the error label is shown and the user stays here.
		if (StringUtil.isValidEmailAddress(mailAddressStr)) {
			String callerActivityClassName = getIntent().getStringExtra("callerAcitvityExtrasKey");
			Intent intent = new Intent(this, ConfirmMailAddressActivity.class);
			intent.putExtra("currentMailAddressKey", mailAddressStr);
			if (callerActivityClassName != null) {
				intent.putExtra("callerAcitvityExtrasKey", callerActivityClassName);
			}
			startActivity(intent);
			
			wrongMailAddressLabelView.setVisibility(View.INVISIBLE);
			finish();
		}
		else {
			wrongMailAddressLabelView.setVisibility(View.VISIBLE);
		}
	}
	void setupContentsString() {
		TextView descriptionLabel	= findViewById(R.id.start_description);
		// Html.fromHtml turns the font, underline and bold tags into styled text instead of
		// showing them literally.
		descriptionLabel.setText(Html.fromHtml("はじめに、ご利用のスマホで<font color=\"#FF0000\"><u>送受信できるメールアドレス</u></font>を入力し<b>「次へ」</b>を押してください。"));
		
	}
	void setupMailAddressEditBox() {
		// 他のアクティビティからこのアクテビティが呼ばれた最にデフォルトでアドレスを入力する為の処理
		
		String currentMailAddressStr	= this.getIntent().getStringExtra("currentMailAddressKey");
		// The same key that onNext writes is read here; null or empty extras leave the field as
		// laid out.
		if (currentMailAddressStr != null && currentMailAddressStr.length() > 0) {
			EditText mailAddressEdit	= findViewById(R.id.mail_address);
			mailAddressEdit.setText(currentMailAddressStr, TextView.BufferType.NORMAL);
		}
	}
	
	void setupListeners() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack(v);
			}
		});
		findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNext(v);
			}
		});
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack(null);
			return true;
		}
		return false;
	}
	
	private static int requestCodeForLogin = 1;
	private static int requestCodeForMoveToAccount = 2;
	
}
