/*
 * Exercises the unlock screen and the background lock service under Robolectric. One installed
 * app, com.example.notes, is locked behind the pattern of cells 0, 3, 6 and 7. Tests open
 * PatternUnlockActivity with a package name and a lock_from value, then check what drawing, back,
 * the forgot-pattern dialog, fingerprint and broadcasts lead to. The LockService tests feed
 * move-to-foreground usage events and read the open or locked state back through LockRecorder,
 * while preferences control relock timing and screen-off behaviour. A last test checks that
 * LockServiceManager's repeating restart alarm follows app_lock_state.
 */
package com.renmelix.app.locker.hider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renmelix.app.locker.hider.activities.main.MainActivity;
import com.renmelix.app.locker.hider.activities.patternlockact.PatternCreateActivity;
import com.renmelix.app.locker.hider.activities.patternlockact.PatternUnlockActivity;
import com.renmelix.app.locker.hider.services.LockService;
import com.renmelix.app.locker.hider.widget.LockPatternView;

import data.LockRecorder;

import g8.LockServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.LockHelper;

public class LockScreenTest extends AppTestCase {
    /**
     * Package of the one app that every test installs and locks.
     */
    private static final String NOTES = "com.example.notes";
    private LockRecorder recorder;

    /**
     * Runs before each test: it installs Notes, marks it locked and saves the pattern. Each index
     * becomes a row and column by division and remainder on 3. For example, 7 gives row 7 / 3 = 2
     * and column 7 % 3 = 1, so the pattern runs down the left column, then one step right.
     */
    @Before
    public void lockNotes() {
        installApp(NOTES, "Notes", false);
        recorder = new LockRecorder(app);
        recorder.setLocked(NOTES, true);
        List<LockPatternView.Cell> pattern = new ArrayList<>();
        for (int cell : new int[] {0, 3, 6, 7}) {
            pattern.add(LockPatternView.Cell.of(cell / 3, cell % 3));
        }
        new LockHelper(app).savePattern(pattern);
    }

    /**
     * Builds and resumes the unlock screen with the two extras it reads: the package to unlock and
     * where the request came from.
     */
    private PatternUnlockActivity unlockScreen(String packageName, String from) {
        return Robolectric.buildActivity(PatternUnlockActivity.class, new Intent()
                .putExtra("lock_package_name", packageName).putExtra("lock_from", from)).setup().get();
    }

    @Test
    public void savedPatternOpensTheLockedApp() {
        PatternUnlockActivity unlock = unlockScreen(NOTES, "lock_from_finish");
        // The label and the bitmap background are checked only after idle(100). The label is
        // expected to show the locked app's name.
        idle(100);
        assertEquals("Notes", unlock.unlockText.getText().toString());
        assertTrue(unlock.unlockLayout.getBackground() instanceof BitmapDrawable);

        // The right pattern stores the package and the unlock time, sends UNLOCK_ACTION limited to
        // this app, marks Notes open in the recorder, and finishes the screen.
        draw(unlock.lockPatternView, 0, 3, 6, 7);
        assertEquals(NOTES, prefs.getString("last_load_package_name", null));
        assertTrue(prefs.contains("lock_curr_milliseconds"));
        // Index 0 is the first broadcast sent during this test.
        Intent unlocked = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("UNLOCK_ACTION", unlocked.getAction());
        assertEquals(app.getPackageName(), unlocked.getPackage());
        assertTrue(recorder.isOpen(NOTES));
        assertTrue(unlock.isFinishing());

        // For the app's own package, the same pattern opens MainActivity instead.
        PatternUnlockActivity own = unlockScreen(app.getPackageName(), "lock_from_lock_main_activity");
        draw(own.lockPatternView, 0, 3, 6, 7);
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void thirdWrongPatternTakesAnIntruderPhoto() {
        // An intruder photo needs three things: the AutoRecordPic setting, the camera permission,
        // and a front camera registered with the shadow camera.
        prefs.edit().putBoolean("AutoRecordPic", true).apply();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        PatternUnlockActivity unlock = unlockScreen(NOTES, "lock_from_finish");

        draw(unlock.lockPatternView, 0, 1, 2, 5);
        assertEquals(LockPatternView.DisplayMode.Wrong, unlock.lockPatternView.getDisplayMode());
        // The fail tip carries the count of failed attempts, 1 after the first wrong drawing.
        assertEquals(unlock.getString(R.string.pattern_wrong, 1), unlock.unlockFailTip.getText().toString());
        idle(1000);
        assertEquals(LockPatternView.DisplayMode.Correct, unlock.lockPatternView.getDisplayMode());
        draw(unlock.lockPatternView, 0, 1, 2, 5);
        // After two wrong drawings the files directory is still empty. The third writes a .jpg
        // there, and the screen stays open.
        assertEquals(0, app.getFilesDir().list().length);
        draw(unlock.lockPatternView, 0, 1, 2, 5);
        assertTrue(app.getFilesDir().list()[0].endsWith(".jpg"));
        assertFalse(unlock.isFinishing());
    }

    @Test
    public void fingerprintUnlockOpensThePrompt() {
        // With fingerprint_state set, the screen shows its animation view and adds the
        // androidx.biometric fragment, found by its tag.
        prefs.edit().putBoolean("fingerprint_state", true).apply();
        PatternUnlockActivity unlock = unlockScreen(NOTES, "lock_from_finish");
        assertEquals(View.VISIBLE, unlock.animationView.getVisibility());
        assertNotNull(unlock.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));
    }

