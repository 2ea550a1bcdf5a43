package com.gallator.workspace.service.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receives the system's connectivity changes and passes the current state on as the local
 * broadcast "com.steer.service.network.NetworkAvailable" with the boolean extra
 * "isNetworkAvailable", which the screens listen for.
 */
public class NetworkStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isNetworkAvailable = activeNetwork != null && activeNetwork.isConnected();

        Intent networkIntent = new Intent("com.steer.service.network.NetworkAvailable");
        networkIntent.putExtra("isNetworkAvailable", isNetworkAvailable);
        LocalBroadcastManager.getInstance(context).sendBroadcast(networkIntent);
    }
}
