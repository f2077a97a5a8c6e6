/*
 * Every change to the text either clears the results at once, when the text is empty, or starts a
 * MainPresenter LoadAppInfoTask with that text. onLockedAppsLoaded, the MainContractView callback
 * given to the presenter, then shows the rows bound to this dialog's LockRecorder.
 */
package dialogs;

import android.app.Dialog;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmelix.app.locker.hider.R;
import com.renmelix.app.locker.hider.activities.main.MainActivity;
import com.renmelix.app.locker.hider.model.CommLockInfo;

import contract.MainContractView;

import data.LockRecorder;

import home.AppListAdapter;

import java.util.ArrayList;
import java.util.List;

import presenters.MainPresenter;

/**
 * Lists the apps whose names contain the typed text, with their lock boxes; empty text lists none.
 */
public class SearchDialog extends Dialog implements MainContractView {
    public EditText searchEdit;
    public RecyclerView resultList;
    public MainPresenter presenter;
    public LockRecorder lockRecorder;

    public SearchDialog(MainActivity activity) {
        // The no-action-bar device theme makes the dialog fill the screen rather than float.
        super(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        setContentView(R.layout.dialog_search);
        searchEdit = findViewById(R.id.search_edit);
        resultList = findViewById(R.id.search_list);
        resultList.setLayoutManager(new LinearLayoutManager(activity));
        presenter = new MainPresenter(this, activity);
        lockRecorder = new LockRecorder(activity);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    onLockedAppsLoaded(new ArrayList<>());
                } else {
                    // executeOnExecutor with THREAD_POOL_EXECUTOR lets these tasks run in parallel
                    // instead of one at a time on AsyncTask's serial default.
                    presenter.new LoadAppInfoTask(s.toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    @Override
    public void onLockedAppsLoaded(List<CommLockInfo> apps) {
        // A fresh adapter is set for each result, replacing every row shown before.
        resultList.setAdapter(new AppListAdapter(apps, lockRecorder));
    }
}
