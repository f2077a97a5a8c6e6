package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renmelix.app.locker.hider.LockApplication;

/**
 * The app's screens: onCreate sets the layout, then calls initViews, initData and
 * bindClickListeners in that order. LockApplication tracks each screen while it lives.
 */
public abstract class BaseLockActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState);

    public abstract void initData();

    public abstract void bindClickListeners();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews, so its findViewById calls find the views.
        setContentView(getLayoutId());
        LockApplication.activities.add(this);
        initViews(savedInstanceState);
        initData();
        bindClickListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed here so LockApplication.activities keeps no finished screens.
        LockApplication.activities.remove(this);
    }

    public void closeActivity() {
        finish();
    }
}
