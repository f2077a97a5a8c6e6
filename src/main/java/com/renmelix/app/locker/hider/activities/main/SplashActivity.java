/*
 * Runs at launch. It starts the app-list loader, and LockService if app lock is on, whenever
 * LockService is not already running. It then fades in the splash image. When the fade ends and
 * is_lock is set, a PermissionDialog collects usage access and draw-over-apps permission;
 * otherwise the user goes straight to PatternUnlockActivity. onActivityResult re-checks each
 * permission as its settings screen returns, and once both are held, goToPatternCreate opens
 * pattern setup. The two granted flags are shared between the animation callback and
 * onActivityResult, so whichever path sees the second permission arrive moves on.
 */
package com.renmelix.app.locker.hider.activities.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.renmelix.app.locker.hider.R;
import com.renmelix.app.locker.hider.activities.patternlockact.PatternCreateActivity;
import com.renmelix.app.locker.hider.activities.patternlockact.PatternUnlockActivity;
import com.renmelix.app.locker.hider.services.LoadAppListService;
import com.renmelix.app.locker.hider.services.LockService;

import base.BaseLockActivity;
import g8.LockServiceManager;
import i8.PermissionDialog;

import java.util.List;

import util.AppPreferences;
import util.BlurUtils;
import util.ToastUtil;

import x7.OverlayPermissionRequest;
import x7.UsagePermissionRequest;

public class SplashActivity extends BaseLockActivity {

    public PermissionDialog lockDialog;
    public ObjectAnimator objectAnimator;
    public ImageView splashImage;

