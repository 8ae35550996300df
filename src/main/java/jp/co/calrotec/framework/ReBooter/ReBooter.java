/*
 * Relaunches the next activity's own intent in a fresh task with no animation, finishes the
 * current activity, then ends the process.
 */
package jp.co.calrotec.framework.ReBooter;

import android.app.Activity;
import android.content.Intent;

public class ReBooter
{
    public void reBoot(Activity currentActivity, Activity nextActivity)
    {
        if(nextActivity==null)
        {
            currentActivity.finish();
            return;
        }

        Intent intent = nextActivity.getIntent();

        //アプリ一度終了
        nextActivity.overridePendingTransition(0,0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        currentActivity.finish();

        //アプリ再起動
        nextActivity.overridePendingTransition(0, 0);
        nextActivity.startActivity(intent);
        // The process exits right after startActivity, so the new task starts in a new process.
        System.exit(0);
    }
}
