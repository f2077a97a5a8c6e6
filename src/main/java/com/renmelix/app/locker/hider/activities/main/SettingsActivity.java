/*
 * Shows the lock settings screen and keeps six checkboxes in step with boolean keys in
 * AppPreferences. initData loads each box from its key, and onCheckedChanged writes the key back
 * when the box is toggled. Turning app lock on restarts LockService; turning it off stops it and
 * cancels its restart alarm. The intruder-selfie and fingerprint boxes first check camera
 * permission or biometric enrollment and may reset themselves. A receiver registered in initData
 * and unregistered in onDestroy stores the lock delay picked in LockTimeDialog.
 */
package com.renmelix.app.locker.hider.activities.main;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;

import com.renmelix.app.locker.hider.R;
import com.renmelix.app.locker.hider.activities.patternlockact.PatternCreateActivity;
import com.renmelix.app.locker.hider.receiver.LockRestarterBroadcastReceiver;
import com.renmelix.app.locker.hider.services.LockService;

import ads.AdManager;
import ads.AdShownCallback;
import base.BaseLockActivity;
import d8.LockTimeItem;
import g8.LockServiceManager;
import i8.LockTimeDialog;

import java.util.ArrayList;

import util.AppPreferences;
import util.PurchasePreferences;
import util.ScreenUtils;
import util.ToastUtil;

/**
 * The activity is its own listener for text-button clicks, checkbox changes and the lock-time
 * dialog's dismissal, so one switch on the view id per callback routes every event.
 */
public class SettingsActivity extends BaseLockActivity implements View.OnClickListener, DialogInterface.OnDismissListener, CompoundButton.OnCheckedChangeListener {

    public TextView changePasswordText;
    public TextView intrudersText;
    public TextView privacyPolicyText;

    public CheckBox appLockCheckBox;
    public CheckBox lockScreenSwitchCheckBox;
    public CheckBox intruderSelfieCheckBox;
    public CheckBox showHidePatternCheckBox;
    public CheckBox vibrateCheckBox;
    public CheckBox fingerprintCheckBox;


    public ImageView backButton;
    /**
     * Created once in initData and reshown on each tap of the lock_time row, so the same dialog
     * instance is reused.
     */
    public LockTimeDialog lockTimeDialog;
    /**
     * Receives the in-app "on_item_click_action" broadcast whose LockTimeItem sets the lock delay,
     * then closes lockTimeDialog.
     */
    public LockTimeReceiver itemClickReceiver;

    /**
     * Looped over in onRequestPermissionsResult to re-request whichever of these is still missing.
     */
    public static final String[] cameraPermissions = {Manifest.permission.CAMERA};
    /**
     * Permission whose state checkPermissionState reports in the intruder-selfie branch.
     */
    public String str_permission = Manifest.permission.CAMERA;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        PurchasePreferences.getInstance(this);
        appLockCheckBox = findViewById(R.id.checkbox_app_lock_on_off);
        lockScreenSwitchCheckBox = findViewById(R.id.checkbox_lock_screen_switch_on_phone_lock);
        intruderSelfieCheckBox = findViewById(R.id.checkbox_intruder_selfie);
        showHidePatternCheckBox = findViewById(R.id.checkbox_show_hide_pattern);
        vibrateCheckBox = findViewById(R.id.checkbox_vibrate);
        fingerprintCheckBox = findViewById(R.id.checkbox_fingerprint);
        changePasswordText = findViewById(R.id.btn_change_pwd);
        privacyPolicyText = findViewById(R.id.privacy_policy);
        intrudersText = findViewById(R.id.intruders_btn);
        backButton = findViewById(R.id.btn_back);

