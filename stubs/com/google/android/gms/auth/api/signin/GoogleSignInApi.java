// Stand-in for the Google Play services app on the device (a sign-in service), which is not here:
// silent sign-in takes the device's first Google account from AccountManager.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public PendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        AccountManager accountManager = AccountManager.get(client.getContext().getApplicationContext());
        Account[] accounts = accountManager.getAccountsByType(GoogleAuthUtil.ACCOUNT_TYPE);
        if (accounts.length == 0) {
            return new PendingResult<>(new GoogleSignInResult(new Status(Status.SIGN_IN_REQUIRED), null));
        }
        return new PendingResult<>(new GoogleSignInResult(new Status(0), new GoogleSignInAccount(accounts[0])));
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN).setPackage(GoogleApiAvailability.PACKAGE);
    }
}
