/*
 * Pairs a display title with a duration in milliseconds and can be passed through a Parcel;
 * toString returns the title, so widgets that print their items show it.
 */
package d8;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A relock time: how long an unlocked app stays open after it leaves the front.
 */
public class LockTimeItem implements Parcelable {
    public String title;
    public long milliseconds;

    public LockTimeItem(String title, long milliseconds) {
        this.title = title;
        this.milliseconds = milliseconds;
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The title is written first and then the milliseconds; createFromParcel reads them back
        // in that order.
        dest.writeString(title);
        dest.writeLong(milliseconds);
    }

    public static final Creator<LockTimeItem> CREATOR = new Creator<LockTimeItem>() {
        @Override
        public LockTimeItem createFromParcel(Parcel in) {
            return new LockTimeItem(in.readString(), in.readLong());
        }

        @Override
        public LockTimeItem[] newArray(int size) {
            return new LockTimeItem[size];
        }
    };
}