    @Test
    public void backLeavesByWhereTheScreenCameFromAndBroadcastCloses() {
        PatternUnlockActivity locked = unlockScreen(NOTES, "lock_from_finish");
        // Coming from lock_from_finish, back sends the user to the home screen and finishes.
        locked.onBackPressed();
        assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(locked.isFinishing());

        PatternUnlockActivity own = unlockScreen(app.getPackageName(), "lock_from_lock_main_activity");
        // On the own-app screen, back only finishes and starts nothing.
        own.onBackPressed();
        assertTrue(own.isFinishing());
        assertNull(nextActivity());

        PatternUnlockActivity other = unlockScreen(NOTES, "lock_from_settings");
        // With lock_from_settings, back opens MainActivity without finishing. The screen finishes
        // later, once the finish_unlock_this_app broadcast has been delivered during idle(100).
        other.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertFalse(other.isFinishing());
        app.sendBroadcast(new Intent("finish_unlock_this_app").setPackage(app.getPackageName()));
        idle(100);
        assertTrue(other.isFinishing());
    }

    /**
     * Depth-first search of a view tree that returns the first EditText, or null if there is none.
     * It finds the dialog's answer field without knowing its id.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The instanceof check in the loop condition fails at once for views that are not groups,
        // so such leaves return null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Opens the overflow popup and picks forgot pattern. It then checks that the dialog title is
     * the stored question, types the answer and presses the positive button.
     */
    private void answerSecurityQuestion(PatternUnlockActivity unlock, String answer) {
        unlock.moreButton.performClick();
        assertTrue(unlock.popupMenu.isShowing());
        unlock.popupMenu.getContentView().findViewById(R.id.forgot_pattern).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("What is your favorite color?", title.getText().toString());
        findEditText(dialog.getWindow().getDecorView()).setText(answer);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void securityAnswerLetsTheUserSetANewPattern() {
        // The stored question must appear as the dialog title, and the stored answer is compared
        // with what is typed.
        prefs.edit().putString("security_question", "What is your favorite color?").putString("security_answer", "blue").apply();
        PatternUnlockActivity unlock = unlockScreen(NOTES, "lock_from_finish");
        answerSecurityQuestion(unlock, "red");
        // A wrong answer shows a toast and opens nothing, and an empty answer also opens nothing.
        // Only the right answer opens PatternCreateActivity with a from extra.
        assertEquals(unlock.getString(R.string.wrong_answer), ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity());
        answerSecurityQuestion(unlock, "");
        assertNull(nextActivity());
        answerSecurityQuestion(unlock, "blue");
        Intent create = nextActivity();
        assertEquals(PatternCreateActivity.class.getName(), create.getComponent().getClassName());
        assertTrue(create.hasExtra("from"));
    }

    /**
     * Adds a move-to-foreground event for the package, then calls idle(600) so the running service
     * has time to act on it.
     */
    private void bringToFront(String packageName) {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // A moment back: the service's query ends, exclusive, at its own now.
        shadowOf(usage).addEvent(packageName, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle(600);
    }

    private LockService startLockService() {
        // The service is created only after app_lock_state is turned on.
        prefs.edit().putBoolean("app_lock_state", true).apply();
        return Robolectric.buildService(LockService.class).create().get();
    }

    @Test
    public void lockServicePutsTheUnlockScreenOverALockedAppOnce() {
        startLockService();
        bringToFront(NOTES);
        Intent unlock = nextActivity();
        assertEquals(PatternUnlockActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(NOTES, unlock.getStringExtra("lock_package_name"));
        assertEquals("lock_from_finish", unlock.getStringExtra("lock_from"));
        // The unlock screen is started from a service context, so its intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((unlock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Another 600 of idling with no new event starts nothing more, so one foreground event
        // brings up the screen only once.
        idle(600);
        assertNull(nextActivity());
    }

    @Test
    public void openAppIsLockedAgainWhenAnotherAppComesUp() {
        LockService service = startLockService();
        // recordUnlock marks Notes open, so bringing it to the front shows no unlock screen.
        recorder.recordUnlock(NOTES, false);
        bringToFront(NOTES);
        assertNull(nextActivity());
        // Switching to this app keeps Notes open. Leaving Notes for another package, here a
        // launcher, locks it again.
        bringToFront(app.getPackageName());
        assertTrue(recorder.isOpen(NOTES));
        bringToFront(NOTES);
        bringToFront("com.example.launcher");
        assertFalse(recorder.isOpen(NOTES));

        // Inside the relock window the app stays open; past it, it is locked again.
        prefs.edit().putBoolean("lock_auto_screen_time", true).putString("last_load_package_name", NOTES)
                .putLong("lock_apart_milliseconds", 60 * 1000).putLong("lock_curr_milliseconds", System.currentTimeMillis()).apply();
        // The window is 60,000 ms and the last unlock is now, so leaving Notes keeps it open.
        recorder.recordUnlock(NOTES, false);
        bringToFront(NOTES);
        bringToFront("com.example.launcher");
        assertTrue(recorder.isOpen(NOTES));
        // Moving the last unlock back 120,000 ms puts it past the 60,000 ms window, so leaving
        // Notes locks it.
        prefs.edit().putLong("lock_curr_milliseconds", System.currentTimeMillis() - 2 * 60 * 1000).apply();
        bringToFront(NOTES);
        bringToFront("com.example.launcher");
        assertFalse(recorder.isOpen(NOTES));

        recorder.recordUnlock(NOTES, false);
        // The screen-off intent goes straight to the service's receiver. It locks the open app
        // only once lock_auto_screen is true.
        service.receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(recorder.isOpen(NOTES));
        prefs.edit().putBoolean("lock_auto_screen", true).apply();
        service.receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(recorder.isOpen(NOTES));
    }

    @Test
    public void restartAlarmBringsTheLockServiceBackWhileLockingIsOn() {
        // The singleton manager is given this test's context directly before refresh is called.
        LockServiceManager manager = LockServiceManager.getInstance();
        manager.context = app;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // With app_lock_state unset, refresh schedules no alarm. Once it is true, a repeating
        // alarm with interval RESTART_INTERVAL is scheduled.
        manager.refresh();
        assertNull(alarms.peekNextScheduledAlarm());

        prefs.edit().putBoolean("app_lock_state", true).apply();
        manager.refresh();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(LockServiceManager.RESTART_INTERVAL, alarm.getIntervalMs());
        // Firing the alarm while locking is on starts LockService. With locking off, a fired alarm
        // starts nothing, and onLockDisabled removes the alarm.
        alarms.fireAlarm(alarm);
        idle(100);
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        prefs.edit().putBoolean("app_lock_state", false).apply();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(100);
        assertNull(shadowOf(app).getNextStartedService());
        manager.onLockDisabled();
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
