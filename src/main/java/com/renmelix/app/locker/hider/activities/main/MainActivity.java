/*
 * Main screen of the locker. It loads the installed apps through MainPresenter's background task
 * and, in the MainContractView callback, builds two tabbed fragments that both receive the full
 * loaded list. initData creates the search dialog and sets up the banner and AdManager, then
 * starts or refreshes LockService through LockServiceManager. A navigation drawer offers settings,
 * rating, privacy policy, more apps and sharing, all routed through the single onClick. Update
 * checks run in initViews and again on every resume, and pausing, stopping or confirming exit
 * writes "NULL" to the last_load_package_name preference.
 */
package com.renmelix.app.locker.hider.activities.main;

import ads.AdEventListener;
import ads.AdManager;
import ads.AdShownCallback;
import ads.AdsInitializationListener;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.BaseLockActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.renmelix.app.locker.hider.R;
import com.renmelix.app.locker.hider.model.CommLockInfo;
import com.renmelix.app.locker.hider.services.LockService;

import contract.MainContractView;

import dialogs.SearchDialog;

import g8.LockServiceManager;

import home.BannerAdListener;
import home.MainAdsInitListener;
import home.RatingNotNowClickListener;
import home.RatingSubmitClickListener;
import home.SystemAppsFragment;
import home.ThirdPartyAppsFragment;
import home.UpdateInfoListener;

import java.util.ArrayList;
import java.util.List;

import presenters.MainPresenter;

import util.AppPreferences;
import util.PurchasePreferences;
import util.ScreenUtils;

import x3.d_2;
import x3.e_2;
import x3.g_2;
import x3.l_2;

public class MainActivity extends BaseLockActivity implements MainContractView, View.OnClickListener {

    public static final int INITIAL_STATE = 0;

    /**
     * Opens the drawer when tapped; it is hidden while the search dialog is up.
     */
    public ImageView hammerButton;
    public ImageView searchButton;

    public TextView searchEdit;

    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Rebuilt on each load, with titles and fragments at matching indexes.
     */
    public List<String> tabTitles;
    public List<Fragment> fragments;

    public MainPresenter presenter;
    public RelativeLayout topLayout;
    public SearchDialog searchDialog;
    public g_2 bannerAd;
    public RelativeLayout bannerContainer, adContainer;

    /**
     * Created in initViews and used again in onResume, which therefore assumes initViews has
     * already run.
     */
    public AppUpdateManager appUpdateManager;
    public DrawerLayout drawerLayout;
    public TextView settingsItem, rateUsItem, privacyPolicyItem, moreAppsItem, shareAppItem;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        hammerButton = findViewById(R.id.btn_hammer);
        searchEdit = findViewById(R.id.edit_search);
        searchButton = findViewById(R.id.btn_search);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        topLayout = findViewById(R.id.top_layout);
        bannerContainer = findViewById(R.id.banner_ad);
        adContainer = findViewById(R.id.adLayout);

        // Top padding equal to the status bar height keeps the top bar's content from sliding
        // under the status bar.
        topLayout.setPadding(0, ScreenUtils.getStatusBarHeight(MainActivity.this), 0, 0);

        presenter = new MainPresenter(this, this);
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this load run alongside other
        // AsyncTasks instead of waiting in the default serial queue.
        presenter.new LoadAppInfoTask(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        this.appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        Task<AppUpdateInfo> updateInfoTask = appUpdateManager.getAppUpdateInfo();
        // The update info is delivered on the main thread to UpdateInfoListener, which receives
        // this activity.
        updateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new UpdateInfoListener(this));


        drawerLayout = findViewById(R.id.drawer_layout);
        settingsItem = findViewById(R.id.drawer_settings);
        rateUsItem = findViewById(R.id.drawer_rateUs);
        privacyPolicyItem = findViewById(R.id.drawer_ppolicy);
        moreAppsItem = findViewById(R.id.drawer_moreapps);
        shareAppItem = findViewById(R.id.drawer_shareapp);

