// Stand-in for the Google Play services app on the device (a sign-in service), which is not here:
// names an API that a client is built with.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
