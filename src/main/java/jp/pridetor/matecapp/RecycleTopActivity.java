/*
 * Runs the recycle top screen. On creation it wires every click listener, starts the recycle info
 * request and starts account verification. Data moves through a chain of calls: the getRecycleInfo
 * callback stores recycleInfo and runs the version check, then calls getRecycleContributeInfo.
 * That second callback loads or reloads the WebView, caches the user name and fills the menu
 * labels through updateInfos. Each request replaces the shared apiHandler field and its callback
 * clears it. isMenuShown controls closing the menu and the back key, and closing the net-error
 * alert restarts the chain.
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
import android.widget.Button;
import android.widget.TextView;

import jp.pridetor.matecapp.models.RecycleContributionInfo;
import jp.pridetor.matecapp.models.RecycleInfo;
import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;
import jp.pridetor.matecapp.services.CachedLoginInfoManager;
import jp.pridetor.matecapp.services.GetRecycleContributionInfoHandler;
import jp.pridetor.matecapp.services.GetRecycleInfoHandler;

public class RecycleTopActivity extends ActivityBase {
	/**
	 * Null until the first info request answers 200. After that it supplies memberNo to onShowQR,
	 * onShowStoresInfo and getRecycleContributeInfo, and onVerifyAccountIsFin checks it for null
	 * before calling updateInfos.
	 */
	RecycleInfo recycleInfo;
	RecycleContributionInfo recycleContributionInfo;
	/**
	 * Becomes true only when the show animation ends. A close tap or back key during that
	 * animation therefore does nothing.
	 */
	boolean isMenuShown = false;

	/**
	 * Webviewにリサイクル情報を読み込ませたか
	 */
	private boolean hasRecycleInfo = false;
	
	@Override
	ApiServiceName getApiServiceName() {
		return ApiServiceName.rst;
	}
		
	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate; every findViewById call after it expects views from this
		// layout.
		layoutId = R.layout.activity_recycle_top;
		
		super.onCreate(savedInstanceState);
		
		final TextView unreadNoticeLabel = findViewById(R.id.unread_notice_count_label);
		// Stays hidden until updateInfos sets its visibility from unreadNoticeCount.
		unreadNoticeLabel.setVisibility(View.GONE);
		
		setupListeners();
		// Returns at once; the results arrive in the callbacks and drive the rest of the chain.
		getRecycleInfo();

		// get account、verify account、get notice
		verifyAccount();
		doVerifyAccountByTimer = true;
	}
	
	/*
	 * ---------------------------------------------------------
	 * menu event handler
	 */	
	void onShowMenu(View view) {
		// The menu is made visible before the animation starts, so the slide-in plays on a shown
		// view.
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
				RecycleTopActivity.this.isMenuShown = true;
				// The wait view stays up while the menu is open, and onCloseMenu hides it again.
				RecycleTopActivity.this.showWaitView();
			}
		});
		menuView.startAnimation(anim);
	}
	
	void onCloseMenu(View view) {
		// Ignores repeated closes and closes requested before the show animation has finished.
		if (!isMenuShown) return;
		
		isMenuShown = false;
		
		this.hideWaitView();

		final View menuView = findViewById(R.id.menu_circulation_top);
		// The menu is kept visible while the hide animation plays, and it is set to GONE only in
		// onAnimationEnd.
		menuView.setVisibility(View.VISIBLE);

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_menu);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				menuView.setVisibility(View.GONE);
			}
		});
		menuView.startAnimation(anim);
	}
	
	void onJoinCard(View view) {
		moveToOtherActivity(RecycleConsolidateAccountActivity.class);
	}
	
	void onHistoryOfUsing(View view) {
		moveToOtherActivity(RecycleShowUsingHistoryActivity.class);
	}

	void onShowQR(View view) {
		Intent i = new Intent(this, RecycleQRActivity.class);
		// Passes the member number from the last successful info response to the QR screen.
		i.putExtra("memberNoExtrasKey", recycleInfo.memberNo);		
		moveToOtherActivity(i);
	}
	
	void onEditAccountInfomation(View view) {
		// Passes the caller's local class name, so the user info screen knows which activity
		// opened it.
		final String callerActivityName = this.getLocalClassName();
		Intent i = new Intent(this, UserInfoActivity.class);
		i.putExtra("callerAcitvityExtrasKey", callerActivityName);		
		moveToOtherActivity(i);
	}

	void onShowRegulation(View view) {
		moveToOtherActivity(RecycleShowRegulationActivity.class);
	}
	
	void onShowHelp(View view) {
		moveToOtherActivity(RecycleShowHelpActivity.class);
	}
	
	void onShowContactUs(View view) {
		moveToOtherActivity(RecycleShowContactUsActivity.class);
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
		moveToOtherActivity(RecycleLockScreenActivity.class);
	}
	
	void onShowStoresInfo(View view) {
		// The member number goes into the mn query parameter, and the page opens in whichever app
		// handles ACTION_VIEW.
		final Uri uri = Uri.parse("https://www.company-site.example/recycle-station/shop/?mn=" + recycleInfo.memberNo);
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	void onShowRecycleItems(View view) {
		final Uri uri = Uri.parse("https://www.company-site.example/recycle-station/items/");
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	
	/**
	 * Reruns the whole chain. Because hasRecycleInfo is already true by then, a successful run
	 * reloads the WebView instead of loading it again.
	 */
	void onUpdateInfo(View view) {
		getRecycleInfo();
	}
	
	// ---------------------------------------------------------------

	
	void getRecycleInfo() {
		// Each branch of the callback below hides this wait view again.
		this.showWaitView();
		
		final String encodedMailAddressString = AccountManager.shared().getEncodedMailAddress(this);
		final String tokenString = AccountManager.shared().getToken(this);
		// Stored in the shared field so the current request can be reached; the callback sets it
		// back to null.
		apiHandler = new GetRecycleInfoHandler();
		((GetRecycleInfoHandler)apiHandler).getRecycleInfo(
				encodedMailAddressString, 
				tokenString, 
				new GetRecycleInfoHandler.GetRecycleInfoHandlerCallback() {
					@Override
					public void onNotifyHttpStatus(
							int httpStatusCode, 
							RecycleInfo aRecycleInfo) {
						apiHandler = null;
						
						RecycleTopActivity.this.hideWaitView();
						
						// 200 with result 1 continues the chain, and 200 with any other result
						// passes that result to onLogicError. A status of -1 goes to onNetError,
						// and any other status goes to onLogicError with 1.
						if(httpStatusCode == 200) {
							recycleInfo = aRecycleInfo;
							
							if(recycleInfo.result == 1) {
								// A return of versionCheckUnderMinimum from checkMinimumVersion stops the chain here.
								// Contribution info and the WebView are not loaded.
								final int ret = RecycleTopActivity.this.checkMinimumVersion(recycleInfo.minimumVersion);
								if(ret == versionCheckUnderMinimum) {
									RecycleTopActivity.this.showMustUpdateAlert();
									return;
								}
								
								// The contribution request starts only after the info request has
								// succeeded and the version check has passed.
								getRecycleContributeInfo();
							} else {
								RecycleTopActivity.this.onLogicError(httpStatusCode, recycleInfo.result);
							}

						} else if(httpStatusCode == -1) {
							RecycleTopActivity.this.onNetError();
						} else {
							RecycleTopActivity.this.onLogicError(httpStatusCode, 1);  // unknown error
						}	
					}
				});
	}
	
	

	@Override
	void onVerifyAccountIsFin() {
		super.onVerifyAccountIsFin();
		
		// get notice infos. Before the info request has answered, or after it failed, there is
		// nothing to show; the info chain updates them once it succeeds.
		if (recycleInfo != null) updateInfos();
	}
	
	
	void updateInfos() {
		final TextView textUserName = findViewById(R.id.menu_user_name);
		final TextView textMemberNo = findViewById(R.id.menu_member_no);

		// Rebuilt on every successful chain, so the labels always show the latest response.
		textUserName.setText("ユーザー名：" + recycleInfo.userName + " 様");
		textMemberNo.setText("会員番号：" + recycleInfo.memberNo);

		// consolidated
		if(recycleInfo.consolidated == RecycleInfo.alreadyConsolidated) {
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
		unreadNoticeLabel.setText(String.valueOf(unreadNoticeCount));
		// A count of 3 shows "3"; a count of 0 hides the badge.
		unreadNoticeLabel.setVisibility((unreadNoticeCount == 0) ? View.GONE : View.VISIBLE);
	}

	void setupWebView() {
		// The first call builds the URL with the encoded mail address as ml and the token as tk,
		// then loads it. Later calls, such as one after onUpdateInfo, only reload the page already
		// loaded.
		if(!hasRecycleInfo) {
			final WebView w = findViewById(R.id.recycle_top_webview);
			
			final String requestURL =
				"https://api.service-host.example/app/v1.2/top/rst.html?ml=" +
				AccountManager.shared().getEncodedMailAddress(this) +
				"&tk=" +
				AccountManager.shared().getToken(this);
			
			w.loadUrl(requestURL);
			
			// The flag is set right after loadUrl, so any following success reloads the page
			// instead of building the URL again.
			hasRecycleInfo = true;
			
			setWebviewSettings(w, requestURL, "RecycleTopActivity", null);
		}
		else {
			final WebView w = findViewById(R.id.recycle_top_webview);
			w.reload();
		}
	}
	
	void getRecycleContributeInfo() {
		this.showWaitView();
		
		// recycleInfo is set here because this runs only from the success path of getRecycleInfo.
		apiHandler = new GetRecycleContributionInfoHandler();
		((GetRecycleContributionInfoHandler)apiHandler).getRecycleContributionInfo(
				recycleInfo.memberNo, 
				new GetRecycleContributionInfoHandler.GetRecycleContributionInfoHandlerCallback() {
					@Override
					public void onNotifyHttpStatus(int httpStatusCode,
							RecycleContributionInfo aRecycleContributionInfo) {
						apiHandler = null;
						if(httpStatusCode == 200) {
							recycleContributionInfo = aRecycleContributionInfo;
							
							// On success the WebView is set up, the user name is cached in
							// CachedLoginInfoManager and the menu labels are filled.
							if(recycleContributionInfo.result == 1) {
								
								setupWebView();
								
								CachedLoginInfoManager.shared().setUserName(recycleInfo.userName);
								
								updateInfos();								
								
							} else {
								RecycleTopActivity.this.onLogicError(httpStatusCode, aRecycleContributionInfo.result);
							}

						} else if(httpStatusCode == -1) {
							RecycleTopActivity.this.onNetError();
						} else {
							RecycleTopActivity.this.onLogicError(httpStatusCode, 1);  // unknown error
						}		
						
						// Unlike getRecycleInfo, this callback hides the wait view after its
						// branches run, once in every case.
						RecycleTopActivity.this.hideWaitView();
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
		
		// Only the net-error alert triggers a retry, and the retry starts again from
		// getRecycleInfo.
		if (alertViewId == R.id.alert_net_error) {
			getRecycleInfo();
		}
	}
	// --------------------------------------------------------------------------

	void setupListeners() {
		
		// Several top-screen buttons share handlers with menu items. For example, goto_stores_info
		// and menu_goto_stores_info both call onShowStoresInfo, and goto_member_authentication
		// calls onShowQR like menu_show_qr.
		findViewById(R.id.menu_close_menu).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onCloseMenu(view);
			}
		});		
		
		findViewById(R.id.menu_consolidated).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onJoinCard(view);
			}
		});
		
		findViewById(R.id.menu_show_qr).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onShowQR(view);
			}
		});
		
		findViewById(R.id.menu_history_of_used).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onHistoryOfUsing(view);
			}
		});
		
		findViewById(R.id.menu_edit_account_infomation).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onEditAccountInfomation(view);
			}
		});
		
		findViewById(R.id.menu_regulation).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onShowRegulation(view);
			}
		});
		
		findViewById(R.id.menu_help).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onShowHelp(view);
			}
		});
		
		findViewById(R.id.menu_contact_us).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onShowContactUs(view);
			}
		});
		findViewById(R.id.menu_logout).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onLogout(view);
			}
		});
		
		findViewById(R.id.menu_goto_lock_screen).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onShowLockScreen(view);
			}
		});		
		
		findViewById(R.id.menu_goto_stores_info).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onShowStoresInfo(view);
			}
		});		
		findViewById(R.id.menu_goto_recycle_items).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onShowRecycleItems(view);
			}
		});				
		
		findViewById(R.id.menu_home).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onHome(view);
			}
		});		
		findViewById(R.id.show_menu).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onShowMenu(view);
			}
		});
		
		findViewById(R.id.goto_home).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onHome(view);
			}
		});
		
		findViewById(R.id.show_notice_button).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onTapNotice(view);
			}
		});
		
		
		findViewById(R.id.goto_stores_info).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onShowStoresInfo(view);
			}
		});
		
		findViewById(R.id.goto_recycle_items).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onShowRecycleItems(view);
			}
		});
		
		findViewById(R.id.goto_member_authentication).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onShowQR(view);
			}
		});
		
		findViewById(R.id.goto_lock_screen).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onShowLockScreen(view);
			}
		});
		
		
		findViewById(R.id.alert_net_error_button).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onCloseNetErrorAlert(view);
			}
		});
		findViewById(R.id.alert_logic_error_button).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View view) {
				RecycleTopActivity.this.onCloseLogicErrorAlert(view);
			}
		});
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is always consumed, so it never leaves this screen; it only closes the menu when
	    // the menu is open. Other keys return false without calling super.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	if (isMenuShown) this.onCloseMenu(null);
	    	
	    	return true;
	    }
	    return false; 
	}  	
}
