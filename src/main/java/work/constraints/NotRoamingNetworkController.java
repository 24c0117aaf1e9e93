/*
 * Network constraint check for work whose required network type is NOT_ROAMING. It reads from the
 * shared network state tracker obtained from Trackers for the given context and executor.
 */
package work.constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.NetworkType;

import androidx.work.impl.constraints.trackers.Trackers;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.constraints.NetworkState;

public class NotRoamingNetworkController extends ConstraintController<NetworkState> {
    /**
     * Tag used by the debug log that explains the pre-API-24 fallback.
     */
    private static final String tag = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NotRoamingNetworkController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean isWorkSpecConstrained(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    boolean isStateSatisfied(NetworkState state) {
        boolean z = false;
        if (Build.VERSION.SDK_INT < 24) {
            Logger.get().debug(tag, "Not-roaming network constraint is not supported before API 24, only checking for connected state.");
            return !state.isConnected();
        }
        if (!state.isConnected() || !state.isNotRoaming()) {
            z = true;
        }
        return z;
    }
}
