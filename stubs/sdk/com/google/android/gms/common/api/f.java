// Stand-in for the Google Play services API client class com.google.android.gms.common.api.f (no Google service is contacted).
package com.google.android.gms.common.api;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.a_2;

public abstract class f {

    /** Stops the client's automatic management by the activity. */
    public abstract void a(FragmentActivity activity);

    /** Whether the client is connected. */
    public abstract boolean j();

    /** Disconnects the client. */
    public abstract void g();

    /** Listener for a failed connection. */
    public interface c_2 {

        void a(a_2 connectionResult);
    }
}
