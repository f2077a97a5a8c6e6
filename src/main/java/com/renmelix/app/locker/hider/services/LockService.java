/*
 * Runs as a foreground service that reads the usage events every CHECK_INTERVAL on the main thread
 * to learn which package is in front. While "app_lock_state" is on, PatternUnlockActivity is
 * started over any locked package that LockRecorder does not mark open, and promptedPackage stops
 * this from repeating on each poll. When the front app changes, the previous app's open mark is
 * cleared unless this app has come up or the relock window still covers the previous app.
 */
package com.renmelix.app.locker.hider.services;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.renmelix.app.locker.hider.R;
import com.renmelix.app.locker.hider.activities.patternlockact.PatternUnlockActivity;

import data.LockRecorder;

import util.AppPreferences;

/**
 * Watches the app in front, every half second, from the usage events, and puts the unlock screen
 * over a locked app that is not open for this visit.
 */
public class LockService extends Service {
    public static final long CHECK_INTERVAL = 500;
    public static final String CHANNEL_ID = "lock_service";

    public LockRecorder lockRecorder;
    public Handler handler;
    public String frontPackage;
    /** The locked app whose unlock screen is up, so it is shown once. */
    public String promptedPackage;

    public Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkFrontApp();
            // Rescheduling after each check keeps one pending callback at a time, and onDestroy
            // removes it to end the loop.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // Only with "lock_auto_screen" on does turning the screen off clear every open
                // mark, so each locked app asks again on its next use.
                if (preferences().getBoolean("lock_auto_screen", false)) {
                    lockRecorder.lockAll();
                }
            } else {
                // The filter admits only screen-off and UNLOCK_ACTION, so this branch handles the
                // unlock broadcast; clearing promptedPackage lets a front app that is still locked
                // be prompted again on the next poll.
                promptedPackage = null;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel has to exist before a notification uses it; startForeground then moves the
        // service into the foreground, as a service started through startForegroundService must.
        NotificationManagerCompat.from(this).createNotificationChannel(
                new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                        .setName(getString(R.string.app_name)).build());
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_lock)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.lock_service_running))
                .build());
        lockRecorder = new LockRecorder(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction("UNLOCK_ACTION");
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // With the main looper, checkFrontApp and the receiver both run on the main thread, so
        // frontPackage and promptedPackage are only touched from one thread.
        handler = new Handler(Looper.getMainLooper());
        handler.post(checkRunnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkRunnable);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void checkFrontApp() {
        String front = readFrontApp();
        // If no app came to the front in the past minute, or locking is off, the stored state is
        // left unchanged.
        if (front == null || !preferences().getBoolean("app_lock_state", false)) {
            return;
        }
        if (!front.equals(frontPackage)) {
            // The app that was in front has left it: an open app is locked again when another app
            // (not this one) comes up, unless the timed relock window is still open for it.
            if (frontPackage != null && !front.equals(getPackageName())
                    && lockRecorder.isOpen(frontPackage) && !inRelockWindow(frontPackage)) {
                lockRecorder.recordUnlock(frontPackage, true);
            }
            frontPackage = front;
            promptedPackage = null;
        }
        // Example: the front app is locked, not open and not the one in promptedPackage, so it is
        // recorded there and the unlock screen starts once; later polls with the same front app
        // skip it.
        if (lockRecorder.isLocked(front) && !lockRecorder.isOpen(front) && !front.equals(promptedPackage)) {
            promptedPackage = front;
            Intent intent = new Intent(this, PatternUnlockActivity.class);
            // A service has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("lock_package_name", front);
            intent.putExtra("lock_from", "lock_from_finish");
            startActivity(intent);
        }
    }

    public boolean inRelockWindow(String packageName) {
        SharedPreferences prefs = preferences();
        // Example: stored time 10 000, window 30 000 and now 25 000 give 15 000 < 30 000, so the
        // app stays open. If both longs are missing, the elapsed time is compared with 0 and the
        // window never holds.
        return prefs.getBoolean("lock_auto_screen_time", false)
                && packageName.equals(prefs.getString("last_load_package_name", ""))
                && System.currentTimeMillis() - prefs.getLong("lock_curr_milliseconds", 0)
                        < prefs.getLong("lock_apart_milliseconds", 0);
    }

    /**
     * The package of the last activity that came to the front in the past minute, or null.
     */
    public String readFrontApp() {
        UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Events are read in order and the last MOVE_TO_FOREGROUND wins, so front is the app
        // brought forward most recently; a single Event object is refilled by each getNextEvent
        // call.
        UsageEvents events = usm.queryEvents(now - 60 * 1000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String front = null;
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                front = event.getPackageName();
            }
        }
        return front;
    }

    private SharedPreferences preferences() {
        return AppPreferences.getInstance().preferences;
    }
}
