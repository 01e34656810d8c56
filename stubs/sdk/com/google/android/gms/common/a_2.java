// Stand-in for the Google Play services connection result class com.google.android.gms.common.a_2 (no Google service is contacted).
package com.google.android.gms.common;

public class a_2 {
}
