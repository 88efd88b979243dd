// Stand-in for the Google Play services app on the device (a sign-in service), which is not here:
// receives a pending result.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
