/*
 * Robolectric smoke test with no assertions. It takes SplashActivity through its lifecycle to
 * resumed and advances the main looper. It then prints the visible text of the activity window, of
 * the latest dialog if it still shows, and the class of the next activity started.
 */
package com.renmelix.app.locker.hider;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmelix.app.locker.hider.activities.main.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a device would (LockApplication, then the launcher SplashActivity), lets the
 * splash fade in, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main looper is paused, so posted or delayed work such as the splash fade runs only
        // when the clock is advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("== " + splash.getString(R.string.app_name) + ": " + splash.getClass().getSimpleName());
        print(splash.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog on top:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        // Null when the splash started no activity within the idled time.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next != null) {
            System.out.println("== next screen: " + next.getComponent().getShortClassName());
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped along with its whole subtree. The indent is passed
        // down unchanged, so the output is a flat list.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
