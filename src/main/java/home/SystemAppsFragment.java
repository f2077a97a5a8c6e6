/*
 * Builds its RecyclerView in code and filters the parcelable "data" argument through shows(),
 * which subclasses override to pick a different subset.
 */
package home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmelix.app.locker.hider.model.CommLockInfo;

import data.LockRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * The system apps of the "data" list, each with its lock box.
 */
public class SystemAppsFragment extends Fragment {

    /**
     * Filter hook called once per app in onCreateView; returning true keeps the app in this
     * fragment's list.
     */
    public boolean shows(CommLockInfo app) {
        return app.isSysApp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<CommLockInfo> apps = new ArrayList<>();
        // requireArguments throws if the fragment was created without arguments, and the "data"
        // key must hold the list.
        ArrayList<CommLockInfo> data = requireArguments().getParcelableArrayList("data");
        for (CommLockInfo app : data) {
            if (shows(app)) {
                apps.add(app);
            }
        }
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new AppListAdapter(apps, new LockRecorder(inflater.getContext())));
        return list;
    }
}
