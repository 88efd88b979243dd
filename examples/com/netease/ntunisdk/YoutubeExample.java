/*
 * Drives SdkYoutube end to end against a local YoutubeApiServer that serves the given store file,
 * printing each step. Each argument after the store is either sent to extendFunc, when it starts
 * with "{", or set as a prop. After each argument, actAsTheUser deals with every dialog and
 * started screen, and then the two URL props are printed. The device properties decide up front
 * whether Play services are installed and the network is up, and they decide how answer replies to
 * the sign-in and consent screens. Those replies go back through sdkOnActivityResult.
 * AndroidHost.trackBackgroundWork and settle keep the main looper and the AsyncTasks in step, so
 * each round ends with nothing pending.
 */
package com.netease.ntunisdk;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.youtubeapi.YoutubeApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * Does the host's part for SdkYoutube on a device under Robolectric, and the device user's part on
 * each dialog and screen. Arguments: the store file, then KEY=VALUE props and extendFunc JSON.
 * The device: -Ddevice.playServices=false, -Ddevice.network=false, -Ddevice.account=NAME (the
 * account picked on the sign-in screen; absent cancels it), -Ddevice.consent=false.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeExample {
    public static void main(String[] args) {
        AndroidHost.runExample(YoutubeExample.class, args);
    }

    @Test
    public void run() throws Exception {
        String[] args = AndroidHost.exampleArgs();
        // The server writes its traffic to standard output alongside the example's own lines, and
        // it is stopped after the last argument.
        YoutubeApiServer server = new YoutubeApiServer(new File(args[0]), System.out);
        // Set before the SDK exists, so settle counts every AsyncTask the SDK starts.
        AndroidHost.trackBackgroundWork();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Play services are installed unless the property is exactly "false", so an absent
        // property means installed.
        if (!"false".equals(System.getProperty("device.playServices"))) {
            AndroidHost.installPlayServices(activity);
        }
        if ("false".equals(System.getProperty("device.network"))) {
            // A null active network makes the device look offline to the SDK.
            shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        SdkMgr.getInst().setExtendFuncListener(json -> System.out.println("answer: " + json));
        SdkYoutube sdk = new SdkYoutube(activity);
        sdk.init(code -> System.out.println("finishInit(" + code + ")"));
        // Index 0 is the store file, so the steps start at 1.
        for (int i = 1; i < args.length; i++) {
            System.out.println("> " + args[i]);
            if (args[i].startsWith("{")) {
                sdk.extendFunc(args[i]);
            } else {
                int eq = args[i].indexOf('=');
                // Splits at the first '=', so "USERINFO_NAME=Hero" sets USERINFO_NAME to "Hero",
                // and a value may itself contain '='. An argument with no '=' makes substring
                // throw.
                SdkMgr.getInst().setPropStr(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
            // The user acts before the props are printed, so they show the state after the whole
            // step, dialogs and screens included.
            actAsTheUser(activity, sdk);
            System.out.println("YOUTUBE_STREAM_URL=" + SdkMgr.getInst().getPropStr("YOUTUBE_STREAM_URL"));
            System.out.println("YOUTUBE_WATCH_URL=" + SdkMgr.getInst().getPropStr("YOUTUBE_WATCH_URL"));
        }
        server.stop();
    }

    private static void actAsTheUser(Activity activity, SdkYoutube sdk) throws InterruptedException {
        ShadowActivity screens = shadowOf(activity);
        // Each pass settles the device and then handles one dialog or one started screen. The loop
        // ends only when neither remains.
        while (true) {
            AndroidHost.settle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
                Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (ok != null && ok.getVisibility() == Button.VISIBLE) {
                    System.out.println("click: " + ok.getText());
                    ok.performClick();
                }
                // Dismissed even after a click, so isShowing turns false and the same latest
                // dialog is not handled again on the next pass.
                dialog.dismiss();
                continue;
            }
            Intent screen = screens.getNextStartedActivity();
            if (screen == null) {
                return;
            }
            // Robolectric lists every started screen here too, with request code -1 if none.
            int requestCode = screens.getNextStartedActivityForResult().requestCode;
            // A view screen such as a web page is printed by its data URI, and any other screen by
            // its action.
            String what = screen.getDataString() != null ? screen.getDataString() : screen.getAction();
            System.out.println("screen: " + what + (requestCode < 0 ? "" : ", request code " + requestCode));
            // Only screens started for result get a reply, and it goes back to the SDK with null
            // data. Other screens are just printed.
            if (requestCode >= 0) {
                int result = answer(activity, screen);
                System.out.println("screen result: " + (result == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED"));
                sdk.sdkOnActivityResult(requestCode, result, null);
            }
        }
    }

    /** What the device's user does on a screen started for result. */
    private static int answer(Activity activity, Intent screen) {
        String account = System.getProperty("device.account");
        if (GoogleSignInApi.ACTION_SIGN_IN.equals(screen.getAction()) && account != null) {
            AndroidHost.addGoogleAccount(activity, account);
            return Activity.RESULT_OK;
        }
        // Consent is given unless device.consent is exactly "false". The token is then stored for
        // the account name and scope that the consent screen carries as extras.
        if (GoogleAuthUtil.ACTION_CONSENT.equals(screen.getAction())
                && !"false".equals(System.getProperty("device.consent"))) {
            AndroidHost.grantToken(activity, screen.getStringExtra(AccountManager.KEY_ACCOUNT_NAME),
                    screen.getStringExtra(GoogleAuthUtil.EXTRA_SCOPE));
            return Activity.RESULT_OK;
        }
        // Every other case is cancelled, including a refused consent, a missing account and any
        // screen not matched above.
        return Activity.RESULT_CANCELED;
    }
}
