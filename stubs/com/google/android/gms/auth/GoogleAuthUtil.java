// Stand-in for the Google Play services app on the device (a sign-in service), which is not here:
// OAuth tokens are those that AccountManager holds for the account and scope. With none granted,
// the consent screen is asked for; it carries the account name and the scope as extras.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GoogleApiAvailability;

public final class GoogleAuthUtil {
    public static final String ACCOUNT_TYPE = "com.google";
    public static final String ACTION_CONSENT = "com.google.android.gms.auth.CONSENT";
    public static final String EXTRA_SCOPE = "scope";

    public static String getToken(Context ctx, String accountName, String scope) throws GoogleAuthException {
        AccountManager accountManager = AccountManager.get(ctx.getApplicationContext());
        String token = accountManager.peekAuthToken(new Account(accountName, ACCOUNT_TYPE), scope);
        if (token == null) {
            Intent consent = new Intent(ACTION_CONSENT).setPackage(GoogleApiAvailability.PACKAGE)
                    .putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName)
                    .putExtra(EXTRA_SCOPE, scope);
            throw new UserRecoverableAuthException("NeedPermission", consent);
        }
        return token;
    }

    public static void clearToken(Context ctx, String token) {
        AccountManager.get(ctx.getApplicationContext()).invalidateAuthToken(ACCOUNT_TYPE, token);
    }
}
