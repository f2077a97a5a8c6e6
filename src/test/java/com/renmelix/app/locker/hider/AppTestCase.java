/*
 * Base class for Robolectric tests. Before each test it rebinds AppPreferences to the current
 * application. It also offers helpers to advance the main looper, read the next started activity,
 * install fake launchable apps and draw patterns on a LockPatternView.
 */
package com.renmelix.app.locker.hider;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.renmelix.app.locker.hider.widget.LockPatternView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import util.AppPreferences;

/**
 * Each test gets the preferences of its own application (the singletons outlive one test), and
 * AsyncTasks that run at once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public Application app;
    public SharedPreferences prefs;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Must run before the test body reaches code that reads AppPreferences, since its static
        // instance would otherwise still point at the previous test's context and preferences.
        AppPreferences.getInstance().context = app;
        AppPreferences.getInstance().preferences = prefs;
        // Runs each AsyncTask's background work directly on the calling thread, so MainPresenter's
        // loads do their work inside execute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void idle(long millis) {
        // Runs the tasks posted to the paused main looper that fall due within millis of simulated
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public Intent nextActivity() {
        // Removes and returns the next activity the application started; null when none is
        // pending.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Installs a launchable app, as the device's package manager would list it. */
    public void installApp(String packageName, String label, boolean system) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        packages.installPackage(info);
        // Without an activity holding a MAIN/LAUNCHER filter, queries for launchable apps would
        // not list the package.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    /** Draws the cells (row * 3 + column) in one stroke, as a finger would. */
    public static void draw(LockPatternView view, int... cells) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell c sits in column c % 3 and row c / 3, at the centre of its band in sixths: cell
            // 5 gives x = width * 5/6 and y = height * 3/6.
            float x = view.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
            float y = view.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
            // All events share one down time. The first cell is a DOWN, the rest are MOVEs, and
            // the last also gets an UP, so a single cell sends DOWN then UP and no cells send
            // nothing. The view must be laid out, or every point is 0, 0.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
