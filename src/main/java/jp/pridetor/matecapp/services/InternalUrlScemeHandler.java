package jp.pridetor.matecapp.services;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import jp.pridetor.matecapp.CirculationConsolidateAccountActivity;
import jp.pridetor.matecapp.CirculationExchangeGoodsActivity;
import jp.pridetor.matecapp.CirculationExchangePointActivity;
import jp.pridetor.matecapp.CirculationLockScreenActivity;
import jp.pridetor.matecapp.CirculationShowExchangeGoodsHistoryActivity;
import jp.pridetor.matecapp.CirculationShowExchangePointHistoryActivity;
import jp.pridetor.matecapp.CirculationShowUsingHistoryActivity;
import jp.pridetor.matecapp.CirculationTopActivity;
import jp.pridetor.matecapp.HomeActivity;
import jp.pridetor.matecapp.HomeNoticeActivity;
import jp.pridetor.matecapp.LoginActivity;
import jp.pridetor.matecapp.R;
import jp.pridetor.matecapp.RecycleConsolidateAccountActivity;
import jp.pridetor.matecapp.RecycleLockScreenActivity;
import jp.pridetor.matecapp.RecycleShowUsingHistoryActivity;
import jp.pridetor.matecapp.RecycleTopActivity;
import jp.pridetor.matecapp.RegisterAccountActivity;

public class InternalUrlScemeHandler {
    /**
     * Created eagerly when the class loads; the private constructor makes shared() the only way to
     * reach it.
     */
    private static InternalUrlScemeHandler instance = new InternalUrlScemeHandler();
    private InternalUrlScemeHandler() { }
    public static InternalUrlScemeHandler shared() {
        return instance;
    }

    /**
     * Builds an explicit intent for clazz and delegates to the Intent overload, so both paths
     * attach the same extra and transition.
     */
    public void moveToOtherActivity(Activity activity, Class<?> clazz, String callerActivityName) {
        Intent intent = new Intent(activity, clazz);
        this.moveToOtherActivity(activity, intent, callerActivityName);
    }

    /**
     * When callerActivityName is null, the current activity's local class name is sent instead, so
     * the target always receives a caller name under the "callerAcitvityExtrasKey" extra.
     */
    public void moveToOtherActivity(Activity activity, Intent intent, String callerActivityName) {
        if (callerActivityName == null) {
            callerActivityName = activity.getLocalClassName();
        }
        intent.putExtra("callerAcitvityExtrasKey", callerActivityName);

        activity.startActivity(intent);
        // The custom enter animation, with no exit animation, applies to this transition because
        // the call directly follows startActivity.
        activity.overridePendingTransition(R.anim.show_next_acitivity, 0);
        // Finishing here removes the caller from the back stack, so pressing Back on the new
        // screen does not return to it.
        activity.finish();
    }

    /**
     * Matching is exact and case-sensitive, so callers must pass lowercase strings. Any unlisted
     * string, including one with a trailing slash or query, yields null.
     */
    public Class<?> getMoveToClass(String url) {
        Class<?> moveToClass = null;

        if (url.equals("wvfunc://gotohome")) {
            moveToClass = HomeActivity.class;
        } else if(url.equals("wvfunc://gotojctop")) {
            moveToClass = CirculationTopActivity.class;
        } else if(url.equals("wvfunc://gotorstop")) {
            moveToClass = RecycleTopActivity.class;
        } else if(url.equals("wvfunc://gotocontributionexchange")) {
            moveToClass = CirculationExchangePointActivity.class;
        } else if(url.equals("wvfunc://gotoexchangepoint")) {
            moveToClass = CirculationExchangeGoodsActivity.class;
        } else if(url.equals("wvfunc://gotojcusagehistory")) {
            moveToClass = CirculationShowUsingHistoryActivity.class;
        } else if(url.equals("wvfunc://gotorsusagehistory")) {
            moveToClass = RecycleShowUsingHistoryActivity.class;
        } else if(url.equals("wvfunc://gotocontributionexchangehistory")) {
            moveToClass = CirculationShowExchangePointHistoryActivity.class;
        } else if(url.equals("wvfunc://gotoproductexchangehistory")) {
            moveToClass = CirculationShowExchangeGoodsHistoryActivity.class;
        } else if(url.equals("wvfunc://gotologin")) {
            moveToClass = LoginActivity.class;
        } else if(url.equals("wvfunc://gotostart")) {
            moveToClass = RegisterAccountActivity.class;
        } else if(url.equals("wvfunc://gotojcintegration")) {
            moveToClass = CirculationConsolidateAccountActivity.class;
        } else if(url.equals("wvfunc://gotorsintegration")) {
            moveToClass = RecycleConsolidateAccountActivity.class;
        }else if(url.equals("wvfunc://gotojcscreenlock")) {
            moveToClass = CirculationLockScreenActivity.class;
        } else if(url.equals("wvfunc://gotorsscreenlock")) {
            moveToClass = RecycleLockScreenActivity.class;
        } else if(url.equals("wvfunc://gotonotice")) {
            moveToClass = HomeNoticeActivity.class;
        }
        return moveToClass;
    }

    public String getOpenUrlString(String url) {
        String openUrlString = null;

        String openBrowserPrefix = "wvfunc://openbrowser/";
        if (url.startsWith(openBrowserPrefix)) {
            openUrlString = "https://" + url.substring(openBrowserPrefix.length());
        }
        return openUrlString;
    }

    /**
     * Only opens browser links, whatever the case of their prefix. For anything else it returns
     * false and leaves the current activity in place.
     */
    public boolean handleUrlSchemeForExternalBrowser(Activity activity, String url, String callerActivityName) {
        boolean isSuccess = false;

        String openUrl = url.toLowerCase();
        String openBrowserPrefix = "wvfunc://openbrowser/";
        // keep the original case of the part after the prefix
        if (openUrl.startsWith(openBrowserPrefix)) {
            openUrl = openBrowserPrefix + url.substring(openBrowserPrefix.length());
        }
        String openUrlString = this.getOpenUrlString(openUrl);
        if (openUrlString != null) {
            // The caller activity is not finished here, unlike the activity path in
            // handleUrlScheme.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openUrlString)));
            isSuccess = true;
        }

        return isSuccess;
    }

    public boolean handleUrlScheme(Activity activity, String url, String callerActivityName) {
        boolean isSuccess = false;

        String openUrl = url.toLowerCase();
        String openBrowserPrefix = "wvfunc://openbrowser/";
        // keep the original case of the part after the prefix
        if (openUrl.startsWith(openBrowserPrefix)) {
            openUrl = openBrowserPrefix + url.substring(openBrowserPrefix.length());
        }
        String openUrlString = this.getOpenUrlString(openUrl);
        if (openUrlString != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openUrlString)));
            isSuccess = true;

        } else {
            // Reached only for links that are not browser links. If nothing matches, isSuccess
            // stays false and the activity is left as it is.
            Class<?> moveToClass = this.getMoveToClass(openUrl);
            if (moveToClass != null) {
                this.moveToOtherActivity(activity, moveToClass, callerActivityName);
                isSuccess = true;
            }
        }
        return isSuccess;
    }
}
