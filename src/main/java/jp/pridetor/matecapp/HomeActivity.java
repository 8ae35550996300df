/*
 * Runs the signed-in home screen: a web view showing the home page for the current account, a
 * slide-in menu, and an unread-notice badge. onCreate wires the views and listeners, runs a first
 * account verification and then sets the timer flag. The onVerifyAccountIsFin override refreshes
 * the badge and user name from the cached login info and reloads the page. isMenuShown is shared
 * by the menu handlers and the back key, so the menu can be closed only after its show animation
 * has finished. Each menu item opens another screen through moveToOtherActivity.
 */
package jp.pridetor.matecapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import jp.pridetor.matecapp.models.LoginInfo;
import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;
import jp.pridetor.matecapp.services.CachedLoginInfoManager;

public class HomeActivity extends ActivityBase {
	/**
	 * Assigned in setupWebView and reused by loadWebViewContents, so setupWebView has to run
	 * before any reload.
	 */
	WebView webView;

	/**
	 * Becomes true only when the show animation ends, and false as soon as closing begins;
	 * onCloseMenu and the back key read it.
	 */
	boolean isMenuShown = false;
	
	@Override
	ApiServiceName getApiServiceName() {
		// Reports the all service name to the base class.
		return ApiServiceName.all;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout id is set before super.onCreate, and every view lookup below comes after that
		// call.
		this.layoutId = R.layout.activity_home;
		super.onCreate(savedInstanceState);
		
        TextView unreadNoticeCountLabel = findViewById(R.id.unread_notice_count_label);
        // The badge starts hidden; updateInfo shows it only once a nonzero count is known.
        unreadNoticeCountLabel.setVisibility(View.GONE);
        
		setupWebView();
		setupListeners();
		
		verifyAccount();
		// The timer flag is set only after the first explicit verification call.
		doVerifyAccountByTimer = true;
		
		Intent intent = getIntent();
		// When the activity is opened with a data URI, its full string is shown in a dialog whose
		// OK button only dismisses it.
		if (intent != null) {
			Uri dataUri = intent.getData();
			if (dataUri != null) {
				String urlString = dataUri.toString();
				new AlertDialog.Builder(this)
				.setTitle("URL SCHEME")
				.setMessage(urlString)
				.setPositiveButton("OK", null).show();
				
			}
		}
	}
	
	@Override
	void onVerifyAccountIsFin() {
		// Labels are refreshed before the page reload is started.
		updateInfo();
		loadWebViewContents();
	}
	
	@Override
	protected void onCloseAlert(int alertId) {
		super.onCloseAlert(alertId);
		// Only the network-error alert sends the user back to login; other alerts get the base
		// handling alone.
		if (alertId == R.id.alert_net_error) {
			backToLogin();
		}
	}

	protected void updateInfo() {
		LoginInfo loginInfo = CachedLoginInfoManager.shared().getLoginInfo();
		// With no cached login info the labels are left as they were, so the badge stays hidden
		// from onCreate.
		if (loginInfo == null) return;
		
		TextView menuUserName = findViewById(R.id.menu_user_name);
		menuUserName.setText("ユーザー名：" + loginInfo.userName + " 様");

        TextView unreadNoticeCountLabel = findViewById(R.id.unread_notice_count_label);
        // For example, a count of 3 shows the text 3, while 0 hides the badge instead of showing a
        // zero.
        unreadNoticeCountLabel.setText(String.valueOf(unreadNoticeCount));
        unreadNoticeCountLabel.setVisibility(unreadNoticeCount != 0 ? View.VISIBLE : View.GONE);
	}
	
