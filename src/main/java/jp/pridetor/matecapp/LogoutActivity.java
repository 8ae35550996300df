/*
 * Shows a confirmation screen that explains what logging out means. On confirming, it clears the
 * stored token and moves to account registration. The back button returns to the screen that
 * opened it.
 */
package jp.pridetor.matecapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;

public class LogoutActivity extends ActivityBase {

  @Override
  ApiServiceName getApiServiceName() {
    return ApiServiceName.all;
  }

  protected void onCreate(Bundle savedInstanceState) {
    // layoutId must be set before super.onCreate, which inflates that layout.
    layoutId = R.layout.activity_logout;
    super.onCreate(savedInstanceState);
    setupListeners();
    setupContentsString();
  }

  /* --------------------------------------------------------------------------------
   * Callback from UI
   * --------------------------------------------------------------------------------*/

  void onBack(View button) {
    backToCallerActivity();
  }

  void onLogout(View button) {
    logout();
  }

  /* --------------------------------------------------------------------------------
   * Private method
   * --------------------------------------------------------------------------------*/

  void logout() {
    AccountManager accountManager = AccountManager.shared();
    // Only the token is cleared. The stored mail address is left as it is.
    accountManager.clearToken(LogoutActivity.this);
    Intent intent = new Intent(LogoutActivity.this , RegisterAccountActivity.class);
    startActivity(intent);
    // finish drops this screen from the stack, so the user cannot return to it from registration.
    finish();
  }

  void setupListeners() {
    // add listeners
    findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBack(v);
      }
    });
    findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onLogout(v);
      }
    });
  }

  void setupContentsString() {
    TextView contentsTextView = findViewById(R.id.contents_text);
    String message = "本アプリのログイン状態を強制的に解除します。"
        +"<br><br>ログアウトするとアプリは使用できなくなります。ご利用いただくには再度ログインする必要があります。"
        +"<br><br>ログアウトしてよろしいですか？";
    // Html.fromHtml turns each br tag into a line break, so the message shows as three paragraphs.
    contentsTextView.setText(Html.fromHtml(message));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The hardware back key is swallowed, so the user has to choose the back or logout button on
    // screen.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // nop
      return true;
    } else {
      return false;
    }
  }

}
