/*
 * Network constraint check for work whose required network type is METERED. It reads from the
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

public class MeteredNetworkController extends ConstraintController<NetworkState> {
    /**
     * Tag used by the debug log that explains the pre-API-26 fallback.
     */
    private static final String tag = Logger.tagWithPrefix("NetworkMeteredCtrlr");

    public MeteredNetworkController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean isWorkSpecConstrained(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED;
    }

    @Override
    boolean isStateSatisfied(NetworkState state) {
        boolean z = false;
        if (Build.VERSION.SDK_INT < 26) {
            Logger.get().debug(tag, "Metered network constraint is not supported before API 26, only checking for connected state.");
            return !state.isConnected();
        }
        if (!state.isConnected() || !state.isMetered()) {
            z = true;
        }
        return z;
    }
}
