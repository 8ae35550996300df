/*
 * Serves as the registration entry screen. It loads the start page into a WebView and offers login
 * and temporary registration buttons, each of which finishes this activity after starting the next
 * one. A help overlay has its own WebView. onShowHelp sets isShowAlert, shows the wait view,
 * reveals the overlay and animates it in. onCloseHelp clears the flag, hides the wait view,
 * animates the overlay out and blanks its page.
 */
package jp.pridetor.matecapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import jp.pridetor.matecapp.services.ApiServiceName;

public class RegisterAccountActivity extends ActivityBase {
	@Override 
	ApiServiceName getApiServiceName() {
		return ApiServiceName.rst;
	}
	// --------------------------------------------------------------------
	/*
	 * override method	
	 */
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate; the listeners and the WebView set up after it come from
		// this layout.
		layoutId = R.layout.activity_register_account;

		super.onCreate(savedInstanceState);

		this.setupListeners();
		this.setupWebView();
	}

	// --------------------------------------------------------------------
	/*
	 * event handler
	 */
	void onMoveToAccount(View view) {
		final Intent i = new Intent(this, TemporaryRegisterAccountActivity.class);
		// The caller's name is passed as a fixed string instead of from getLocalClassName.
		i.putExtra("callerAcitvityExtrasKey", "RegisterAccountActivity");
		this.startActivity(i);
		// Finishing here keeps this screen off the back stack of the registration screen.
		this.finish();
	}

	void onLogin(View view) {
		this.startActivity(new Intent(this, LoginActivity.class));
		this.finish();
	}
	
	void onShowHelp(View view) {
		this.showWaitView(false, true);
		isShowAlert = true;

		final WebView helpWebView = findViewById(R.id.view_register_account_help_web_view);
		// JavaScript is enabled on the help WebView before its page loads.
		helpWebView.getSettings().setJavaScriptEnabled(true);

		final View helpView = findViewById(R.id.view_register_account_help);
		helpView.setVisibility(View.VISIBLE);
		helpWebView.setVisibility(View.VISIBLE);
		
		helpWebView.loadUrl("https://api.service-host.example/app/v1.2/help/start.html");
		// --------------------------------------------------------------------


		if(this.getCurrentFocus()!=null){
		    InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);	    	    
		    inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.show_alert);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		// The listener is empty, so nothing waits on the end of this animation.
		helpView.startAnimation(anim);
	}
	
	void onCloseHelp(View view) {
		isShowAlert = false;
		this.hideWaitView();
		
		final View helpView = findViewById(R.id.view_register_account_help);
		final WebView helpWebView = findViewById(R.id.view_register_account_help_web_view);

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_alert);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				helpWebView.setVisibility(View.GONE);
				helpView.setVisibility(View.GONE);
			}
		});
		helpView.startAnimation(anim);
		// The page is blanked at once while the hide animation plays, and both views become GONE
		// only when the animation ends.
		helpWebView.loadUrl("about:blank");
	}

	// --------------------------------------------------------------------
	// setup Views etc

	void setupWebView() {
		final WebView w = findViewById(R.id.web_view);  
		final String requestURL = "https://api.service-host.example/app/v1.2/start/index.html";
		w.loadUrl(requestURL);

		// Passes null first and the class name second, the reverse of how the recycle top screen
		// calls setWebviewSettings.
		setWebviewSettings(w, requestURL, null, "RegisterAccountActivity");
	}

	void setupListeners() {
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RegisterAccountActivity.this.onLogin(view);
			}
		});
		
		findViewById(R.id.account).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RegisterAccountActivity.this.onMoveToAccount(view);
			}
		});		
		
		findViewById(R.id.account_help).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RegisterAccountActivity.this.onShowHelp(view);
			}
		});
		
		findViewById(R.id.view_register_account_help_close).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RegisterAccountActivity.this.onCloseHelp(view);
			}
		});
	}
}
