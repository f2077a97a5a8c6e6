/*
 * Drives the first-run path under Robolectric: the splash screen and its permission dialog,
 * pattern creation, the security-question screen, and the app-list service's pruning of locks.
 * Each test seeds shared preferences or shadowed system services, steps through real activities,
 * then asserts on the intents, toasts, button labels and stored values that follow. The tests rely
 * on app, prefs, idle, draw, installApp and nextActivity from AppTestCase. draw takes cell indexes
 * 0 to 8, which map row by row onto a three-by-three grid, as the check at the end of
 * patternIsDrawnTwiceThenSaved shows.
 */
package com.renmelix.app.locker.hider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;

import com.renmelix.app.locker.hider.activities.main.MainActivity;
import com.renmelix.app.locker.hider.activities.main.SplashActivity;
import com.renmelix.app.locker.hider.activities.patternlockact.PatternCreateActivity;
import com.renmelix.app.locker.hider.activities.patternlockact.PatternUnlockActivity;
import com.renmelix.app.locker.hider.activities.securityquestion.SecurityQuestionAct;
import com.renmelix.app.locker.hider.services.LoadAppListService;
import com.renmelix.app.locker.hider.services.LockService;
import com.renmelix.app.locker.hider.widget.LockPatternView;

import data.LockRecorder;

import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import util.LockHelper;

public class FirstRunTest extends AppTestCase {

