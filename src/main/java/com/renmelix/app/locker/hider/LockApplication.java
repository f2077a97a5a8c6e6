/*
 * Application class that, on start, publishes itself through a static field and initializes
 * LitePal. It then fills in the AppPreferences singleton's context and shared preferences where
 * they are still null, and creates a static registry of lock activities. closeActivities later
 * closes the registered activities and empties that registry.
 */
package com.renmelix.app.locker.hider;

import android.preference.PreferenceManager;

import base.BaseLockActivity;

import com.renmelix.app.locker.hider.activities.patternlockact.PatternUnlockActivity;

import util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

import androidx.multidex.MultiDexApplication;

public class LockApplication extends MultiDexApplication {
    public static LockApplication instance;

    public static List<BaseLockActivity> activities;

    public void closeActivities() {
        try {
            for (BaseLockActivity act : activities) {
                if (act != null) {
                    // PatternUnlockActivity instances are not closed here, yet the clear below
                    // still drops them from the list.
                    if (!(act instanceof PatternUnlockActivity)) {
                        act.closeActivity();
                    }
                }
            }
            this.activities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LockApplication.instance = this;
        LitePal.initialize(instance);
        AppPreferences appPreferences = AppPreferences.getInstance();
        if (appPreferences.context == null) {
            appPreferences.context = LockApplication.instance;
        }
        if (appPreferences.preferences == null) {
            // Needs the context set just above, so these two steps must keep this order.
            appPreferences.preferences = PreferenceManager.getDefaultSharedPreferences(appPreferences.context);
        }

        this.activities = new ArrayList<BaseLockActivity>();
    }
}
