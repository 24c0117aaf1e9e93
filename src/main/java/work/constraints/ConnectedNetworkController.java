/*
 * Network constraint check for work whose required network type is CONNECTED. It reads from the
 * shared network state tracker obtained from Trackers for the given context and executor.
 */
package work.constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import androidx.work.impl.constraints.trackers.Trackers;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.constraints.NetworkState;

public class ConnectedNetworkController extends ConstraintController<NetworkState> {
    public ConnectedNetworkController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean isWorkSpecConstrained(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    /**
     * Returns true when the state is disconnected. On API 26 and later it also returns true when
     * the network is connected but not validated; below 26 validation is not checked.
     */
    @Override
    boolean isStateSatisfied(NetworkState state) {
        boolean z = false;
        if (Build.VERSION.SDK_INT < 26) {
            return !state.isConnected();
        }
        if (!state.isConnected() || !state.isValidated()) {
            z = true;
        }
        return z;
    }
}
