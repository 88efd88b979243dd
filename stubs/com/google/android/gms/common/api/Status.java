// Stand-in for the Google Play services app on the device (a sign-in service), which is not here:
// the status of a call; code 0 is success.
package com.google.android.gms.common.api;

public final class Status {
    public static final int SIGN_IN_REQUIRED = 4;
    private final int code;

    public Status(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + code + "}";
    }
}
