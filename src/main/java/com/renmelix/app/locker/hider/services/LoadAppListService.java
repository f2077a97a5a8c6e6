/*
 * On each intent, and on the service's worker thread, loads the launchable app list and then looks
 * up every locked package in PackageManager.
 */
package com.renmelix.app.locker.hider.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;

import data.LockRecorder;

/**
 * Reads the installed apps at start, and drops the locks of packages that are gone.
 */
public class LoadAppListService extends IntentService {

    public LoadAppListService() {
        super("LoadAppListService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        LockRecorder recorder = new LockRecorder(this);
        recorder.loadApps();
        for (String packageName : recorder.lockedPackages()) {
            try {
                getPackageManager().getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A package that PackageManager no longer knows is unlocked, and through setLocked
                // its open mark is cleared as well.
                recorder.setLocked(packageName, false);
            }
        }
    }
}
