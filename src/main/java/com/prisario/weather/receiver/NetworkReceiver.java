/*
 * Broadcast receiver that, for any intent it receives, checks every network the
 * ConnectivityManager reports and posts a NetworkAvailableEvent through MainThreadPoster if at
 * least one is connected. The intent's contents are not read.
 */
package com.prisario.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import weather.model.NetworkAvailableEvent;

import app.mainthread.MainThreadPoster;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Network[] networks;
            networks = connectivityManager.getAllNetworks();
            NetworkInfo networkInfo;
            for (Network mNetwork : networks) {
                networkInfo = connectivityManager.getNetworkInfo(mNetwork);
                if (networkInfo != null && networkInfo.isConnected()) {
                    MainThreadPoster.getInstance().post(new NetworkAvailableEvent());
                    // Stops at the first connected network, so one broadcast yields at most one
                    // event.
                    break;
                }
            }
        }
    }
}
