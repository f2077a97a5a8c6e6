/*
 * Starts, stops and checks for the app's services, and manages a repeating alarm that sends
 * LockRestarterBroadcastReceiver a broadcast every RESTART_INTERVAL. onLockEnabled and refresh set
 * the alarm and onLockDisabled cancels it, and all three use the same restartIntent.
 */
package g8;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renmelix.app.locker.hider.receiver.LockRestarterBroadcastReceiver;

import util.AppPreferences;

/**
 * Starts and stops the app's services and keeps the alarm that restarts LockService. One shared
 * instance: callers set context before each call.
 */
public class LockServiceManager {
    public static final int RESTART_REQUEST_CODE = 95374;
    public static final long RESTART_INTERVAL = 60 * 1000L;

    private static LockServiceManager instance;

    public Context context;

    public static LockServiceManager getInstance() {
        if (instance == null) {
            instance = new LockServiceManager();
        }
        return instance;
    }

    public boolean isServiceRunning(Class<? extends Service> serviceClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the fully qualified class name against each running service the system reports.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void startService(Class<? extends Service> serviceClass) {
        Intent intent = new Intent(context, serviceClass);
        // From API level O a background app must use startForegroundService, and the started
        // service must then call startForeground, as LockService does in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public void startBackgroundService(Class<? extends Service> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }

    public void stopService(Class<? extends Service> serviceClass) {
        context.stopService(new Intent(context, serviceClass));
    }

    public void onLockEnabled() {
        long now = System.currentTimeMillis();
        // Example: enabled at time T, the first broadcast comes at T + 60 000 ms and then about
        // every 60 000 ms; RTC_WAKEUP wakes the device for it.
        alarmManager().setRepeating(AlarmManager.RTC_WAKEUP, now + RESTART_INTERVAL, RESTART_INTERVAL, restartIntent());
    }

    public void onLockDisabled() {
        // A newly built PendingIntent cancels the alarm because the same request code and an equal
        // intent match the one set earlier; extras play no part in that match.
        alarmManager().cancel(restartIntent());
    }

    /**
     * Sets the restart alarm again while locking is on.
     */
    public void refresh() {
        if (AppPreferences.getInstance().preferences.getBoolean("app_lock_state", false)) {
            // Setting the repeating alarm again with a matching PendingIntent replaces the earlier
            // alarm rather than adding a second one.
            onLockEnabled();
        }
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent restartIntent() {
        Intent intent = new Intent(context, LockRestarterBroadcastReceiver.class);
        intent.putExtra("type", "startlockserviceFromAM");
        return PendingIntent.getBroadcast(context, RESTART_REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
