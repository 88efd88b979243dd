package com.netease.ntunisdk;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.atomic.AtomicInteger;

/** The device's state and its threads under Robolectric, for the tests and the examples. */
final class AndroidHost {
    static final String YOUTUBE_SCOPE = "oauth2: https://www.googleapis.com/auth/youtube";
    private static final AtomicInteger running = new AtomicInteger();

    private AndroidHost() {
    }

    /**
     * Runs an example's test class under Robolectric from a plain main(). Its arguments pass through
     * a system property, since the class is loaded again inside the sandbox.
     */
    static void runExample(Class<?> example, String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("example.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(example);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric's and AsyncTask's threads are not daemons.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static String[] exampleArgs() {
        return System.getProperty("example.args").split("\n");
    }

    /** Runs each AsyncTask on a thread of its own, counted, so that settle() can wait for it. */
    static void trackBackgroundWork() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            new Thread(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            }).start();
        });
    }

    /** Runs the main looper and waits for background work until nothing is pending. */
    static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 3000; i++) {
            main.idle();
            if (running.get() == 0 && main.isIdle()) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("background work did not finish");
    }

    static void installPlayServices(Context ctx) {
        PackageInfo info = new PackageInfo();
        info.packageName = GoogleApiAvailability.PACKAGE;
        shadowOf(ctx.getPackageManager()).installPackage(info);
    }

    static Account addGoogleAccount(Context ctx, String name) {
        Account account = new Account(name, GoogleAuthUtil.ACCOUNT_TYPE);
        AccountManager.get(ctx.getApplicationContext()).addAccountExplicitly(account, null, null);
        return account;
    }

    static void grantToken(Context ctx, String accountName, String scope) {
        Account account = new Account(accountName, GoogleAuthUtil.ACCOUNT_TYPE);
        AccountManager.get(ctx.getApplicationContext()).setAuthToken(account, scope, "token-" + accountName);
    }
}
