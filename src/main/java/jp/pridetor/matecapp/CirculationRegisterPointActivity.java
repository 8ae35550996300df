/*
 * Shows a fixed completion message for a request to exchange recycling contribution for eco
 * points. The screen can be left only with the on-screen back button; the device back key is
 * consumed without any action.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import jp.pridetor.matecapp.services.ApiServiceName;

public class CirculationRegisterPointActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_circulation_register_point;
        super.onCreate(savedInstanceState);
        setupListeners();
        setupContentsString();
    }

    @Override
    ApiServiceName getApiServiceName() {
        return ApiServiceName.jc;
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
        // The break tags put the title on separate lines when Html.fromHtml renders it.
        final String titleMatec = "エコポイントへの<br></br>交換申請が完了しました";
        // In the body, the font color and u tags render the thirty-day wait as a colored,
        // underlined phrase.
        final String contentsMatec = "アンケートへ回答いただきありがとうございます。<br>" +
                        "<br>" +
                        "<br>" +
                        "リサイクル貢献度のエコポイントへの交換申請を承りましたので、これより審査を行います。<br>" +
                        "<br>" +
                        "<br>" +
                        "審査が完了し、エコポイントが付与されるには<font color=\"#DC9900\"><u>最長で30日程度</u></font>かかりますので、今しばらくお待ちください。";

        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(Html.fromHtml(titleMatec));
        TextView contentsText = findViewById(R.id.contents_text);
        contentsText.setText(Html.fromHtml(contentsMatec));
    }

    //----
    //for physical back button (consumed without leaving the screen)
    //----

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the back key keeps it from closing the screen; other keys return
        // false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return false;
    }

}
