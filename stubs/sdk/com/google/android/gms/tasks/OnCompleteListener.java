// Stand-in for the Google Play services interface com.google.android.gms.tasks.OnCompleteListener (no Google service is contacted).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
