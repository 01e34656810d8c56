// Stand-in for the Google Play services class com.google.android.gms.common.api.GoogleApiClient (no Google service is contacted).
package com.google.android.gms.common.api;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {

    /** Stops the client's automatic management by the activity. */
    public abstract void stopAutoManage(FragmentActivity activity);

    /** Whether the client is connected. */
    public abstract boolean isConnected();

    /** Disconnects the client. */
    public abstract void disconnect();

    /** Listener for a failed connection. */
    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult connectionResult);
    }
}
