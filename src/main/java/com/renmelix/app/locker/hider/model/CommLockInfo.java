/*
 * Holds one app row: package, label, lock state and whether it is a system app. It can be passed
 * through a Parcel.
 */
package com.renmelix.app.locker.hider.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A launchable app in the lock lists.
 */
public class CommLockInfo implements Parcelable {
    public String packageName;
    public String appName;
    public boolean locked;
    public boolean sysApp;

    public CommLockInfo(String packageName, String appName, boolean locked, boolean sysApp) {
        this.packageName = packageName;
        this.appName = appName;
        this.locked = locked;
        this.sysApp = sysApp;
    }

    public boolean isSysApp() {
        return sysApp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go in a fixed order, with each boolean written as 1 or 0; createFromParcel must
        // read them in the same order, so the two change together.
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeInt(locked ? 1 : 0);
        dest.writeInt(sysApp ? 1 : 0);
    }

    public static final Creator<CommLockInfo> CREATOR = new Creator<CommLockInfo>() {
        @Override
        public CommLockInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the written order; any
            // int other than 1 reads as false.
            return new CommLockInfo(in.readString(), in.readString(), in.readInt() == 1, in.readInt() == 1);
        }

        @Override
        public CommLockInfo[] newArray(int size) {
            return new CommLockInfo[size];
        }
    };
}
