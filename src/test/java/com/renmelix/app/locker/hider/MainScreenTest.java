/*
 * Tests the main screen under Robolectric with two installed apps. Calculator, installed with the
 * flag true, is listed in tab 0, and Notes, installed with false, in tab 1. Before each test,
 * MainActivity is built, resumed and idled so its lists are filled. The tests cover the app tabs
 * and their lock boxes, search, the drawer items and the rating dialog, back handling, the ad
 * banner and the update flow, and LockApplication closing open screens.
 */
package com.renmelix.app.locker.hider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.renmelix.app.locker.hider.activities.main.MainActivity;
import com.renmelix.app.locker.hider.activities.main.PrivacyPolicyAct;
import com.renmelix.app.locker.hider.activities.main.SettingsActivity;
import com.renmelix.app.locker.hider.activities.patternlockact.PatternUnlockActivity;
import com.renmelix.app.locker.hider.model.CommLockInfo;

import data.LockRecorder;

import home.UpdateInfoListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestCase {
    private MainActivity main;

    @Before
    public void openMain() {
        installApp("com.example.calculator", "Calculator", true);
        installApp("com.example.notes", "Notes", false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
    }

    /**
     * Reads the app_name text of each row attached to the list. Only bound children are seen,
     * which is enough for these one-item lists.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        return names;
    }

    /** Slides the drawer as the frames that Robolectric does not draw would. */
    private void settleDrawer() {
        // Twenty rounds of idle(50) followed by computeScroll, 1000 in total, let the drawer
        // finish sliding.
        for (int i = 0; i < 20; i++) {
            idle(50);
            main.drawerLayout.computeScroll();
        }
    }

    /**
     * The root view of each tab fragment is the RecyclerView itself, hence the cast.
     */
    private RecyclerView tab(int index) {
        return (RecyclerView) main.fragments.get(index).getView();
    }

    @Test
    public void tabsListAppsAndTheLockBoxLocksThem() {
        assertEquals("Third-party Apps", main.viewPager.getAdapter().getPageTitle(1));
        assertEquals(List.of("Calculator"), names(tab(0)));
        assertEquals(List.of("Notes"), names(tab(1)));

        ((CheckBox) tab(1).getChildAt(0).findViewById(R.id.lock_box)).performClick();
        assertTrue(new LockRecorder(app).isLocked("com.example.notes"));
        main.presenter.new LoadAppInfoTask(null).execute();
        idle(100);
        // The test expects Notes at index 1 of this reloaded list, and that its entry, like the
        // redrawn box, shows as locked.
        ArrayList<CommLockInfo> data = main.fragments.get(1).getArguments().getParcelableArrayList("data");
        assertTrue(data.get(1).locked);
        assertTrue(((CheckBox) tab(1).getChildAt(0).findViewById(R.id.lock_box)).isChecked());

        ((CheckBox) tab(1).getChildAt(0).findViewById(R.id.lock_box)).performClick();
        assertFalse(new LockRecorder(app).isLocked("com.example.notes"));
    }

    @Test
    public void searchListsMatchingAppsAndClosingShowsTheHammer() {
        // Opening search hides the hammer button until the dialog is dismissed.
        main.searchButton.performClick();
        assertTrue(main.searchDialog.isShowing());
        assertEquals(View.INVISIBLE, main.hammerButton.getVisibility());
        main.searchDialog.searchEdit.setText("calc");
        idle(100);
        assertEquals(List.of("Calculator"), names(main.searchDialog.resultList));
        // Clearing the query empties the results instead of listing every app.
        main.searchDialog.searchEdit.setText("");
        idle(100);
        assertEquals(0, main.searchDialog.resultList.getAdapter().getItemCount());
        main.searchDialog.dismiss();
        idle(100);
        assertEquals(View.VISIBLE, main.hammerButton.getVisibility());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        // The hammer button opens the drawer from the start edge.
        main.hammerButton.performClick();
        settleDrawer();
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
        main.settingsItem.performClick();
        assertEquals(SettingsActivity.class.getName(), nextActivity().getComponent().getClassName());
        main.privacyPolicyItem.performClick();
        assertEquals(PrivacyPolicyAct.class.getName(), nextActivity().getComponent().getClassName());
        main.shareAppItem.performClick();
        // Sharing starts a chooser. The text of its wrapped intent ends with this package's store
        // details id.
        Intent share = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        main.moreAppsItem.performClick();
        assertTrue(nextActivity().getDataString().startsWith("market://search?q=pub:"));
    }

    @Test
    public void rateUsAsksForStarsThenSendsGoodRatingsToTheStore() {
        main.rateUsItem.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar stars = dialog.findViewById(R.id.rating_bar);
        // Submitting with no stars only shows a toast and leaves the dialog open.
        dialog.findViewById(R.id.submit).performClick();
        assertEquals(main.getString(R.string.rating_select_stars), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Two stars thank the user and close without opening the store. Five stars open the market
        // details link for this package.
        stars.setRating(2);
        dialog.findViewById(R.id.submit).performClick();
        assertEquals(main.getString(R.string.rating_thanks), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertNull(nextActivity());

        main.rateUsItem.performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(5);
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), nextActivity().getDataString());

        main.rateUsItem.performClick();
        dialog = ShadowDialog.getLatestDialog();
        // notNow just closes the dialog.
        dialog.findViewById(R.id.notNow).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backClosesTheDrawerFirstThenAsksBeforeLeaving() {
        main.drawerLayout.openDrawer(Gravity.START);
        settleDrawer();
        // With the drawer open, the first back only closes it and shows no dialog.
        main.onBackPressed();
        settleDrawer();
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // With the drawer closed, back asks before exiting, and no keeps the screen open.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        // Answering yes resets last_load_package_name to the string NULL and finishes.
        prefs.edit().putString("last_load_package_name", "com.example.notes").apply();
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals("NULL", prefs.getString("last_load_package_name", null));
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannerWithoutAdHidesAndOfferedUpdateStartsImmediateFlow() {
        // With no ad loaded, the banner container is GONE.
        assertEquals(View.GONE, main.adContainer.getVisibility());

        // The fake reports an immediate-type update with available version code 2.
        // UpdateInfoListener, given that info, is expected to start the immediate flow on the
        // fake.
        FakeAppUpdateManager store = new FakeAppUpdateManager(main);
        store.setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
        main.appUpdateManager = store;
        store.getAppUpdateInfo().addOnSuccessListener(new UpdateInfoListener(main));
        idle(100);
        assertTrue(store.isImmediateFlowVisible());
    }

    @Test
    public void applicationClosesEveryScreenButTheUnlockScreen() {
        // An unlock screen is opened beside main. closeActivities finishes the tracked screens,
        // leaves the unlock screen running and empties the static list.
        PatternUnlockActivity unlock = Robolectric.buildActivity(PatternUnlockActivity.class,
                new Intent().putExtra("lock_package_name", app.getPackageName())).setup().get();
        assertTrue(LockApplication.activities.contains(main));
        ((LockApplication) app).closeActivities();
        assertTrue(main.isFinishing());
        assertFalse(unlock.isFinishing());
        assertTrue(LockApplication.activities.isEmpty());
    }
}
