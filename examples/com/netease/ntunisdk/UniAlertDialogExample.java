/*
 * Shows one alert under Robolectric from the command line, then clicks the chosen button. It
 * prints whether that button had a click listener and whether the dialog is still showing.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.titan.cda.gb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shows UniAlertDialog.alert under Robolectric and clicks a button. Arguments: the message, the OK
 * text, the cancel text ("null" for none), and the button to click: ok or cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class UniAlertDialogExample {
    public static void main(String[] args) {
        AndroidHost.runExample(UniAlertDialogExample.class, args);
    }

    @Test
    public void run() {
        String[] args = AndroidHost.exampleArgs();
        // Both listeners only print, so the output tells which one the click reached.
        DialogInterface.OnClickListener ok = (d, which) -> System.out.println("ok listener ran");
        DialogInterface.OnClickListener cancel = (d, which) -> System.out.println("cancel listener ran");
        new UniAlertDialog(Robolectric.buildActivity(Activity.class).setup().get())
                .alert(args[0], text(args[1]), text(args[2]), ok, cancel, true);
        // Null when alert showed nothing, as happens with an empty message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            System.out.println("no dialog shown");
            return;
        }
        // Any last argument other than exactly "ok" clicks the negative button.
        int button = "ok".equals(args[3]) ? R.id.ntunisdk_scanner_alert_btn_positive
                : R.id.ntunisdk_scanner_alert_btn_negative;
        // performClick returns false when the button has no click listener.
        System.out.println("clicked " + args[3] + ": " + dialog.findViewById(button).performClick());
        System.out.println("dialog showing: " + dialog.isShowing());
    }

    private static String text(String arg) {
        return "null".equals(arg) ? null : arg;
    }
}
