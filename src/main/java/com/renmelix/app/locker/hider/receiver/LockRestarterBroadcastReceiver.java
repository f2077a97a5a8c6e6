/*
 * On each broadcast, starts LockService through the shared LockServiceManager, but only while the
 * "app_lock_state" preference is true and the service is not listed as running.
 */
package com.renmelix.app.locker.hider.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renmelix.app.locker.hider.services.LockService;

import g8.LockServiceManager;

import util.AppPreferences;

/**
 * Brings LockService back, from LockServiceManager's alarm, when locking is on and it has stopped.
 */
public class LockRestarterBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LockServiceManager manager = LockServiceManager.getInstance();
        // The manager's calls all go through this context field, so it is set before
        // isServiceRunning and startService.
        manager.context = context;
        if (AppPreferences.getInstance().preferences.getBoolean("app_lock_state", false)
                && !manager.isServiceRunning(LockService.class)) {
            manager.startService(LockService.class);
        }
    }
}
