/*
 * Confirms that temporary registration is complete. It shows an HTML-formatted message, offers a
 * single login button that starts the login screen and finishes this one, and consumes the back
 * key, so the login button is the only exit.
 */
package jp.pridetor.matecapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import jp.pridetor.matecapp.services.ApiServiceName;

public class RegisterMailAddressActivity extends ActivityBase {
	@Override 
	ApiServiceName getApiServiceName() {
		return ApiServiceName.all;
	}
	
	// --------------------------------------------------------------------
	/*
	 * override method	
	 */
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		layoutId = R.layout.activity_register_mail_address;

		super.onCreate(savedInstanceState);

		this.setupListeners();
		this.setupContentsString();
	}

	// --------------------------------------------------------------------
	/*
	 * event handler
	 */
	void onLogin(View view) {
		this.startActivity(new Intent(this, LoginActivity.class));
		this.finish();
	}
	
	// --------------------------------------------------------------------
	// setup Views etc

	void setupListeners() {
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RegisterMailAddressActivity.this.onLogin(view);
			}
		});
	}

	void setupContentsString() {
		final TextView contentText = findViewById(R.id.contents_text);
		
		final String text = "アカウントの仮登録が完了しました。<br><br>" +
				"入力して頂いたメールアドレス宛に<font color=\"#DC9900\"><u>本登録用のメールを送信</u></font>しましたので、メールの内容をご確認のうえ、続けて本登録を行ってください。";
		
		// Html.fromHtml renders the br, font color and u tags into styled text.
		contentText.setText(Html.fromHtml(text));
	}
	
	// バックキーを無効にする
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Other keys return false without passing them on to super.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	return true;
	    }
	    return false; 
	}
}
