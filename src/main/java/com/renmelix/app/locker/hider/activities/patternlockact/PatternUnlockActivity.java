/*
 * Shows the lock screen for a locked app and unlocks it either by a drawn pattern or, when the
 * fingerprint preference is on, by a biometric prompt. initViews sets up the window, finds the
 * views and may start fingerprint auth right away; initData relies on those views, so it must run
 * after it. initData reads the intent extras, loads the target app's icon and label, routes
 * pattern events to PatternUnlockCallback and registers a receiver that closes this screen. Both
 * unlock paths end in onUnlockSuccess, and the lock_from extra decides what success and the back
 * button do.
 */
package com.renmelix.app.locker.hider.activities.patternlockact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import app.patternlock.BlurPreDrawListener;
import app.patternlock.PatternUnlockCallback;

import base.BaseLockActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.renmelix.app.locker.hider.R;
import com.renmelix.app.locker.hider.activities.main.MainActivity;
import com.renmelix.app.locker.hider.widget.LockPatternView;
import com.renmelix.app.locker.hider.widget.PatternListeners;

import data.LockRecorder;

import util.AppPreferences;
import util.BlurUtils;
import util.LockHelper;

import popup.MoreMenuPopup;

import java.util.concurrent.Executor;

import mvp.CameraHelper;
import mvp.PatternUnlockPresenter;
import mvp.PatternUnlockView;

public class PatternUnlockActivity extends BaseLockActivity implements View.OnClickListener, PatternUnlockView {

    public LockRecorder lockRecorder;
    public LockHelper lockHelper;
    public ApplicationInfo appInfo;
    public ImageView unlockIcon;
    public TextView unlockText;
    public ImageView moreButton;
    public LockPatternView lockPatternView;
    public RelativeLayout unlockLayout;
    public PackageManager packageManager;
    public Drawable appIcon;
    public String lockPackageName;
    public String appLabel;
    public UnlockReceiver unlockReceiver;
    public MoreMenuPopup popupMenu;
    public TextView unlockFailTip;
    public int attemptCount = 0;
    public String lockFrom;
    public LottieAnimationView animationView;
    public Executor executor;
    public BiometricPrompt biometricPrompt;

    public PatternUnlockPresenter presenter;

