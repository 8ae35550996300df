/*
 * Shows a fixed message that the account and member card have been merged, rendered from an HTML
 * string into a TextView; the back button and the hardware back key both return to the caller
 * through onBack.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import jp.pridetor.matecapp.services.ApiServiceName;

public class RecycleDoneConsolidateActivity extends ActivityBase {
    @Override
    ApiServiceName getApiServiceName() {
        return ApiServiceName.rst;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_recycle_done_consolidate;

        super.onCreate(savedInstanceState);

        setupListeners();
        setupContentsString();
    }

    void onBack(View v){
        backToCallerActivity();
    }

    void setupListeners(){
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack(v);
            }
        });
    }

    void setupContentsString(){
        TextView contentsText = findViewById(R.id.contents_text);
        // The <br> tags become line breaks only because the string goes through Html.fromHtml
        // below; set as plain text they would show literally.
        String contentsStr = "アカウントと会員カードの統合が完了し、会員カードが保有していたリサイクル貢献度および利用履歴はアカウント側に統合されました。<br><br><br> 同時に統合済みの会員カードは使用できなくなりましたので、お手数ですが受付機の会員カード返却口へ返却をお願い致します。";
        contentsText.setText(Html.fromHtml(contentsStr));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returns true so the default back handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            onBack(null);
            return true;
        }
        else
        {
            return false;
        }
    }
}
