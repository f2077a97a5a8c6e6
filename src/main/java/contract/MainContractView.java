/*
 * The callback that receives a loaded list of app rows, as SearchDialog implements it.
 */
package contract;

import com.renmelix.app.locker.hider.model.CommLockInfo;

import java.util.List;

public interface MainContractView {
    void onLockedAppsLoaded(List<CommLockInfo> apps);
}
