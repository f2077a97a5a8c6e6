/*
 * Stores two string sets in the shared preferences: the locked packages and the packages open
 * after an unlock. Each query reads a fresh copy of a set, and each change writes the whole set
 * back only when it actually changed. Unlocking through setLocked also removes the package's open
 * mark.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.renmelix.app.locker.hider.model.CommLockInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import util.AppPreferences;

/**
 * The lock records, kept in AppPreferences: the locked packages, and those of them open for this
 * visit.
 */
public class LockRecorder {
    public static final String LOCKED_KEY = "locked_packages";
    public static final String OPEN_KEY = "open_packages";

    public Context context;

    public LockRecorder(Context context) {
        this.context = context;
    }

    /**
     * The launchable apps but this one, sorted by name, each with its lock state.
     */
    public ArrayList<CommLockInfo> loadApps() {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<CommLockInfo> apps = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            ApplicationInfo app = info.activityInfo.applicationInfo;
            // Skips this app and any package already listed, since one package can have several
            // launcher activities.
            if (app.packageName.equals(context.getPackageName()) || !seen.add(app.packageName)) {
                continue;
            }
            boolean sysApp = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            apps.add(new CommLockInfo(app.packageName, String.valueOf(app.loadLabel(pm)), isLocked(app.packageName), sysApp));
        }
        // Sorted by label with case ignored; for example "camera" comes before "Clock".
        Collections.sort(apps, (a, b) -> a.appName.compareToIgnoreCase(b.appName));
        return apps;
    }

    public Set<String> lockedPackages() {
        return read(LOCKED_KEY);
    }

    public boolean isLocked(String packageName) {
        return read(LOCKED_KEY).contains(packageName);
    }

    public void setLocked(String packageName, boolean locked) {
        change(LOCKED_KEY, packageName, locked);
        if (!locked) {
            change(OPEN_KEY, packageName, false);
        }
    }

    public boolean isOpen(String packageName) {
        return read(OPEN_KEY).contains(packageName);
    }

    /**
     * locked false marks the package open for this visit; true locks it again.
     */
    public void recordUnlock(String packageName, boolean locked) {
        change(OPEN_KEY, packageName, !locked);
    }

    /**
     * Locks every open app again.
     */
    public void lockAll() {
        // After the key is removed, read returns an empty set, so isOpen is false for every
        // package.
        preferences().edit().remove(OPEN_KEY).apply();
    }

    private Set<String> read(String key) {
        // getStringSet's result must not be modified, so a copy is made, and a missing key reads
        // as an empty set.
        return new HashSet<>(preferences().getStringSet(key, Collections.<String>emptySet()));
    }

    private void change(String key, String packageName, boolean add) {
        Set<String> packages = read(key);
        // add and remove report whether the set changed, so adding a duplicate or removing an
        // absent package writes nothing.
        if (add ? packages.add(packageName) : packages.remove(packageName)) {
            preferences().edit().putStringSet(key, packages).apply();
        }
    }

    private SharedPreferences preferences() {
        return AppPreferences.getInstance().preferences;
    }
}
