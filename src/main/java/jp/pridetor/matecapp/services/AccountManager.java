/*
 * Singleton that saves the account's mail address and token in a private SharedPreferences file
 * named "AccountManager". Every method opens that file through the Activity passed in. Getters
 * return "" when a key is absent, and the has-methods treat a stored empty string the same as
 * absence. Writes go through apply(), and clearToken blanks the token rather than removing the
 * key.
 */
package jp.pridetor.matecapp.services;

import android.app.Activity;
import android.content.SharedPreferences;

import java.net.URLEncoder;

/**
 * アカウント操作管理クラス（シングルトン）
 */
public class AccountManager {

    /**
     * Created eagerly when the class is loaded, so shared() never returns null and needs no
     * locking.
     */
    private static AccountManager instance = new AccountManager();

    /**
     * 指定の機器へのアカウントにみついている情報の保持に使用する項目名
     */
    private final String sharedPreferencesName = "AccountManager";
    /**
     * Preference key under which setMailAddress stores the address and the getters read it.
     */
    private final String sharedPreferencesMailAddressKey = "MailAddress";
    /**
     * Preference key for the token. setToken and clearToken write it, and hasToken and getToken
     * read it.
     */
    private final String sharedPreferencesTokenKey = "Token";

    /**
     * コンストラクタ
     */
    private AccountManager(){}

    /**
     * インスタンス取得
     * @return
     */
    public static AccountManager shared(){
        return instance;
    }

    /**
     * アプリに指定のメールアドレスが指定の機器に保存されているかどうか
     * @param sourceActivity
     * @return
     */
    public boolean hasMailAddress(Activity sourceActivity){
        SharedPreferences sp = sourceActivity.getSharedPreferences(sharedPreferencesName, Activity.MODE_PRIVATE);
        String mailaddress = sp.getString(sharedPreferencesMailAddressKey, "");
        // An absent key and a stored empty string both give false.
        return mailaddress.length() > 0;
    }

    /**
     * 保存されているメールアドレスを取得する
     * @param sourceActivity
     * @return
     */
    public String getMailAddress(Activity sourceActivity){
        SharedPreferences sp = sourceActivity.getSharedPreferences(sharedPreferencesName, Activity.MODE_PRIVATE);
        return sp.getString(sharedPreferencesMailAddressKey, "");
    }

    /**
     * 保存されているメールアドレスをエンコードして取得する
     * @param sourceActivity
     * @return
     */
    public String getEncodedMailAddress(Activity sourceActivity){
        SharedPreferences sp = sourceActivity.getSharedPreferences(sharedPreferencesName, Activity.MODE_PRIVATE);
        try {
            // URL-encodes with UTF-8 for use in form parameters. For example, a '+' becomes %2B
            // and an '@' becomes %40. An empty or absent address encodes to "".
            return URLEncoder.encode(sp.getString(sharedPreferencesMailAddressKey, ""), "UTF-8");
        } catch (Exception e) {
            // 例外が発生してもスルーして処理を続行する
            return sp.getString(sharedPreferencesMailAddressKey, "");
        }
    }

    /**
     * メールアドレスを保存する
     * @param sourceActivity
     * @param mailaddress
     */
    public void setMailAddress(Activity sourceActivity, String mailaddress){
        SharedPreferences sp = sourceActivity.getSharedPreferences(sharedPreferencesName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(sharedPreferencesMailAddressKey, mailaddress);
        // apply() writes to disk asynchronously, but the in-memory value is visible to the next
        // getString on the same preferences right away.
        editor.apply();
    }

    /**
     * 指定の機器にアカウントがの情報が残っているかどうか
     * @param sourceActivity
     * @return
     */
    public boolean hasToken(Activity sourceActivity){
        SharedPreferences sp = sourceActivity.getSharedPreferences(sharedPreferencesName, Activity.MODE_PRIVATE);
        String token = sp.getString(sharedPreferencesTokenKey, "");
        // Returns false after clearToken, because that method stores an empty string.
        return token.length() > 0;
    }

    /**
     * トークンの値を取得する
     * @param sourceActivity
     * @return
     */
    public String getToken(Activity sourceActivity){
        SharedPreferences sp = sourceActivity.getSharedPreferences(sharedPreferencesName, Activity.MODE_PRIVATE);
        return sp.getString(sharedPreferencesTokenKey, "");
    }

    /**
     * トークンの値を保存する
     * @param sourceActivity
     * @param token
     */
    public void setToken(Activity sourceActivity, String token){
        SharedPreferences sp = sourceActivity.getSharedPreferences(sharedPreferencesName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(sharedPreferencesTokenKey, token);
        editor.apply();
    }

    /**
     * トークンをクリアする
     * @param sourceActivity
     */
    public void clearToken(Activity sourceActivity){
        SharedPreferences sp = sourceActivity.getSharedPreferences(sharedPreferencesName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Writes an empty string instead of removing the key. hasToken then reports false and
        // getToken returns "".
        editor.putString(sharedPreferencesTokenKey, "");
        editor.apply();
    }
}
