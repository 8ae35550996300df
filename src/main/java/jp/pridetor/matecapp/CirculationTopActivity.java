/*
 * Runs the top screen on ActivityBase with ApiServiceName.jc. onCreate and the update button start
 * getCirculationInfo, and the next step runs only if the app passes the minimum version check.
 * Account verification runs alongside, and onVerifyAccountIsFin fills the labels only once
 * circulationInfo is set. isMenuShown tracks the slide-in menu and becomes true only when the show
 * animation ends. The wait view stays up while the menu is open. Closing the network error alert
 * restarts the chain from the first request.
 */
package jp.pridetor.matecapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import jp.pridetor.matecapp.models.CirculationContributionInfo;
import jp.pridetor.matecapp.models.CirculationInfo;
import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;
import jp.pridetor.matecapp.services.CachedLoginInfoManager;
import jp.pridetor.matecapp.services.GetCirculationContributionInfoHandler;
import jp.pridetor.matecapp.services.GetCirculationInfoHandler;

/**
 * Screen for the jc24 service, the twin of RecycleTopActivity. Data loads in a chain:
 * getCirculationInfo, then getCirculationContributeInfo, then the WebView and menu labels are
 * filled.
 */
public class CirculationTopActivity extends ActivityBase {
	/**
	 * Set on every 200 response of the first request, even when its result is not 1. It is null
	 * before that, and updateInfos, onShowQR and the second request read it.
	 */
	CirculationInfo circulationInfo;
	CirculationContributionInfo circulationContributionInfo;
	/**
	 * True only from the end of the show animation until a close starts. onCloseMenu and the back
	 * key use it to ignore a close while the menu is hidden or still sliding in.
	 */
	boolean isMenuShown = false;

	/**
	 * Webviewにジェイシー情報を読み込ませたか
	 */
	private boolean hasCirculationInfo = false;

	@Override
	ApiServiceName getApiServiceName() {
		return ApiServiceName.jc;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutId = R.layout.activity_circulation_top;

		super.onCreate(savedInstanceState);

		final TextView unreadNoticeLabel = findViewById(R.id.unread_notice_count_label);
		// Stays hidden until updateInfos knows the unread count.
		unreadNoticeLabel.setVisibility(View.GONE);

		setupListeners();
		// The account check below may finish before or after this chain, which is why
		// onVerifyAccountIsFin checks circulationInfo for null.
		getCirculationInfo();

		// get account、verify account、get notice
		verifyAccount();
		doVerifyAccountByTimer = true;
	}

