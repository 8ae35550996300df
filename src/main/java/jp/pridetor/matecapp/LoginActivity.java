/*
 * Lets the user sign in with a mail address and password and, on success, saves the account data
 * and opens the home screen. onCreate sets the layout before the base setup, then wires the
 * buttons to the handlers below. onLogin sends the credentials through a LoginHandler, and its
 * callback sorts the HTTP status and result into the success, input-error, network-error or
 * logic-error paths. The alerts those errors show are closed through the base class, and closing
 * the network alert starts the same login again. The checkbox switches the password field between
 * hidden and visible text.
 */
package jp.pridetor.matecapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import jp.pridetor.matecapp.models.LoginInfo;
import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;
import jp.pridetor.matecapp.services.CachedLoginInfoManager;
import jp.pridetor.matecapp.services.LoginHandler;

public class LoginActivity extends ActivityBase {

  private EditText passwordEditText;
  private CheckBox checkBox;

  @Override
  ApiServiceName getApiServiceName() {
    return ApiServiceName.all;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // layoutId must be set before super.onCreate, which reads it to inflate the screen.
    layoutId = R.layout.activity_login;
    super.onCreate(savedInstanceState);
    setupListeners();
    this.passwordEditText = findViewById(R.id.password);
    this.checkBox = findViewById(R.id.check_box);
    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    // A password input type switches the field to a monospace font, so the default typeface is set
    // again to keep it matching the mail field.
    passwordEditText.setTypeface(Typeface.DEFAULT);
    // The password starts hidden, which matches the input type set above.
    this.checkBox.setChecked(false);
  }


  /* --------------------------------------------------------------------------------
   * Callback from UI
   * --------------------------------------------------------------------------------*/

  void onForgetPassword(View button) {
    Uri uri = Uri.parse("https://app.example/account/forget/");
    Intent i = new Intent(Intent.ACTION_VIEW, uri);
    startActivity(i);
  }

  /**
   * The button argument is never read, so onCloseAlert can retry with null.
   */
  void onLogin(View button) {
    showWaitView();
    final String mailAddress = ((EditText) findViewById(R.id.mail_address)).getText().toString();
    final String password = ((EditText) findViewById(R.id.password)).getText().toString();

    final LoginHandler loginHandler = new LoginHandler();
    // The handler is kept in apiHandler while the request runs and cleared first thing in the
    // callback.
    apiHandler = loginHandler;
    // The stored token is read before the request and is saved again only if the login succeeds.
    final String token = AccountManager.shared().getToken(this);
    loginHandler.login(mailAddress, password, token, new LoginHandler.LoginInfoHandlerCallback() {
      public void onNotifyHttpStatus(int httpStatus, LoginInfo loginInfo) {
        apiHandler = null;
        hideWaitView();
        // A 200 reply can still be a rejected login, so the body's result must also equal 1.
        if (200 == httpStatus) {
          if (1 == loginInfo.result) {
            // ログイン成功の処理 成功なレスポンスの場合はバージョンチェックも行う
            int checkResult = checkMinimumVersion(loginInfo.minimumVersion);
            // When the version check returns versionCheckUnderMinimum, nothing is saved and the screen stays open.
            if (checkResult != versionCheckUnderMinimum) {
              // Mail address and token are stored only after the version check lets the user in.
              AccountManager.shared().setMailAddress(LoginActivity.this, mailAddress);
              AccountManager.shared().setToken(LoginActivity.this, token);
              CachedLoginInfoManager.shared().setLoginInfo(loginInfo);
              Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
              startActivity(intent);
              // finish removes the login screen, so going back from home does not return here.
              finish();
            }
          } else {
            // A 200 reply whose result is not 1 is treated as wrong credentials.
            onInputError();
          }
        } else if (-1 == httpStatus) {
          onNetError();
        } else {
          onLogicError(httpStatus, 1);
        }
        return;
      }
    });
  }

  void onInputError() {
    showAlert(R.id.alert_input_error);
  }

  @Override
  protected void onCloseAlert(int alertId) {
    super.onCloseAlert(alertId);
    if (alertId == R.id.alert_net_error) {
      // Closing the network alert sends the login again with the fields as they are now, so the
      // user gets a retry in one tap.
      onLogin(null);
    }
  }

  void onCloseInputErrorAlert(View v) {
    closeAlert(R.id.alert_input_error);
  }

  void onMoveToAccount(View v) {
    Intent intent = new Intent(this, RegisterAccountActivity.class);
    // Tells the register screen which activity opened it.
    intent.putExtra("callerAcitvityExtrasKey", "LoginActivity");
    startActivity(intent);
    finish();
  }

  void onTapCheckBox(View v) {
    boolean isChecked = checkBox.isChecked();
    // setInputType resets the cursor, so its position is saved here and put back after the switch.
    int cursorPosition = passwordEditText.getSelectionStart();
    if (isChecked) {
      // show password
      passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      passwordEditText.setTypeface(Typeface.DEFAULT);
      passwordEditText.setSelection(cursorPosition);
    } else {
      // hide password
      passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      passwordEditText.setTypeface(Typeface.DEFAULT);
      passwordEditText.setSelection(cursorPosition);
    }
  }

  /* --------------------------------------------------------------------------------
   * Private method
   * --------------------------------------------------------------------------------*/

  void setupListeners() {
    // add listeners
    findViewById(R.id.forget_password).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onForgetPassword(v);
      }
    });
    findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onLogin(v);
      }
    });
    findViewById(R.id.account).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onMoveToAccount(v);
      }
    });
    findViewById(R.id.alert_net_error_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onCloseNetErrorAlert(v);
      }
    });
    findViewById(R.id.alert_input_error_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onCloseInputErrorAlert(v);
      }
    });
    findViewById(R.id.alert_logic_error_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onCloseLogicErrorAlert(v);
      }
    });
    findViewById(R.id.check_box).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onTapCheckBox(v);
      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed and does nothing, so leaving this screen takes one of its buttons. Other
    // keys return false without calling super.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // nop
      return true;
    } else {
      return false;
    }

  }
}