        // Pads the header by the status bar height so its content starts below the status bar.
        RelativeLayout toplay = findViewById(R.id.top_layout);
        toplay.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initData() {
        itemClickReceiver = new LockTimeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("on_item_click_action");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app; onDestroy
        // must unregister this same instance.
        ContextCompat.registerReceiver(this, itemClickReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        lockTimeDialog = new LockTimeDialog(this, "");
        lockTimeDialog.setOnDismissListener(this);

        // Each key reads as false when it was never stored, so on a fresh install every box starts
        // unchecked.
        boolean app_lock_state = AppPreferences.getInstance().preferences.getBoolean("app_lock_state", false);
        appLockCheckBox.setChecked(app_lock_state);

        boolean fingerPrint_state = AppPreferences.getInstance().preferences.getBoolean("fingerprint_state", false);
        fingerprintCheckBox.setChecked(fingerPrint_state);

        boolean lock_auto_screen = AppPreferences.getInstance().preferences.getBoolean("lock_auto_screen", false);
        lockScreenSwitchCheckBox.setChecked(lock_auto_screen);

        boolean record_intruder_selfie = AppPreferences.getInstance().preferences.getBoolean("AutoRecordPic", false);
        intruderSelfieCheckBox.setChecked(record_intruder_selfie);

        boolean lock_line_state = AppPreferences.getInstance().preferences.getBoolean("lock_is_hide_line", false);
        showHidePatternCheckBox.setChecked(lock_line_state);

        boolean pattern_vibration = AppPreferences.getInstance().preferences.getBoolean("pattern_vibration", false);
        vibrateCheckBox.setChecked(pattern_vibration);

    }

    @Override
    public void bindClickListeners() {
        // A setChecked call made before this point does not reach onCheckedChanged; later ones do,
        // including those made inside onCheckedChanged itself.
        appLockCheckBox.setOnCheckedChangeListener(this);
        lockScreenSwitchCheckBox.setOnCheckedChangeListener(this);
        intruderSelfieCheckBox.setOnCheckedChangeListener(this);
        showHidePatternCheckBox.setOnCheckedChangeListener(this);
        vibrateCheckBox.setOnCheckedChangeListener(this);
        fingerprintCheckBox.setOnCheckedChangeListener(this);
        changePasswordText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        intrudersText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        findViewById(R.id.lock_time).setOnClickListener(view -> lockTimeDialog.show());
    }

    /**
     * Used when the system says a rationale is due. Allow opens this app's system details page,
     * where the user grants the camera permission by hand; the dialog grants nothing itself.
     */
    public final void showCameraPermissionDialog() {
        final Dialog dialog = new Dialog(this);
        // A failure here only leaves the default window background; the dialog is still built and
        // shown.
        try {
            //noinspection ConstantConditions
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception ignored) {
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_camera_perm);
        dialog.setCancelable(true);
        Button allow = dialog.findViewById(R.id.allow);
        Button noAllow = dialog.findViewById(R.id.deny);
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
                dialog.dismiss();

            }
        });
        noAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    // 0 = granted, 1 = can be requested, 2 = rationale should be shown
    public int checkPermissionState(String str_permission) {
        if (ContextCompat.checkSelfPermission(this, str_permission) != PackageManager.PERMISSION_GRANTED) {
            // Requires a rationale check on API 23 and above. Example: a permission that has never
            // been requested and has no rationale flag returns 1; once the system sets the
            // rationale flag, the result is 2.
            return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && shouldShowRequestPermissionRationale(str_permission)) ? 2 : 1;
        } else {
            return 0;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act. Code 3 is the password change started in onClick, and 232 is
        // the biometric enrollment started from the fingerprint box.
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                ToastUtil.show("Password reset succeeded");
            } else if (requestCode == 232) {
                SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
                editor.putBoolean("fingerprint_state", true);
                editor.apply();
                // This re-enters onCheckedChanged, which checks biometrics again and, on success,
                // writes the same key.
                fingerprintCheckBox.setChecked(true);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Every case stores b under its own preference key; the app-lock, selfie and fingerprint
        // cases do extra work around that write.
        switch (compoundButton.getId()) {
            case R.id.checkbox_app_lock_on_off:
                SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
                editor.putBoolean("app_lock_state", b);
                editor.apply();
                // The service is stopped before it is started, so enabling begins from a stopped
                // service. Each manager gets this activity as its context before its method runs.
                if (b) {
                    LockServiceManager stopManager = LockServiceManager.getInstance();
                    stopManager.context = this;
                    stopManager.stopService(LockService.class);
                    LockServiceManager startManager = LockServiceManager.getInstance();
                    startManager.context = this;
                    startManager.startService(LockService.class);
                    LockServiceManager enableManager = LockServiceManager.getInstance();
                    enableManager.context = this;
                    enableManager.onLockEnabled();
                } else {
                    // The restart alarm is cancelled after the service stops, so the alarm cannot
                    // bring the service back while the lock is off.
                    LockServiceManager stopManager = LockServiceManager.getInstance();
                    stopManager.context = this;
                    stopManager.stopService(LockService.class);
                    LockServiceManager disableManager = LockServiceManager.getInstance();
                    disableManager.context = this;
                    disableManager.onLockDisabled();
                    // cancel the alarm that restarts the lock service
                    Intent restartIntent = new Intent(disableManager.context, LockRestarterBroadcastReceiver.class);
                    restartIntent.putExtra("type", "startlockserviceFromAM");
                    // cancel only matches a PendingIntent with the same request code, target
                    // receiver and flags as the one used to set the alarm. Extras are not compared.
                    PendingIntent broadcast = PendingIntent.getBroadcast(disableManager.context, 95374, restartIntent, PendingIntent.FLAG_IMMUTABLE);
                    ((AlarmManager) disableManager.context.getSystemService(Context.ALARM_SERVICE)).cancel(broadcast);
                }
                break;
            case R.id.checkbox_lock_screen_switch_on_phone_lock:
                SharedPreferences.Editor editor1 = AppPreferences.getInstance().preferences.edit();
                editor1.putBoolean("lock_auto_screen", b);
                editor1.apply();
                break;
            case R.id.checkbox_intruder_selfie:
                try {
                    int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        if (b) {
                            // The box stays unchecked until the ad callback checks it and stores
                            // true.
                            intruderSelfieCheckBox.setChecked(false);
                            // The setChecked(false) above already re-entered this method with b
                            // false and stored false, so the option stays off until onComplete
                            // runs. success is not checked, so onComplete turns the option on
                            // whether or not an ad was shown.
                            AdManager.getInstance().showInterstitial(SettingsActivity.this, new AdShownCallback() {
                                @Override
                                public void onComplete(boolean success) {
                                    // Without its listener, so checking it shows no second ad.
                                    intruderSelfieCheckBox.setOnCheckedChangeListener(null);
                                    intruderSelfieCheckBox.setChecked(true);
                                    intruderSelfieCheckBox.setOnCheckedChangeListener(SettingsActivity.this);
                                    SharedPreferences.Editor selfieEditor = AppPreferences.getInstance().preferences.edit();
                                    // b is still the true value from the outer call, so this
                                    // stores true.
                                    selfieEditor.putBoolean("AutoRecordPic", b);
                                    selfieEditor.apply();
                                    // Closes the settings screen 500 ms after the ad flow
                                    // completes.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 500);
                                }
                            });
                        } else {
                            SharedPreferences.Editor editor2 = AppPreferences.getInstance().preferences.edit();
                            editor2.putBoolean("AutoRecordPic", b);
                            editor2.apply();
                        }
                    } else {
                        // Without camera permission the box is forced off. The permission is then
                        // requested directly when state 1 is reported, or the settings dialog is
                        // shown when a rationale is due (state 2).
                        intruderSelfieCheckBox.setChecked(false);
                        if (checkPermissionState(str_permission) == 1) {
                            // Ask for permission
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1122);
                        } else if (checkPermissionState(str_permission) == 2) {
                            showCameraPermissionDialog();
                        }
                    }
                } catch (Exception e) {
                    Log.e("Error--", " exception occurred  " + e);
                }
                break;
            case R.id.checkbox_show_hide_pattern:
                SharedPreferences.Editor editor2 = AppPreferences.getInstance().preferences.edit();
                editor2.putBoolean("lock_is_hide_line", b);
                editor2.apply();
                break;
            case R.id.checkbox_vibrate:
                SharedPreferences.Editor editor3 = AppPreferences.getInstance().preferences.edit();
                editor3.putBoolean("pattern_vibration", b);
                editor3.apply();
                Toast.makeText(SettingsActivity.this, "Not implemented yet", Toast.LENGTH_SHORT).show();
                break;
            case R.id.checkbox_fingerprint:
                BiometricManager biometricManager = BiometricManager.from(SettingsActivity.this);
                // Only strong biometrics count. Return codes not listed here store nothing and
                // leave the box as the user set it.
                switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
                    case BiometricManager.BIOMETRIC_SUCCESS:
                        SharedPreferences.Editor editor4 = AppPreferences.getInstance().preferences.edit();
                        editor4.putBoolean("fingerprint_state", b);
                        editor4.apply();
                        break;
                    case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                        // With nothing enrolled, the box is reset and the enroll screen opens. Its
                        // result, code 232, turns the option on in onActivityResult when it
                        // returns RESULT_OK.
                        fingerprintCheckBox.setChecked(false);
                        try {
                            Intent enrollIntent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
                            // If no activity handles the enroll action, startActivityForResult
                            // throws and the toast below is shown instead.
                            enrollIntent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                                    BiometricManager.Authenticators.BIOMETRIC_STRONG);
                            startActivityForResult(enrollIntent, 232);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(SettingsActivity.this, "No biometric features available on this device.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(SettingsActivity.this, "No biometric features available on this device.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                        Toast.makeText(SettingsActivity.this, "No biometric features available on this device.", Toast.LENGTH_SHORT).show();
                        break;
                    case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                        Toast.makeText(SettingsActivity.this, "Biometric features are currently unavailable.", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_pwd:
                // Request code 3 is matched in onActivityResult to show the success toast. The
                // "from" extra tells PatternCreateActivity the request came from settings.
                startActivityForResult(new Intent(SettingsActivity.this, PatternCreateActivity.class).putExtra("from", "settings"), 3);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.privacy_policy:
                startActivity(new Intent(SettingsActivity.this, PrivacyPolicyAct.class));
                break;
            case R.id.intruders_btn:
                // The intruder gallery opens only from the ad callback.
                AdManager.getInstance().showInterstitial(SettingsActivity.this, new AdShownCallback() {
                    @Override
                    public void onComplete(boolean success) {
                        Intent intent = new Intent(SettingsActivity.this, IntrudersActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        unregisterReceiver(itemClickReceiver);
    }

    /**
     * Registered on lockTimeDialog in initData; a dismissal needs no follow-up here.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Inner class so it can close lockTimeDialog after saving. isLast true, which is also the
     * default when the extra is absent, stores a delay of 0 and turns timed relock off. Otherwise
     * the item's milliseconds are stored and timed relock is turned on. Example: an item with
     * 60000 ms and isLast false stores 60000 and true. The title is stored in both cases.
     */
    public class LockTimeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("on_item_click_action")) {
                LockTimeItem info = intent.getParcelableExtra("info");
                boolean isLast = intent.getBooleanExtra("isLast", true);
                if (!isLast) {
                    // Each apply commits one key on its own, so the three writes are separate
                    // edits.
                    AppPreferences.getInstance().preferences.edit().putString("lock_apart_title", info.title).apply();
                    AppPreferences.getInstance().preferences.edit().putLong("lock_apart_milliseconds", info.milliseconds).apply();
                    AppPreferences.getInstance().preferences.edit().putBoolean("lock_auto_screen_time", true).apply();
                } else {
                    AppPreferences.getInstance().preferences.edit().putString("lock_apart_title", info.title).apply();
                    AppPreferences.getInstance().preferences.edit().putLong("lock_apart_milliseconds", 0).apply();
                    AppPreferences.getInstance().preferences.edit().putBoolean("lock_auto_screen_time", false).apply();
                }
                lockTimeDialog.dismiss();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled here. A denial or an empty result, as on a cancelled
        // request, asks again for each permission in cameraPermissions that is still missing. A
        // grant does nothing further.
        switch (requestCode) {
            case 1:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //not granted
                    ArrayList<String> permissions_needed = new ArrayList<>();
                    for (String permission : cameraPermissions) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED)
                            permissions_needed.add(permission);
                    }
                    if (!permissions_needed.isEmpty())
                        requestPermissions(permissions_needed.toArray(new String[0]), 1);
                    break;
                }
        }
    }

}