	/*
	 * ---------------------------------------------------------
	 * menu event handler
	 */
	void onShowMenu(View view) {
		final View menuView = findViewById(R.id.menu_circulation_top);
		menuView.setVisibility(View.VISIBLE);

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.show_menu);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				CirculationTopActivity.this.isMenuShown = true;
				// The wait view goes up only once the menu is fully in, and onCloseMenu hides it
				// again.
				CirculationTopActivity.this.showWaitView();
			}
		});
		menuView.startAnimation(anim);
	}

	void onCloseMenu(View view) {
		// Ignores a close while the menu is hidden or still animating in, so the wait view is
		// hidden once for each opening.
		if (!isMenuShown) return;

		isMenuShown = false;

		this.hideWaitView();

		final View menuView = findViewById(R.id.menu_circulation_top);

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_menu);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is hidden only after the slide-out finishes, so the animation stays
				// visible.
				menuView.setVisibility(View.GONE);
			}
		});
		menuView.startAnimation(anim);
	}

	void onJoinCard(View view) {
		moveToOtherActivity(CirculationConsolidateAccountActivity.class);
	}

	void onHistoryOfUsing(View view) {
		moveToOtherActivity(CirculationShowUsingHistoryActivity.class);
	}

	void onHistoryOfExchangePoint(View view) {
		moveToOtherActivity(CirculationShowExchangePointHistoryActivity.class);
	}

	void onHistoryOfExchangeGoods(View view) {
		moveToOtherActivity(CirculationShowExchangeGoodsHistoryActivity.class);
	}

	void onExchangePoint(View view) {
		moveToOtherActivity(CirculationExchangePointActivity.class);
	}

	void onExchangeGoods(View view) {
		moveToOtherActivity(CirculationExchangeGoodsActivity.class);
	}

	void onShowQR(View view) {
		Intent i = new Intent(this, CirculationQRActivity.class);
		// Hands the member number to CirculationQRActivity under memberNoExtrasKey.
		i.putExtra("memberNoExtrasKey", circulationInfo.memberNo);
		moveToOtherActivity(i);
	}

	void onEditAccountInfomation(View view) {
		final String callerActivityName = this.getLocalClassName();
		Intent i = new Intent(this, UserInfoActivity.class);
		// The caller's local class name goes along under callerAcitvityExtrasKey.
		i.putExtra("callerAcitvityExtrasKey", callerActivityName);
		moveToOtherActivity(i);
	}

	void onShowRegulation(View view) {
		moveToOtherActivity(CirculationShowRegulationActivity.class);
	}

	void onShowHelp(View view) {
		moveToOtherActivity(CirculationShowHelpActivity.class);
	}

	void onShowContactUs(View view) {
		moveToOtherActivity(CirculationShowContactUsActivity.class);
	}

	void onLogout(View view) {
		moveToOtherActivity(LogoutActivity.class);
	}

	void onHome(View view) {
		moveToOtherActivity(HomeActivity.class);
	}

	void onTapNotice(View view) {
		moveToOtherActivity(HomeNoticeActivity.class);
	}

	void onShowLockScreen(View view) {
		moveToOtherActivity(CirculationLockScreenActivity.class);
	}

	void onShowStoresInfo(View view) {
		moveToOtherActivity(CirculationStoresInfoActivity.class);
	}

	void onUpdateInfo(View view) {
		// Reruns the whole chain, so the contribution info, WebView and labels are refreshed too.
		getCirculationInfo();
	}

	// ---------------------------------------------------------------

	void getCirculationInfo() {
		this.showWaitView();

		final String encodedMailAddressString = AccountManager.shared().getEncodedMailAddress(this);
		final String tokenString = AccountManager.shared().getToken(this);
		// apiHandler holds the request in flight and is set back to null when its callback runs.
		apiHandler = new GetCirculationInfoHandler();
		((GetCirculationInfoHandler)apiHandler).getCirculationInfo(
				encodedMailAddressString,
				tokenString,
				new GetCirculationInfoHandler.GetCirculationInfoHandlerCallback() {
					@Override
					public void onNotifyHttpStatus(
							int httpStatusCode,
							CirculationInfo aCirculationInfo) {
						apiHandler = null;

						// Hidden first, whatever the outcome. On success
						// getCirculationContributeInfo shows it again for the second request.
						CirculationTopActivity.this.hideWaitView();

						if(httpStatusCode == 200) {
							circulationInfo = aCirculationInfo;

							// A 200 response can still carry a failing result, and only result 1
							// continues the chain.
							if(circulationInfo.result == 1) {
								final int ret = CirculationTopActivity.this.checkMinimumVersion(circulationInfo.minimumVersion);
								// An app below the server's minimumVersion gets the must-update
								// alert and the chain stops here, so the WebView and labels stay
								// unfilled.
								if(ret == versionCheckUnderMinimum) {
									CirculationTopActivity.this.showMustUpdateAlert();
									return;
								}

								getCirculationContributeInfo();
							} else {
								CirculationTopActivity.this.onLogicError(httpStatusCode, circulationInfo.result);
							}

						} else if(httpStatusCode == -1) {
							// The handler reports -1 for a request that got no HTTP status, and
							// onNetError handles it.
							CirculationTopActivity.this.onNetError();
						} else {
							CirculationTopActivity.this.onLogicError(httpStatusCode, 1);  // unknown error
						}
					}
				});
	}

	@Override
	void onVerifyAccountIsFin() {
		super.onVerifyAccountIsFin();

		// get notice infos. Before the info request has answered, or after it failed, there is
		// nothing to show; the info chain updates them once it succeeds.
		if (circulationInfo != null) updateInfos();
	}

	/**
	 * Reads circulationInfo fields, so circulationInfo must already be loaded when this runs.
	 */
	void updateInfos() {
		final TextView textUserName = findViewById(R.id.menu_user_name);
		final TextView textMemberNo = findViewById(R.id.menu_member_no);

		textUserName.setText("ユーザー名：" + circulationInfo.userName + " 様");
		textMemberNo.setText("会員番号：" + circulationInfo.memberNo);

		// consolidated
		if(circulationInfo.consolidated == CirculationInfo.alreadyConsolidated) {
			findViewById(R.id.menu_consolidated_already).setVisibility(View.VISIBLE);
			final TextView consolidatedItemText = findViewById(R.id.menu_consolidated_item_text);
			consolidatedItemText.setTextColor(0xffb4b4b4);
			findViewById(R.id.menu_consolidated).setEnabled(false);
		}
		else {
			findViewById(R.id.menu_consolidated_never).setVisibility(View.VISIBLE);
			findViewById(R.id.menu_consolidated).setEnabled(true);
		}

		// not read notice count
		final TextView unreadNoticeLabel =  findViewById(R.id.unread_notice_count_label);
		// unreadNoticeCount comes from the base class. A count of 3 shows "3", and 0 hides the
		// label.
		unreadNoticeLabel.setText(String.valueOf(unreadNoticeCount));
		unreadNoticeLabel.setVisibility((unreadNoticeCount == 0) ? View.GONE : View.VISIBLE);
	}

	void setupWebView() {
		final WebView w = findViewById(R.id.circulation_top_webview);
		// The first call builds the URL with the encoded mail address and token as query values,
		// loads it and configures the WebView. Later calls from a rerun chain only reload the page
		// already loaded, with its original query.
		if(!hasCirculationInfo) {
			final String requestURL =
				"https://api.service-host.example/app/v1.2/top/jc24.html?ml=" +
				AccountManager.shared().getEncodedMailAddress(this) +
				"&tk=" +
				AccountManager.shared().getToken(this);

			w.loadUrl(requestURL);

			hasCirculationInfo = true;

			setWebviewSettings(w, requestURL, "CirculationTopActivity", null);
		}
		else {
			w.reload();
		}
	}

	void getCirculationContributeInfo() {
		// Shown again because the first request hid it. It is hidden at the end of the callback,
		// after every branch.
		this.showWaitView();

		apiHandler = new GetCirculationContributionInfoHandler();
		((GetCirculationContributionInfoHandler)apiHandler).getCirculationContributionInfo(
				circulationInfo.memberNo,
				new GetCirculationContributionInfoHandler.GetCirculationContributionInfoHandlerCallback() {
					@Override
					public void onNotifyHttpStatus(int httpStatusCode,
							CirculationContributionInfo aCirculationContributionInfo) {
						apiHandler = null;
						if(httpStatusCode == 200) {
							circulationContributionInfo = aCirculationContributionInfo;

							// As in the first request, only result 1 counts as success.
							if(circulationContributionInfo.result == 1) {
								setupWebView();

								// The user name from the first response is cached only once both
								// requests have succeeded.
								CachedLoginInfoManager.shared().setUserName(circulationInfo.userName);

								updateInfos();

							} else {
								CirculationTopActivity.this.onLogicError(httpStatusCode, aCirculationContributionInfo.result);
							}

						} else if(httpStatusCode == -1) {
							CirculationTopActivity.this.onNetError();
						} else {
							CirculationTopActivity.this.onLogicError(httpStatusCode, 1);  // unknown error
						}

						// Runs after every branch, unlike the first request, which hides the wait
						// view before branching.
						CirculationTopActivity.this.hideWaitView();
					}
				});
	}

	// --------------------------------------------------------------------------
	/*
	 * alert close handler
	 */
	@Override
	protected void onCloseAlert(int alertViewId) {
		super.onCloseAlert(alertViewId);

		// Restarts at the first request, so a failed second request is retried together with the
		// first.
		if (alertViewId == R.id.alert_net_error) {
			getCirculationInfo();
		}
	}
	// --------------------------------------------------------------------------

	void setupListeners() {
		// The menu and the main screen each have entries for home, stores info, lock screen and
		// the QR screen, wired to the same handlers.
		findViewById(R.id.menu_close_menu).setOnClickListener(this::onCloseMenu);
		findViewById(R.id.menu_consolidated).setOnClickListener(this::onJoinCard);
		findViewById(R.id.menu_show_qr).setOnClickListener(this::onShowQR);
		findViewById(R.id.menu_exchange_points).setOnClickListener(this::onExchangePoint);
		findViewById(R.id.menu_exchange_good).setOnClickListener(this::onExchangeGoods);
		findViewById(R.id.menu_history_of_used).setOnClickListener(this::onHistoryOfUsing);
		findViewById(R.id.menu_history_of_exchange_point).setOnClickListener(this::onHistoryOfExchangePoint);
		findViewById(R.id.menu_history_of_exchange_goods).setOnClickListener(this::onHistoryOfExchangeGoods);
		findViewById(R.id.menu_edit_account_infomation).setOnClickListener(this::onEditAccountInfomation);
		findViewById(R.id.menu_regulation).setOnClickListener(this::onShowRegulation);
		findViewById(R.id.menu_help).setOnClickListener(this::onShowHelp);
		findViewById(R.id.menu_contact_us).setOnClickListener(this::onShowContactUs);
		findViewById(R.id.menu_logout).setOnClickListener(this::onLogout);
		findViewById(R.id.menu_goto_lock_screen).setOnClickListener(this::onShowLockScreen);
		findViewById(R.id.menu_goto_stores_info).setOnClickListener(this::onShowStoresInfo);
		findViewById(R.id.menu_home).setOnClickListener(this::onHome);
		findViewById(R.id.show_menu).setOnClickListener(this::onShowMenu);
		findViewById(R.id.goto_home).setOnClickListener(this::onHome);
		findViewById(R.id.show_notice_button).setOnClickListener(this::onTapNotice);
		findViewById(R.id.goto_stores_info).setOnClickListener(this::onShowStoresInfo);
		findViewById(R.id.goto_member_authentication).setOnClickListener(this::onShowQR);
		findViewById(R.id.goto_lock_screen).setOnClickListener(this::onShowLockScreen);
		findViewById(R.id.alert_net_error_button).setOnClickListener(this::onCloseNetErrorAlert);
		findViewById(R.id.alert_logic_error_button).setOnClickListener(this::onCloseLogicErrorAlert);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. With the menu open it closes the menu, and otherwise it
		// does nothing, so back never leaves this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isMenuShown) this.onCloseMenu(null);

			return true;
		}
		return false;
	}
}
