/*
 * Singleton that keeps, in private SharedPreferences, one int flag for the JC guide banner. The
 * flag is read with isShowConslidated and written with setShowConslidated.
 */
package jp.pridetor.matecapp.services;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * ジェイシーの案内バナーを消去したかどうかを保持する
 */
public class CirculationShowConsolidatedManager {

    /**
     * Eagerly created singleton, reached only through shared().
     */
    private static CirculationShowConsolidatedManager instance = new CirculationShowConsolidatedManager();

    /**
     * 指定の機器へのアカウントにみついている情報の保持に使用する項目名
     */
    private final String sharedPreferencesName = "CirculationShowConsolidatedManager";
    /**
     * Preference key for the stored int, which is 0 or 1.
     */
    private final String sharedPreferences_isShowConslidated = "isShowConslidated";

    /**
     * コンストラクタ
     */
    private CirculationShowConsolidatedManager(){}

    /**
     * インスタンス取得
     * @return
     */
    public static CirculationShowConsolidatedManager shared(){
        return instance;
    }

    public boolean isShowConslidated(Activity sourceActivity){
        SharedPreferences sp = sourceActivity.getSharedPreferences(sharedPreferencesName, Activity.MODE_PRIVATE);
        // When nothing has been stored yet, the default of 0 applies.
        int value = sp.getInt(sharedPreferences_isShowConslidated, 0);
        // Returns true only for the stored value 0, including the never-written case. Any other
        // stored value returns false.
        if(value == 0){
            return true;
        }
        else {
            return false;
        }
    }

    public void setShowConslidated(Activity sourceActivity, Boolean isShow){
        SharedPreferences sp = sourceActivity.getSharedPreferences(sharedPreferencesName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Stores 1 for true and 0 for false. A null Boolean throws a NullPointerException when it
        // is unboxed in the if.
        int value = 0;
        if(isShow){
            value = 1;
        }

        editor.putInt(sharedPreferences_isShowConslidated, value);
        // Written asynchronously, but visible to the next read in the same process right away.
        editor.apply();
    }
}
