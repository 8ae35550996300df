/*
 * Persists one flag as an int in a private SharedPreferences file named
 * "RecycleShowConsolidatedManager", reached through a single eagerly created instance.
 */
package jp.pridetor.matecapp.services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class RecycleShowConsolidatedManager {
    private static RecycleShowConsolidatedManager instance = new RecycleShowConsolidatedManager();
    private RecycleShowConsolidatedManager() { }
    public static RecycleShowConsolidatedManager shared() {
        return instance;
    }

    /**
     * Returns true while the stored int is 0 or has never been written. After
     * setShowConslidated(activity, true) stores 1, this returns false.
     */
    public boolean isShowConslidated(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("RecycleShowConsolidatedManager", Context.MODE_PRIVATE);
        int value = preferences.getInt("isShowConslidated", 0);
        return (value == 0);
    }

    public void setShowConslidated(Activity activity, Boolean isShown) {
        SharedPreferences preferences = activity.getSharedPreferences("RecycleShowConsolidatedManager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("isShowConslidated", (isShown ? 1 : 0));
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read sees the new value.
        editor.apply();
    }
}
