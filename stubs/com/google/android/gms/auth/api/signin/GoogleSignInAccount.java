// Stand-in for the Google Play services app on the device (a sign-in service), which is not here:
// a signed-in account.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final Account account;

    GoogleSignInAccount(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{" + account.name + "}";
    }
}