    /**
     * Clears whatever pattern is currently drawn on lockPatternView when run.
     */
    public Runnable resetPatternRunnable = new Runnable() {
        @Override
        public void run() {
            lockPatternView.resetPattern();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_unlock;
    }

    @Override
    public void initViews(Bundle bundle) {

        presenter = new CameraHelper(this);

        // Set status bar color
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Setting a status bar colour only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
        // and translucent status cleared, so the transparent colour lets the layout show through
        // the status bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // Additional for edge-to-edge
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        // Only the direct ViewGroup children of the content view are changed, so their padding
        // makes room for the system bars that the layout now draws under.
        for (int i = 0, count = contentView.getChildCount(); i < count; i++) {
            View child = contentView.getChildAt(i);
            if (child instanceof ViewGroup) {
                child.setFitsSystemWindows(true);
                ((ViewGroup) child).setClipToPadding(true);
            }
        }

        unlockLayout = (RelativeLayout) findViewById(R.id.unlock_layout);

        moreButton = (ImageView) findViewById(R.id.btn_more);

        lockPatternView = (LockPatternView) findViewById(R.id.unlock_lock_view);

        unlockIcon = (ImageView) findViewById(R.id.unlock_icon);
        ImageView lock = (ImageView) findViewById(R.id.bg_layout);
        unlockText = (TextView) findViewById(R.id.unlock_text);
        unlockFailTip = (TextView) findViewById(R.id.unlock_fail_tip);
        ImageView logo = (ImageView) findViewById(R.id.app_logo);
        TextView appLabelTxt = (TextView) findViewById(R.id.app_label);

        // The main executor makes the biometric callbacks run on the UI thread, where they show
        // Toasts and drive the animation view.
        executor = ContextCompat.getMainExecutor(this);

        animationView = findViewById(R.id.animationView);

        animationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFingerprintAuth();
            }
        });

        // With the preference off, the animation keeps the visibility the layout gives it, but
        // tapping it can still start fingerprint auth.
        if (AppPreferences.getInstance().preferences.getBoolean("fingerprint_state", false)) {
            animationView.setVisibility(View.VISIBLE);
            startFingerprintAuth();
        }

    }

    @Override
    public void initData() {
        // lockFrom must be non-null, because onUnlockSuccess and onBackPressed call equals on it.
        lockPackageName = getIntent().getStringExtra("lock_package_name");
        lockFrom = getIntent().getStringExtra("lock_from");
        packageManager = getPackageManager();
        lockRecorder = new LockRecorder(this);

        popupMenu = new MoreMenuPopup(this);

        try {
            // GET_UNINSTALLED_PACKAGES lets the lookup also match packages removed with their data
            // kept. If the name is not found, the icon, label and background stay unset and only a
            // stack trace is printed, but the pattern view is still wired below.
            appInfo = packageManager.getApplicationInfo(lockPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (appInfo != null) {
                appIcon = packageManager.getApplicationIcon(appInfo);
                appLabel = packageManager.getApplicationLabel(appInfo).toString();
                unlockIcon.setImageDrawable(appIcon);
                unlockText.setText(appLabel);
                unlockFailTip.setText(getString(R.string.password_gestrue_tips));

                // A second drawable from the same app is used as the layout background, and
                // BlurPreDrawListener gets that same drawable and runs before the layout's next
                // draw.
                Drawable in = packageManager.getApplicationIcon(appInfo);
                unlockLayout.setBackgroundDrawable(in);
                ViewTreeObserver vto = unlockLayout.getViewTreeObserver();

                BlurPreDrawListener blurPreDrawListener = new BlurPreDrawListener(this, in);
                vto.addOnPreDrawListener(blurPreDrawListener);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        lockPatternView.setLineColorRight(-2130706433);
        lockHelper = new LockHelper(this);
        // PatternListeners wraps the view, and its gestureListener gets the pattern events, so the
        // check happens in PatternUnlockCallback, which holds this activity.
        PatternListeners listeners = new PatternListeners(lockPatternView);
        listeners.gestureListener = new PatternUnlockCallback(this);
        lockPatternView.setOnPatternListener(listeners);

        lockPatternView.setTactileFeedbackEnabled(true);

        unlockReceiver = new UnlockReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_unlock_this_app");
        // NOT_EXPORTED accepts only broadcasts from this app, below API 33 too.
        ContextCompat.registerReceiver(this, unlockReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    /**
     * When the screen guarded this app's own MainActivity, success just opens it. Otherwise the
     * unlock time and package are saved to preferences, broadcast inside this app only
     * (setPackage), recorded, and the screen closes. The saved time and the broadcast time come
     * from two separate currentTimeMillis calls, so they can differ by a few milliseconds.
     */
    public void onUnlockSuccess() {
        if (lockFrom.equals("lock_from_lock_main_activity")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            SharedPreferences.Editor timeEditor = AppPreferences.getInstance().preferences.edit();
            timeEditor.putLong("lock_curr_milliseconds", currentTimeMillis);
            timeEditor.apply();
            SharedPreferences.Editor packageEditor = AppPreferences.getInstance().preferences.edit();
            packageEditor.putString("last_load_package_name", lockPackageName);
            packageEditor.apply();
            Intent intent = new Intent("UNLOCK_ACTION");
            intent.setPackage(getPackageName());
            intent.putExtra("LOCK_SERVICE_LASTTIME", System.currentTimeMillis());
            intent.putExtra("LOCK_SERVICE_LASTAPP", lockPackageName);
            sendBroadcast(intent);
            lockRecorder.recordUnlock(lockPackageName, false);
            finish();
        }
    }

    /**
     * Each call builds a new BiometricPrompt, so every tap on the animation opens a fresh prompt
     * with the same callback.
     */
    public final void startFingerprintAuth() {
        biometricPrompt = new BiometricPrompt(PatternUnlockActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // This also fires on cancel or a lockout, and it shows the library's own message;
                // it is terminal for this prompt.
                Toast.makeText(getApplicationContext(), errString,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationFailed() {
                // A non-matching finger is not terminal, and the prompt stays open for another
                // try.
                Toast.makeText(PatternUnlockActivity.this, "Please scan your finger correctly", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                // The 500 ms delay lets the success animation play before the screen unlocks.
                // Handler() binds to the main looper here because the callback runs on the main
                // executor.
                animationView.playAnimation();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onUnlockSuccess();
                    }
                }, 500);


            }
        });

        String title = getString(R.string.fp_auth_title);
        String subtitle = getString(R.string.fp_auth_sub_title);
        String negativeButtonText = getString(R.string.cancel);
        // PromptInfo.Builder.build also rejects an empty title or negative text, but checking here
        // gives a specific message first.
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("Title must be set and non-empty.");
        }
        if (TextUtils.isEmpty(negativeButtonText)) {
            throw new IllegalArgumentException(
                    "Negative text must be set and non-empty.");
        }

        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setSubtitle(subtitle)
                .setNegativeButtonText(negativeButtonText)
                .setConfirmationRequired(true)
                .build();

        biometricPrompt.authenticate(promptInfo);
    }

    @Override
    public void onBackPressed() {
        // Three exits: lock_from_finish restarts the app, and its failures are only logged. The
        // guarded MainActivity case just closes this screen. Any other source opens MainActivity
        // without finishing this screen.
        if (lockFrom.equals("lock_from_finish")) {
            try {
                BlurUtils.restartApp(this);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (lockFrom.equals("lock_from_lock_main_activity")) {
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        // btn_more is the only view that gets this listener, through bindClickListeners.
        if (v.getId() == R.id.btn_more) {
            popupMenu.showAsDropDown(moreButton);
        }
    }

    @Override
    public void bindClickListeners() {
        // moreButton must already be found by initViews, or this line throws.
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // The receiver registered in initData is removed when the screen is destroyed.
        super.onDestroy();
        // Pairs with the registration in initData. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(unlockReceiver);
    }

    /**
     * The filter registers only finish_unlock_this_app, so the action is never null here, and
     * receiving it closes the lock screen from elsewhere in the app.
     */
    public class UnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("finish_unlock_this_app")) {
                finish();
            }
        }
    }
}
