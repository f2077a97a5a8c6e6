/*
 * Holds the view and context used by the inner LoadAppInfoTask. The task loads apps through
 * LockRecorder off the main thread, optionally filters them by name, and hands the result to
 * MainContractView.onLockedAppsLoaded on the main thread.
 */
package presenters;

import android.content.Context;
import android.os.AsyncTask;

import com.renmelix.app.locker.hider.model.CommLockInfo;

import contract.MainContractView;

import data.LockRecorder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads the app lists for MainActivity and the search.
 */
public class MainPresenter {
    public MainContractView view;
    public Context context;

    public MainPresenter(MainContractView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * All launchable apps (keyword null), or those whose names contain the keyword, ignoring case.
     */
    public class LoadAppInfoTask extends AsyncTask<Void, Void, List<CommLockInfo>> {
        public String keyword;

        public LoadAppInfoTask(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public List<CommLockInfo> doInBackground(Void... params) {
            ArrayList<CommLockInfo> apps = new LockRecorder(context).loadApps();
            if (keyword == null) {
                // A null keyword returns LockRecorder's list without any filtering.
                return apps;
            }
            // Both sides are lower-cased with Locale.ROOT, so the keyword "MAP" matches "Maps"
            // whatever the device language; an empty keyword matches every app.
            String wanted = keyword.toLowerCase(Locale.ROOT);
            ArrayList<CommLockInfo> found = new ArrayList<>();
            for (CommLockInfo app : apps) {
                if (app.appName.toLowerCase(Locale.ROOT).contains(wanted)) {
                    found.add(app);
                }
            }
            return found;
        }

        @Override
        public void onPostExecute(List<CommLockInfo> apps) {
            view.onLockedAppsLoaded(apps);
        }
    }
}
