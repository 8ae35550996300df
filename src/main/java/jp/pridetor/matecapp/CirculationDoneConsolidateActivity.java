/*
 * Shows a fixed message saying that an account and a member card have been merged, and offers a
 * single back action. The on-screen back button and the device back key both end in
 * backToCallerActivity through onBack.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import jp.pridetor.matecapp.services.ApiServiceName;

public class CirculationDoneConsolidateActivity extends ActivityBase {

    @Override
    ApiServiceName getApiServiceName() {
        return ApiServiceName.jc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_circulation_done_consolidate;
        super.onCreate(savedInstanceState);

        setupListeners();
        setupContentsString();
    }

    void onBack(View view) {
        backToCallerActivity();
    }

    //----
    //Methods for setup
    //----

    void setupListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack(view);
            }
        });
    }

    void setupContentsString() {
        final String contentsMatecText = "アカウントと会員カードの統合が完了し、会員カードが保有していたリサイクル貢献度および利用履歴はアカウント側に統合されました。<br>" +
                        "<br>" +
                        " 同時に統合済みの会員カードは使用できなくなりましたので、お手数ですが受付機の会員カード返却口へ返却をお願い致します。";
        TextView contentsText = findViewById(R.id.contents_text);
        // Html.fromHtml turns the <br> tags into line breaks, so the text appears as two
        // paragraphs with a blank line between them.
        contentsText.setText(Html.fromHtml(contentsMatecText));
    }

    //----
    //for physical back button
    //----

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The device back key is consumed and handled the same way as the on-screen button. It
        // passes a null view, which onBack does not use. Any other key returns false without
        // calling super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBack(null);
                return true;
        }
        return false;
    }

}
