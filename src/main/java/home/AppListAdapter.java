/*
 * Binds a list of CommLockInfo to rows showing each app's icon, name and locked state. Ticking or
 * clearing a row's box writes the new state into the shared CommLockInfo object and also through
 * LockRecorder.setLocked for that package. Rows are recycled, so each bind first detaches the old
 * box listener before setting the box.
 */
package home;

import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmelix.app.locker.hider.R;
import com.renmelix.app.locker.hider.model.CommLockInfo;

import data.LockRecorder;

import java.util.List;

/**
 * Rows of apps, each with its icon, name and a lock box that locks or unlocks it.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    public List<CommLockInfo> apps;
    public LockRecorder lockRecorder;

    public AppListAdapter(List<CommLockInfo> apps, LockRecorder lockRecorder) {
        this.apps = apps;
        this.lockRecorder = lockRecorder;
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public CheckBox lockBox;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
            lockBox = itemView.findViewById(R.id.lock_box);
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_list, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        CommLockInfo app = apps.get(position);
        try {
            // An app that is no longer installed has no icon, so the row is left blank rather than
            // keeping the icon of the app that last used this recycled view.
            holder.icon.setImageDrawable(holder.itemView.getContext().getPackageManager().getApplicationIcon(app.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(null);
        }
        holder.name.setText(app.appName);
        // Cleared before setChecked, because otherwise the previous row's listener would fire and
        // record this row's state under the old package.
        holder.lockBox.setOnCheckedChangeListener(null);
        holder.lockBox.setChecked(app.locked);
        holder.lockBox.setOnCheckedChangeListener((box, checked) -> {
            app.locked = checked;
            lockRecorder.setLocked(app.packageName, checked);
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
