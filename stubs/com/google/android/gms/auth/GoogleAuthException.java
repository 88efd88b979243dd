// Stand-in for the Google Play services app on the device (a sign-in service), which is not here:
// a token could not be had.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