    /**
     * Sets the usage-stats app-op for this app's own uid and package on the shadowed
     * AppOpsManager. The splash then sees usage access as granted or refused according to mode.
     */
    private void setUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * setup creates, starts and resumes the splash, and idle(1600) runs before it is returned.
     * Callers then assert on the services, dialog and activities the splash has started by that
     * point.
     */
    private SplashActivity splashAfterFadeIn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1600);
        return splash;
    }

    @Test
    public void firstRunAsksForBothPermissionsThenCreatesPattern() {
        // With locking on, the splash is expected to start LockService after LoadAppListService.
        // In laterRunsOpenTheAppsOwnUnlockScreen, which leaves this unset, only the list service
        // starts.
        prefs.edit().putBoolean("app_lock_state", true).apply();
        // Usage access starts out refused, and the test expects the permission dialog to be
        // showing.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        // Registers a settings activity for ACTION_USAGE_ACCESS_SETTINGS, so the intent the usage
        // button launches resolves in the shadow package manager.
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settingsApp);
        SplashActivity splash = splashAfterFadeIn();
        // Started services come off the queue in order: the list service first, then the lock
        // service.
        assertEquals(LoadAppListService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(splash.lockDialog.isShowing());

        splash.lockDialog.usageButton.performClick();
        Intent usage = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.getAction());
        // A cancelled result while the op is still refused gives a toast and leaves the button
        // offering Allow again.
        shadowOf(splash).receiveResult(usage, Activity.RESULT_CANCELED, null);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertEquals("Allow", splash.lockDialog.usageButton.getText().toString());

        // The op is granted before the second result arrives, so that result is delivered with
        // access in place. The dialog stays up because overlay permission has not been granted
        // yet.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(splash).receiveResult(usage, Activity.RESULT_OK, null);
        assertEquals("Allowed", splash.lockDialog.usageButton.getText().toString());
        assertTrue(splash.lockDialog.isShowing());

        splash.lockDialog.overlayButton.performClick();
        Intent overlay = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // Once both permissions are granted, the splash moves on to pattern creation and finishes
        // itself.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(splash).receiveResult(overlay, Activity.RESULT_OK, null);
        assertEquals("Allowed", splash.lockDialog.overlayButton.getText().toString());
        assertEquals(PatternCreateActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void appListServiceDropsTheLocksOfRemovedApps() {
        // Only com.example.notes is installed. com.example.removed has a lock record but no
        // installed package.
        installApp("com.example.notes", "Notes", false);
        LockRecorder recorder = new LockRecorder(app);
        recorder.setLocked("com.example.notes", true);
        recorder.setLocked("com.example.removed", true);
        // onHandleIntent is called directly with a null intent. Afterwards only the installed
        // package keeps its lock.
        Robolectric.buildService(LoadAppListService.class).get().onHandleIntent(null);
        assertEquals(Set.of("com.example.notes"), recorder.lockedPackages());
    }

    @Test
    public void laterRunsOpenTheAppsOwnUnlockScreen() {
        // is_lock false matches what the security-question screen stores (see
        // securityAnswerSwitchesLockingOn), so this is a returning user. app_lock_state is left
        // unset.
        prefs.edit().putBoolean("is_lock", false).apply();
        SplashActivity splash = splashAfterFadeIn();
        assertEquals(LoadAppListService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // No LockService start follows the list service here.
        assertEquals(null, shadowOf(app).getNextStartedService());
        // The app's own unlock screen is opened for this app's package, and the splash finishes.
        Intent unlock = nextActivity();
        assertEquals(PatternUnlockActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(app.getPackageName(), unlock.getStringExtra("lock_package_name"));
        assertEquals("lock_from_lock_main_activity", unlock.getStringExtra("lock_from"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void patternIsDrawnTwiceThenSaved() {
        PatternCreateActivity create = Robolectric.buildActivity(PatternCreateActivity.class).setup().get();
        LockPatternView view = create.lockPatternView;
        // Cells 0, 1, 2, 5 map to (0,0), (0,1), (0,2), (1,2). For 5, 5 / 3 = 1 and 5 % 3 = 2. The
        // first drawing only asks for it to be drawn again.
        draw(view, 0, 1, 2, 5);
        assertEquals(create.getString(R.string.pattern_draw_again), create.createTip.getText().toString());
        draw(view, 0, 1, 2, 5);
        // The matching second drawing saves the pattern, opens the security question and finishes.
        // checkPattern then confirms the stored cells.
        assertEquals(SecurityQuestionAct.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(create.isFinishing());
        assertTrue(new LockHelper(app).checkPattern(Arrays.asList(LockPatternView.Cell.of(0, 0),
                LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2))));
    }

    @Test
    public void shortOrUnequalPatternStartsOver() {
        PatternCreateActivity create = Robolectric.buildActivity(PatternCreateActivity.class).setup().get();
        LockPatternView view = create.lockPatternView;
        // Three cells are rejected as too short, while four are accepted below. The view shows
        // Wrong mode, and idle(1000) brings it back to Correct.
        draw(view, 0, 1, 2);
        assertEquals(create.getString(R.string.pattern_too_short), create.createTip.getText().toString());
        assertEquals(LockPatternView.DisplayMode.Wrong, view.getDisplayMode());
        idle(1000);
        assertEquals(LockPatternView.DisplayMode.Correct, view.getDisplayMode());

        draw(view, 0, 1, 2, 5);
        // A different second drawing reports a mismatch.
        draw(view, 6, 7, 8, 5);
        assertEquals(create.getString(R.string.pattern_mismatch), create.createTip.getText().toString());
        // The first drawing is forgotten: the next one has to be confirmed again.
        draw(view, 6, 7, 8, 5);
        assertEquals(create.getString(R.string.pattern_draw_again), create.createTip.getText().toString());
        assertFalse(create.isFinishing());
    }

    @Test
    public void securityAnswerSwitchesLockingOn() {
        SecurityQuestionAct act = Robolectric.buildActivity(SecurityQuestionAct.class).setup().get();
        // Saving with an empty answer only shows a toast and stores nothing.
        act.findViewById(R.id.save_sec).performClick();
        assertEquals("Please enter your answer", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("security_answer"));

        ((EditText) act.findViewById(R.id.sec_answer)).setText("Paris");
        act.findViewById(R.id.save_sec).performClick();
        // The test never chooses a question, so this fixed text is what gets stored.
        assertEquals("In which city were you born?", prefs.getString("security_question", null));
        assertEquals("Paris", prefs.getString("security_answer", null));
        // Saving also turns locking on, sets is_lock false, starts LockService and opens
        // MainActivity.
        assertTrue(prefs.getBoolean("app_lock_state", false));
        assertFalse(prefs.getBoolean("is_lock", true));
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }
}