        // Drawer entries share this activity's onClick, which dispatches on the view id.
        settingsItem.setOnClickListener(this);
        rateUsItem.setOnClickListener(this);
        privacyPolicyItem.setOnClickListener(this);
        moreAppsItem.setOnClickListener(this);
        shareAppItem.setOnClickListener(this);
    }

    @Override
    public void bindClickListeners() {
        hammerButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // Relies on searchDialog, which is only created in initData and is null until then.
        searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override // android.content.DialogInterface.OnDismissListener
            public final void onDismiss(DialogInterface dialogInterface) {
                // Each dismissal reruns the same load task as initViews and brings back the hammer
                // button that onClick hid when the search opened.
                presenter.new LoadAppInfoTask(null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                hammerButton.setVisibility(View.VISIBLE);
            }
        });
    }
    @Override
    public void initData() {
        searchDialog = new SearchDialog(this);
        // l_2.a is called here for every user with MainAdsInitListener, and again below with
        // AdsInitializationListener only for users without the purchase flag.
        l_2.a(this, new MainAdsInitListener(this));
        bannerAd = new g_2(this);
        bannerAd.setAdUnitId(getString(R.string.bannerId));
        bannerContainer.addView(bannerAd);
        d_2 adRequest = new d_2(new d_2.a_2());
        bannerAd.setAdSize(e_2.h);
        bannerAd.a(adRequest);
        bannerAd.setAdListener(new BannerAdListener(this));

        // Drops any AdManager.currentAd left from before; the inner null test only skips a
        // needless write.
        if (AdManager.getInstance() != null) {
            if (AdManager.currentAd != null) {
                AdManager.currentAd = null;
            }
        }
        AdManager adManager = AdManager.getInstance();
        // Replaces any listener left on the shared manager with an anonymous one that overrides
        // nothing.
        adManager.adEventListener = new AdEventListener() {};
        adManager.purchasePreferences = PurchasePreferences.getInstance(this);
        // Reads the static PurchasePreferences.preferences; a missing "getAppPurchased" key counts
        // as false, so the call inside runs.
        if (!PurchasePreferences.preferences.getBoolean("getAppPurchased", false)) {
            l_2.a(this, new AdsInitializationListener(adManager, this));
        }


        // Each handle gets this activity as its context before use. LockService is started only
        // when isServiceRunning reports it stopped, and refresh runs in both cases.
        LockServiceManager serviceHelper = LockServiceManager.getInstance();
        serviceHelper.context = this;
        if (!serviceHelper.isServiceRunning(LockService.class)) {
            LockServiceManager serviceHelper2 = LockServiceManager.getInstance();
            serviceHelper2.context = this;
            serviceHelper2.startService(LockService.class);
        }
        LockServiceManager serviceHelper3 = LockServiceManager.getInstance();

        serviceHelper3.context = this;
        serviceHelper3.refresh();


    }

    /**
     * Request code handed to the immediate update flow in onResume; onActivityResult only forwards
     * to super, so the flow's result is not acted on here.
     */
    public int requestCode = 101;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        try {
            // Clearing after super has written discards the saved view and fragment state, so a
            // recreated activity restores none of it; a failure here is only printed.
            bundle.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onLockedAppsLoaded(List<CommLockInfo> datas) {
        for (CommLockInfo data : datas) {
            data.isSysApp();
        }
        // Titles and fragments are added in the same order because the pager reads both lists at
        // the same index.
        tabTitles = new ArrayList();
        tabTitles.add("System Apps");
        tabTitles.add("Third-party Apps");
        Fragment fragment = new SystemAppsFragment();
        Bundle bundle = new Bundle();
        // The cast requires datas to be an ArrayList, otherwise it throws ClassCastException; both
        // fragments get that same list under the key "data".
        bundle.putParcelableArrayList("data", (ArrayList) datas);
        fragment.setArguments(bundle);
        Fragment fragment2 = new ThirdPartyAppsFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putParcelableArrayList("data", (ArrayList) datas);
        fragment2.setArguments(bundle2);
        fragments = new ArrayList();
        fragments.add(fragment);
        fragments.add(fragment2);
        // A new adapter is set on every load, and setupWithViewPager rebuilds the tabs from its
        // page titles.
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(mainPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first and the exit dialog is not shown; back only reaches the
        // dialog when the drawer is shut.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }
        Dialog dialog = new Dialog(MainActivity.this);
        // Any exception from the window call is ignored, so the dialog still shows, only without
        // the transparent background.
        try { dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); } catch (Exception e) { }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog_layout);
        dialog.setCancelable(true);
        Button yesButton = (Button) dialog.findViewById(R.id.yes);
        Button noButton = (Button) dialog.findViewById(R.id.no);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing the string "NULL" to last_load_package_name before finishing matches
                // what onPause and onStop do.
                AppPreferences.getInstance().preferences.edit().putString("last_load_package_name", "NULL").apply();
                dialog.dismiss();
                finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No closes the dialog only once the ad flow reports completion, whether or not an
                // ad was shown.
                AdManager.getInstance().showInterstitial(MainActivity.this, new AdShownCallback() {
                    @Override
                    public void onComplete(boolean show) {
                        dialog.dismiss();
                    }
                });
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Every click closes the drawer first, including the hammer tap, which then reopens it
        // below.
        drawerLayout.closeDrawer(Gravity.START);
        int id = view.getId();
        // Trace: the hammer id skips this block and reaches openDrawer at the end, and the search
        // button opens the dialog. Any other id goes to the switch, where every case returns, so
        // only the hammer reaches the end. The search field's own id has no case and does nothing
        // beyond closing the drawer.
        if (id != R.id.btn_hammer ) {
            if ( id == R.id.btn_search) {
                searchDialog.show();
                // The text is cleared each time so a previous query does not carry over.
                searchDialog.searchEdit.setText("");
                // INVISIBLE keeps the button's space until the dismiss listener shows it again.
                hammerButton.setVisibility(View.INVISIBLE);
                return;
            }
            switch (view.getId()) {
                case R.id.drawer_moreapps:
                    try {
                        // The market URI opens the Play Store app; when no activity handles it,
                        // the catch opens the publisher's page on the web instead.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.account_name)));
                        startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.account_name))));
                        return;
                    }
                case R.id.drawer_rateUs:
                    Dialog dialog = new Dialog(MainActivity.this);
                    try { dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); } catch (Exception e) {}
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.rating_dialog_layout);
                    dialog.setCancelable(true);
                    Button button2 = (Button) dialog.findViewById(R.id.submit);
                    ImageView imageView = (ImageView) dialog.findViewById(R.id.notNow);
                    RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.rating_bar);
                    // Both listeners receive this activity and the dialog, and the submit listener
                    // also gets the rating bar.
                    button2.setOnClickListener(new RatingSubmitClickListener(this, ratingBar, dialog));
                    imageView.setOnClickListener(new RatingNotNowClickListener(this, dialog));
                    dialog.show();
                    return;
                case R.id.drawer_settings:
                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                    return;
                case R.id.drawer_shareapp:
                    String packageName = getPackageName();
                    Intent intent2 = new Intent();
                    intent2.setAction(Intent.ACTION_SEND);
                    // The store link is built from getPackageName at run time, so it follows the
                    // installed package.
                    intent2.putExtra(Intent.EXTRA_TEXT, "Hi, download this Awesome " + getResources().getString(R.string.app_name) + ":  \nhttps://play.google.com/store/apps/details?id=" + packageName);
                    intent2.setType("text/plain");
                    // createChooser makes the system ask which app to send with, under the title
                    // "Share Link via".
                    startActivity(Intent.createChooser(intent2, "Share Link via"));
                    return;
                case R.id.drawer_ppolicy:
                    startActivity(new Intent(MainActivity.this, PrivacyPolicyAct.class));
                    return;
                default:
                    return;
            }
        }
        try {
            drawerLayout.openDrawer(Gravity.START);
        } catch (Exception e) {

        }



    }
    @Override
    public void onStop() {
        // Writes "NULL" as text rather than removing the key, so readers see that string, not a
        // missing value.
        AppPreferences.getInstance().preferences.edit().putString("last_load_package_name", "NULL").apply();
        super.onStop();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the app reconnects to an update in progress.
        Task<AppUpdateInfo> updateInfoTask = this.appUpdateManager.getAppUpdateInfo();
        updateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo updateInfo) {
                // The flow starts only for an update already in progress; any other status is
                // ignored.
                if (updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        // IMMEDIATE blocks the app until the update completes, and requestCode 101
                        // tags the result; a failed intent send is only printed.
                        appUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, MainActivity.this, requestCode);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    @Override
    public void onPause() {
        AppPreferences.getInstance().preferences.edit().putString("last_load_package_name", "NULL").apply();
        super.onPause();
    }

    /**
     * Implementation of ViewPager PagerAdapter
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        /**
         * Stored by reference. getCount uses titles while getItem uses fragments, so the two lists
         * must be the same length.
         */
        public List<Fragment> fragments;
        public List<String> titles;

        public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Each load brings new fragments; an id of their own keeps the pager from reusing those of
         * the last load.
         */
        @Override
        public long getItemId(int position) {
            return System.identityHashCode(fragments.get(position));
        }
    }
}
