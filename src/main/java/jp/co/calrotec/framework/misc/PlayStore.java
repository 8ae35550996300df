/*
 * Opens this app's own Play Store listing, using the package name the activity reports.
 */
package jp.co.calrotec.framework.misc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Google Play ストアのアプリのページを開く
 */
public class PlayStore {

    /**
     * ストアアプリでこのアプリのページを開く。ストアアプリが無ければブラウザで開く。
     */
    public static void gotoPlayStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles the market scheme. The same listing then opens as a web
            // page, and if nothing handles that either, the exception propagates to the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
