package home;

import com.renmelix.app.locker.hider.model.CommLockInfo;

/**
 * The apps of the "data" list that are not system apps.
 */
public class ThirdPartyAppsFragment extends SystemAppsFragment {

    /**
     * Inverts the filter, so the two fragments split the same list with no app in both.
     */
    @Override
    public boolean shows(CommLockInfo app) {
        return !app.isSysApp();
    }
}
