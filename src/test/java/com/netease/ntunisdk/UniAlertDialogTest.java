/*
 * Checks UniAlertDialog.alert on a Robolectric Activity by finding views by id in the latest shown
 * dialog. The tests cover the order of the ok listener and the dismissal, the hiding of the cancel
 * button when its text is null, and that an empty message shows nothing.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.titan.cda.gb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UniAlertDialogTest {
    /**
     * Records each listener call; the ok entry also records whether the dialog was still showing
     * at that moment.
     */
    private final List<String> clicks = new ArrayList<>();
    private UniAlertDialog uniAlertDialog;

    @Before
    public void setUp() {
        uniAlertDialog = new UniAlertDialog(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void okRunsItsListenerThenDismisses() {
        uniAlertDialog.alert("Go live?", "Yes", "No",
                (d, which) -> clicks.add("ok " + ((Dialog) d).isShowing()),
                (d, which) -> clicks.add("cancel"), true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Go live?", text(dialog, R.id.ntunisdk_scanner_alert_message));
        assertEquals("No", text(dialog, R.id.ntunisdk_scanner_alert_btn_negative));

        dialog.findViewById(R.id.ntunisdk_scanner_alert_btn_positive).performClick();
        // "ok true" shows the listener ran while the dialog was still up; the dismissal checked
        // below came after it.
        assertEquals(List.of("ok true"), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nullCancelTextHidesThatButtonAndTheSeparator() {
        // Null listeners are accepted here, as well as a null cancel text.
        uniAlertDialog.alert("Saved", "OK", null, null, null, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.ntunisdk_scanner_alert_btn_negative).getVisibility());
        // The separator is hidden along with the cancel button.
        assertEquals(View.GONE, dialog.findViewById(R.id.ntunisdk_scanner_alert_sep).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ntunisdk_scanner_alert_btn_positive).getVisibility());
    }

    @Test
    public void emptyMessageShowsNothing() {
        uniAlertDialog.alert("", "OK", "Cancel", null, null, true);
        // getLatestDialog is null, so no dialog was shown for the empty message.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static String text(Dialog dialog, int id) {
        // Casts to TextView, which serves for the message and for the button ids alike.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
