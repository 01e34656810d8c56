// Stand-in for the Google Play services class com.google.android.gms.common.ConnectionResult (no Google service is contacted).
package com.google.android.gms.common;

public class ConnectionResult {
}
