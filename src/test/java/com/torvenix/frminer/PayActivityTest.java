/*
 * Checks PayActivity's payout request: the minimum, the confirmation dialog's two answers, what a
 * confirmed payout writes, and the two ways back.
 */
package com.torvenix.frminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class PayActivityTest extends AppTest {

    /**
     * Clicks the request control, then answers the dialog it opened with the given button.
     */
    static void request(PayActivity pay, int answer) {
        click(pay, "Request payout");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
        idle();
    }

    @Test
    public void underTheMinimumOrBeforeTheCreditArrivesGivesAMessageAndYesOrNoAnswerTheRequest() {
        String uid = player("ann", "1999", "0", 100);
        // The screen is only created, with no idle, so the credit listener has not run yet when
        // the first click comes.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).create().get();
        click(pay, "Request payout"); // before the credit arrives
        // The first click's idle delivered the credit 1999, which is below the minimum, so this
        // click gives the toast and no dialog.
        click(pay, "Request payout");
        assertEquals("Minimum demand is 20$.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        set("Users/" + uid + "/credit", "2500");
        idle();
        ((EditText) pay.findViewById(R.id.paypalname)).setText("Ann");
        ((EditText) pay.findViewById(R.id.paypalsurname)).setText("Lee");
        ((EditText) pay.findViewById(R.id.paypalemail)).setText("ann@pay.test");
        request(pay, DialogInterface.BUTTON_NEGATIVE);
        assertNull(value("Payments/" + uid));
        assertEquals("2500", value("Users/" + uid + "/credit"));

        request(pay, DialogInterface.BUTTON_POSITIVE);
        // The payout stores the credit as a number, 2500.0, while the user's credit becomes the
        // string "0".
        assertEquals(Map.of("Name", "Ann", "Surname", "Lee", "Email", "ann@pay.test", "Credit", 2500.0), value("Payments/" + uid));
        assertEquals("0", value("Users/" + uid + "/credit"));
        assertEquals(MainActivity.class.getName(), next(pay));
    }

    @Test
    public void backControlAndBackKeyClose() {
        player("ann", "0", "0", 100);
        PayActivity pay = start(PayActivity.class);
        click(pay, "Back");
        assertTrue(pay.isFinishing());
        pay = start(PayActivity.class);
        // A Back key press is sent as a down event and then an up event.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(pay.isFinishing());
    }
}
