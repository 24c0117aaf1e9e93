package work.constraints;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import trackers.TrackerFactory;

import model.WorkSpec;

import executor.WorkTaskExecutor;

import network.NetworkState;

public class UnmeteredNetworkController extends ConstraintController<NetworkState> {
    public UnmeteredNetworkController(Context context, WorkTaskExecutor taskExecutor) {
        super(TrackerFactory.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean isWorkSpecConstrained(WorkSpec workSpec) {
        // UNMETERED always applies. TEMPORARILY_UNMETERED applies here only on API 30 and above.
        boolean z = true;
        if (workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED) {
            return true;
        }
        if (Build.VERSION.SDK_INT < 30 || workSpec.constraints.getRequiredNetworkType() != NetworkType.TEMPORARILY_UNMETERED) {
            z = false;
        }
        return z;
    }

    /**
     * True means the network is down or metered, so the work stays held.
     */
    @Override
    boolean isStateSatisfied(NetworkState state) {
        return !state.isConnected() || state.isMetered();
    }
}