    /**
     * Set true when each permission is seen held and never reset. onActivityResult reads the other
     * flag to decide whether both are now in.
     */
    public boolean overlay_permission_Granted = false;
    public boolean usage_permission_Granted = false;



    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void bindClickListeners() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Full-screen and no-limits flags let the splash draw over the status bar area.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        splashImage = findViewById(R.id.img_splash);
    }

    @Override
    public void initData() {

        // Since Android O, getRunningServices lists only the caller's own services, which is all
        // this scan needs to find LockService.
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        boolean isServiceRunning = false;
        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (LockService.class.getName().equals(runningServiceInfo.service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }
        // Both services start only when LockService is not running, so reopening the app does not
        // start them again.
        if (!isServiceRunning) {
            LockServiceManager listManager = LockServiceManager.getInstance();
            listManager.context = this;
            listManager.startBackgroundService(LoadAppListService.class);
            boolean isAppLockEnabled = AppPreferences.getInstance().preferences.getBoolean("app_lock_state", false);
            if (isAppLockEnabled) {
                LockServiceManager lockManager = LockServiceManager.getInstance();
                lockManager.context = this;
                lockManager.startService(LockService.class);
            }
        }

        // Fades from half to full opacity over 1500 ms. The listener is added after start but
        // still gets the end event, because the animation ends on a later frame.
        objectAnimator = ObjectAnimator.ofFloat(splashImage, "alpha", 0.5f, 1f);
        objectAnimator.setDuration(1500);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // A missing key counts as true, which sends the user down the permission path.
                if (AppPreferences.getInstance().preferences.getBoolean("is_lock", true)) {

                    lockDialog = new PermissionDialog(SplashActivity.this);
                    lockDialog.setCancelable(false);
                    // Showing a dialog for a finishing activity fails, so the show is skipped
                    // then, and window errors are caught.
                    if (!isFinishing() && !lockDialog.isShowing()) {
                        try {
                            lockDialog.show();
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A usage action is attached only when some activity can handle the
                    // usage-access settings intent.
                    if (!BlurUtils.hasUsageAccess(SplashActivity.this)) {
                        Intent settingsIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        if (SplashActivity.this.getPackageManager().queryIntentActivities(settingsIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                            lockDialog.usageAction = new UsagePermissionRequest(SplashActivity.this);
                        }
                    }

                    // On API 23 and above, a missing overlay permission attaches an overlay
                    // action. If both permissions are already held, the dialog closes and pattern
                    // setup opens at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(SplashActivity.this)) {
                            lockDialog.overlayAction = new OverlayPermissionRequest(SplashActivity.this);
                        } else if (BlurUtils.hasUsageAccess(SplashActivity.this) && Settings.canDrawOverlays(SplashActivity.this)) {
                            lockDialog.dismiss();
                            goToPatternCreate();
                        }
                    }

                    // Marks the usage row as done. The try only guards button views the dialog may
                    // not have created.
                    if (BlurUtils.hasUsageAccess(SplashActivity.this)) {

                        try {
                            lockDialog.usageButton.setText("Allowed");
                            lockDialog.usageButton.setClickable(false);
                            lockDialog.usageButton.setBackground(ContextCompat.getDrawable(SplashActivity.this, R.drawable.disable_btn));
                            lockDialog.usageSwitch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.switch_open, 0, 0, 0);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        usage_permission_Granted = true;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.canDrawOverlays(SplashActivity.this)) {
                            try {
                                lockDialog.overlayButton.setText("Allowed");
                                lockDialog.overlayButton.setClickable(false);
                                lockDialog.overlayButton.setBackground(ContextCompat.getDrawable(SplashActivity.this, R.drawable.disable_btn));
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            overlay_permission_Granted = true;
                        }
                    }
                } else {
                    // The package and source extras tell PatternUnlockActivity this unlock is for
                    // the app itself, opened from its own launch.
                    Intent intent = new Intent(SplashActivity.this, PatternUnlockActivity.class);
                    intent.putExtra("lock_package_name", "com.renmelix.app.locker.hider");
                    intent.putExtra("lock_from", "lock_from_lock_main_activity");
                    startActivity(intent);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });



    }

    /**
     * finish removes the splash from the back stack, so pressing back from pattern setup does not
     * return to it.
     */
    public final void goToPatternCreate() {
        Intent intent = new Intent(SplashActivity.this, PatternCreateActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // usage access settings result
        if (requestCode == 1) {
            if (BlurUtils.hasUsageAccess(this)) {
                usage_permission_Granted = true;
                try {
                    lockDialog.usageButton.setText("Allowed");
                    lockDialog.usageButton.setClickable(false);
                    lockDialog.usageButton.setBackground(ContextCompat.getDrawable(SplashActivity.this, R.drawable.disable_btn));
                    lockDialog.usageSwitch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.switch_open, 0, 0, 0);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // Moves on only if overlay_permission_Granted was already set, either in the animation
            // callback or by an earlier overlay result. Example: usage is granted first, so the
            // overlay flag is still false and nothing happens; the later overlay result then sees
            // usage_permission_Granted true and proceeds.
            if (BlurUtils.hasUsageAccess(SplashActivity.this) && overlay_permission_Granted) {
                lockDialog.dismiss();
                goToPatternCreate();
            }

            if (!BlurUtils.hasUsageAccess(SplashActivity.this)) {
                ToastUtil.show("Permission denied");
            }
        }

        // overlay permission settings result
        if (requestCode == 4) {
            if (Settings.canDrawOverlays(SplashActivity.this)) {
                overlay_permission_Granted = true;
                try {
                    lockDialog.overlayButton.setText("Allowed");
                    lockDialog.overlayButton.setClickable(false);
                    lockDialog.overlayButton.setBackground(ContextCompat.getDrawable(SplashActivity.this, R.drawable.disable_btn));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // The mirror of the usage check: proceeds only if usage access was already recorded.
            if (Settings.canDrawOverlays(SplashActivity.this) && usage_permission_Granted) {
                lockDialog.dismiss();
                goToPatternCreate();
            }

            if (!Settings.canDrawOverlays(SplashActivity.this)) {
                ToastUtil.show("Permission denied");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the fade without its end callback, so no next screen opens after the user left.
        objectAnimator.removeAllListeners();
        objectAnimator.cancel();
        objectAnimator = null;
    }
}
