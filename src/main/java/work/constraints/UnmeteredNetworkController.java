/*
 * Network constraint check for work that requires an unmetered network, reading the shared network
 * state tracker from Trackers.
 */
package work.constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import androidx.work.impl.constraints.trackers.Trackers;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.impl.constraints.NetworkState;

public class UnmeteredNetworkController extends ConstraintController<NetworkState> {
    public UnmeteredNetworkController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean isWorkSpecConstrained(WorkSpec workSpec) {
        // UNMETERED matches on every API level, but TEMPORARILY_UNMETERED matches only from API
        // 30. z starts true and is cleared in every other case.
        boolean z = true;
        if (workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED) {
            return true;
        }
        if (Build.VERSION.SDK_INT < 30 || workSpec.constraints.getRequiredNetworkType() != NetworkType.TEMPORARILY_UNMETERED) {
            z = false;
        }
        return z;
    }

    @Override
    boolean isStateSatisfied(NetworkState state) {
        // True when the network is disconnected or metered; unlike the other network checks, this
        // one has no API-level branch.
        return !state.isConnected() || state.isMetered();
    }
}