	void onShowMenu(View v) {
		final View menuView = findViewById(R.id.menu_home_top);
		// The panel is made visible before the animation starts so the slide-in is drawn.
		menuView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.show_menu);
        animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The wait view and the shown flag are set only at the end, so a close request
				// during the slide-in is ignored by onCloseMenu.
				showWaitView();
				isMenuShown = true;
			}
		});
        menuView.startAnimation(animation);
	}
	
	void onCloseMenu(View v) {
		// Returns early for a panel that is not fully shown or is already closing.
		if (!isMenuShown) {
			return;
		}
		// Cleared before the animation, so repeated taps or back presses do not start a second
		// hide animation.
		isMenuShown = false;
		final View menuView = findViewById(R.id.menu_home_top);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_menu);
        animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Undoes the showWaitView from onShowMenu as soon as hiding begins.
				hideWaitView();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The panel is hidden only after the animation, so it stays on screen while
				// sliding out.
				menuView.setVisibility(View.GONE);
			}
		});
        menuView.startAnimation(animation);
	}
	
	void onTapNotice(View sender) {
		moveToOtherActivity(HomeNoticeActivity.class);
	}
	
	void loadWebViewContents() {
		// Builds the page URL from the encoded mail address and token, the same way setupWebView
		// does, and loads it.
		String url = String.format("https://api.service.example/service/v1.2/home/index.html?ml=%s&tk=%s", AccountManager.shared().getEncodedMailAddress(this), AccountManager.shared().getToken(this));
		webView.loadUrl(url);
	}
	
	void setupWebView() {
		webView = findViewById(R.id.web_view);
		// The URL is handed to setWebviewSettings with this class name as the third argument and
		// null as the fourth; nothing is loaded here, and the page comes from loadWebViewContents.
		String url = String.format("https://api.service.example/service/v1.2/home/index.html?ml=%s&tk=%s", AccountManager.shared().getEncodedMailAddress(this), AccountManager.shared().getToken(this));
		setWebviewSettings(webView, url, "HomeActivity", null);
	}
	
	void onEditAccountInfomation(View v) {
		final String callerActivityClassName = getLocalClassName();
		Intent intent = new Intent(this, UserInfoActivity.class);
		// The caller's class name travels under this key, which InputMailAddressActivity also
		// reads and forwards.
		intent.putExtra("callerAcitvityExtrasKey", callerActivityClassName);
		moveToOtherActivity(intent);
	}
	
	void onShowRegulation(View v) {
		moveToOtherActivity(HomeShowRegulationActivity.class);
	}
	
	void onShowHelp(View v) {
		moveToOtherActivity(HomeShowHelpActivity.class);
	}
	
	void onShowContactUs(View v) {
		moveToOtherActivity(HomeShowContactUsActivity.class);
	}
	
	void onLogout(View v) {
		moveToOtherActivity(LogoutActivity.class);
	}
	
	void onExchangeGoods(View v) {
		moveToOtherActivity(CirculationExchangeGoodsActivity.class);
	}
	
	void onHistoryOfGoods(View v) {
		moveToOtherActivity(CirculationShowExchangeGoodsHistoryActivity.class);
	}
	
	void setupListeners() {
		// Each menu and toolbar view is bound to its handler here; the logic-error button goes to
		// the base class handler.
		findViewById(R.id.menu_close_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCloseMenu(v);
			}
		});
		findViewById(R.id.menu_edit_account_infomation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEditAccountInfomation(v);
			}
		});
		findViewById(R.id.menu_regulation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShowRegulation(v);
			}
		});
		findViewById(R.id.menu_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShowHelp(v);
			}
		});
		findViewById(R.id.menu_contact_us).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShowContactUs(v);
			}
		});
		findViewById(R.id.menu_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLogout(v);
			}
		});
		findViewById(R.id.show_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShowMenu(v);
			}
		});
		findViewById(R.id.show_notice_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTapNotice(v);
			}
		});
		findViewById(R.id.alert_logic_error_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCloseLogicErrorAlert(v);
			}
		});
		findViewById(R.id.menu_exchange_good).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExchangeGoods(v);
			}
		});
		findViewById(R.id.menu_history_of_exchange_goods).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onHistoryOfGoods(v);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed whether or not the menu is open, so it does not leave this
		// screen; it only closes a fully shown menu.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isMenuShown) {
				onCloseMenu(null);
			}
			return true;
		}
		return false;
	}

}
