package jp.pridetor.matecapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.StandIn;

/**
 * The start command (README): starts the stand-in server and the app from its launcher activity
 * under Robolectric, lets Splash run on to its next screen and prints that screen and what it
 * shows. With -Dstart.mail and -Dstart.password it logs in on the login screen first, then starts
 * the app again.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.fresh();
        String mail = System.getProperty("start.mail");
        if (mail != null) {
            HomeActivity home = Flow.signIn(mail, System.getProperty("start.password", ""));
            System.out.println("Logged in as " + mail + " on the login screen; " + home.getLocalClassName() + " opened.");
            System.out.println("Starting the app again.");
        }
        Intent next = Flow.start();
        Activity screen = Flow.open(next);
        Flow.later(1000);
        StandIn.waitFor(() -> !(screen instanceof HomeActivity) || Flow.loaded(screen, R.id.web_view) != null);
        System.out.println("SplashActivity opened " + screen.getLocalClassName() + ", which shows:");
        print(screen.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) {
            System.out.println(indent + "page " + Shadows.shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
