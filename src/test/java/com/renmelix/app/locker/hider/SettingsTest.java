/*
 * Tests the settings screen and the intruder-photo screens under Robolectric. Each test builds
 * SettingsActivity or IntrudersActivity and clicks its controls. It then asserts on shared
 * preferences, started or stopped services, scheduled alarms, permission requests, toasts and the
 * activities launched. Relock times are chosen through the list in lockTimeDialog. The intruder
 * tests write their own files into the app's files directory, then check which ones are listed,
 * opened, shared and deleted.
 */
package com.renmelix.app.locker.hider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renmelix.app.locker.hider.activities.intruders.FullImageViewActivity;
import com.renmelix.app.locker.hider.activities.main.IntrudersActivity;
import com.renmelix.app.locker.hider.activities.main.SettingsActivity;
import com.renmelix.app.locker.hider.activities.patternlockact.PatternCreateActivity;
import com.renmelix.app.locker.hider.services.LockService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestCase {

    /**
     * Builds and resumes a fresh settings screen.
     */
    private SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void boxesShowAndStoreTheirSettings() {
        // Preferences are stored before the screen is built, so the boxes show the stored values
        // as soon as it is created.
        prefs.edit().putBoolean("app_lock_state", true).putBoolean("lock_is_hide_line", true).apply();
        SettingsActivity settings = openSettings();
        assertTrue(settings.appLockCheckBox.isChecked());
        assertTrue(settings.showHidePatternCheckBox.isChecked());
        assertFalse(settings.lockScreenSwitchCheckBox.isChecked());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // Unchecking app lock stores false, stops LockService and leaves no alarm. Checking it
        // again starts the service and schedules an alarm whose PendingIntent has request code
        // 95374.
        settings.appLockCheckBox.performClick();
        assertFalse(prefs.getBoolean("app_lock_state", true));
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(alarms.peekNextScheduledAlarm());
        settings.appLockCheckBox.performClick();
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(95374, shadowOf(alarms.peekNextScheduledAlarm().operation).getRequestCode());
        // A third click turns locking off again and removes that alarm.
        settings.appLockCheckBox.performClick();
        assertNull(alarms.peekNextScheduledAlarm());

        // Each remaining box flips its own preference. The vibration click is also followed by the
        // toast checked below.
        settings.lockScreenSwitchCheckBox.performClick();
        assertTrue(prefs.getBoolean("lock_auto_screen", false));
        settings.showHidePatternCheckBox.performClick();
        assertFalse(prefs.getBoolean("lock_is_hide_line", true));
        settings.vibrateCheckBox.performClick();
        assertTrue(prefs.getBoolean("pattern_vibration", false));
        assertEquals("Not implemented yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fingerprintIsStoredOnlyWhenBiometricsCanBeUsed() {
        SettingsActivity settings = openSettings();
        // The shadow of the activity's BiometricManager decides whether biometrics can be used.
        ShadowBiometricManager biometrics = Shadow.extract(settings.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(false);
        // When biometrics cannot be used, the click shows a toast and stores nothing.
        settings.fingerprintCheckBox.performClick();
        assertEquals("No biometric features available on this device.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("fingerprint_state", false));

        biometrics.setCanAuthenticate(true);
        // With biometrics available, two clicks end with fingerprint_state true.
        settings.fingerprintCheckBox.performClick();
        settings.fingerprintCheckBox.performClick();
        assertTrue(prefs.getBoolean("fingerprint_state", false));

        prefs.edit().putBoolean("fingerprint_state", false).apply();
        // After the preference is cleared, a result with request code 232 and RESULT_OK sets it
        // again.
        settings.onActivityResult(232, Activity.RESULT_OK, null);
        assertTrue(prefs.getBoolean("fingerprint_state", false));
    }

    @Test
    public void intruderSelfieNeedsTheCameraThenTurnsOnAfterTheAd() {
        SettingsActivity settings = openSettings();
        // Without the camera permission the box stays unchecked, and a permission request with
        // code 1122 is made.
        settings.intruderSelfieCheckBox.performClick();
        assertFalse(settings.intruderSelfieCheckBox.isChecked());
        assertEquals(1122, shadowOf(settings).getLastRequestedPermission().requestCode);

        // Once the permission is granted, the box checks and AutoRecordPic is stored. After
        // idle(600) the screen is finishing.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        settings.intruderSelfieCheckBox.performClick();
        assertTrue(settings.intruderSelfieCheckBox.isChecked());
        assertTrue(prefs.getBoolean("AutoRecordPic", false));
        idle(600);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void changedPatternReturnsToSettingsWithItsToast() {
        SettingsActivity settings = openSettings();
        // Changing the pattern starts PatternCreateActivity for a result, with request code 3 and
        // from set to settings.
        settings.changePasswordText.performClick();
        ShadowActivity.IntentForResult change = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(3, change.requestCode);
        assertEquals("settings", change.intent.getStringExtra("from"));

        // The create screen is built from that same intent, so it sees from=settings. Two matching
        // drawings set RESULT_OK.
        PatternCreateActivity create = Robolectric.buildActivity(PatternCreateActivity.class, change.intent).setup().get();
        draw(create.lockPatternView, 2, 4, 6, 7);
        draw(create.lockPatternView, 2, 4, 6, 7);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // After saving, exactly one activity start follows, with an intent equal to the one the
        // screen was built from.
        assertEquals(change.intent, nextActivity());
        assertNull(nextActivity());
        // Delivering RESULT_OK back to settings shows the reset toast.
        shadowOf(settings).receiveResult(change.intent, Activity.RESULT_OK, null);
        assertEquals("Password reset succeeded", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the lock-time dialog and clicks the item at position, passing position as the id too.
     * It then checks that the dialog has closed after idle(100).
     */
    private void pickLockTime(SettingsActivity settings, int position) {
        settings.findViewById(R.id.lock_time).performClick();
        assertTrue(settings.lockTimeDialog.isShowing());
        ListView list = settings.lockTimeDialog.findViewById(R.id.lock_time_list);
        list.performItemClick(null, position, position);
        idle(100);
        assertFalse(settings.lockTimeDialog.isShowing());
    }

    @Test
    public void relockTimeIsStoredAndTheLastItemTurnsItOff() {
        SettingsActivity settings = openSettings();
        // Position 1 is 30 seconds: it stores that title and 30,000 ms, and switches timed relock
        // on. The last item stores 0 ms and switches timed relock off.
        pickLockTime(settings, 1);
        assertEquals("30 seconds", prefs.getString("lock_apart_title", null));
        assertEquals(30 * 1000L, prefs.getLong("lock_apart_milliseconds", 0));
        assertTrue(prefs.getBoolean("lock_auto_screen_time", false));
        pickLockTime(settings, settings.lockTimeDialog.items.length - 1);
        assertEquals(0, prefs.getLong("lock_apart_milliseconds", -1));
        assertFalse(prefs.getBoolean("lock_auto_screen_time", true));
    }

    /**
     * Creates or overwrites name in dir with size zero bytes and returns the file.
     * try-with-resources closes the stream even if the write fails.
     */
    private static File photo(File dir, String name, int size) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void intrudersListsPhotosThatCanBeOpenedSharedAndDeleted() throws IOException {
        // Three files: a 16-byte .jpg, an empty .jpg and a 16-byte .txt. The grid ends up with one
        // item, 1000.jpg, so neither the empty .jpg nor the .txt is listed.
        File kept = photo(app.getFilesDir(), "1000.jpg", 16);
        photo(app.getFilesDir(), "1001.jpg", 0);
        photo(app.getFilesDir(), "notes.txt", 16);
        openSettings().intrudersText.performClick();
        assertEquals(IntrudersActivity.class.getName(), nextActivity().getComponent().getClassName());

        // Built directly once the launch intent is checked, then idled so it loads the files.
        IntrudersActivity intruders = Robolectric.buildActivity(IntrudersActivity.class).setup().get();
        idle(100);
        RecyclerView grid = intruders.recyclerView;
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, intruders.noImageLayout.getVisibility());
        View row = grid.getChildAt(0);

        // Tapping the image opens FullImageViewActivity with the file's path, and its back button
        // finishes it.
        row.findViewById(R.id.imageView).performClick();
        Intent open = nextActivity();
        assertEquals(kept, new File(open.getStringExtra("path")));
        FullImageViewActivity full = Robolectric.buildActivity(FullImageViewActivity.class, open).setup().get();
        full.findViewById(R.id.fiv_back).performClick();
        assertTrue(full.isFinishing());

        row.findViewById(R.id.share_image).performClick();
        // Sharing sends a chooser whose wrapped intent carries a content URI under this package's
        // fileprovider authority.
        Uri shared = nextActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + app.getPackageName() + ".fileprovider/files/1000.jpg", shared.toString());

        // Delete asks first, and confirming removes both the file and the grid item.
        row.findViewById(R.id.delete_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(kept.exists());
        assertEquals(0, grid.getAdapter().getItemCount());

        intruders.findViewById(R.id.intrdr_back).performClick();
        assertTrue(intruders.isFinishing());
    }

    @Test
    public void noPhotosShowTheNoIntruderText() {
        // With an empty files directory, the grid is hidden and the no-intruder text is shown.
        IntrudersActivity intruders = Robolectric.buildActivity(IntrudersActivity.class).setup().get();
        idle(100);
        assertEquals(View.VISIBLE, intruders.noImageLayout.getVisibility());
        assertEquals(View.GONE, intruders.recyclerView.getVisibility());
        assertEquals(app.getString(R.string.no_intruder_found), intruders.noFileText.getText().toString());
    }
}
