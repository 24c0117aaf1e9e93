/*
 * Brings each entity's installed flag in line with the device's package state, and returns only
 * the entities whose flag changed, so callers get a list of changes.
 */
package app.gift;

import android.app.Application;

import util.AppContext;
import app.device.PackageUtils;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class InstalledStateUpdater implements GiftQuery<List<GiftEntity>> {

    @Override
    public List<GiftEntity> query(List<GiftEntity> collection) {
        ArrayList<GiftEntity> result = new ArrayList<>();
        Application app = AppContext.getInstance().getApplication();
        // Without an application nothing is checked, and an empty list is returned.
        if (app != null) {
            for (GiftEntity item : collection) {
                boolean installed = PackageUtils.isInstalled(app, item.getPackageName());
                // Items whose flag already matches are left out of the result.
                if (item.isInstalled() != installed) {
                    item.setInstalled(installed);
                    result.add(item);
                }
            }
        }
        return result;
    }
}
