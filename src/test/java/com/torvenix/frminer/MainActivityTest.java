/*
 * Checks MainActivity against players written by AppTest.player. It covers the shown credit,
 * ending a package after its time, the dialogs for automatic time settings, the catch counted
 * since last_dig, and collecting that catch with the referrer's share. It also covers moving
 * waiting reference credit into the credit, and the profile's invite.
 */
package com.torvenix.frminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void showsTheCreditAndEndsAPackageOlderThan15Days() {
        // Type 1 started 16 days ago, so the screen must show the ended dialog and set the type
        // back to "0".
        String uid = player("ann", "12.5", "1", 100);
        set("Users/" + uid + "/type_start", "" + (now() - 16 * 86400));
        MainActivity main = start(MainActivity.class);
        assertEquals("12.5", text(main.findViewById(R.id.CreditText)));
        assertEquals("Your package has endend.", text(ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)));
        assertEquals("0", value("Users/" + uid + "/type"));
    }

    @Test
    public void keepsARunningPackage() {
        // Type 2 started 14 days ago must stay as it is.
        String uid = player("ann", "0", "2", 100);
        set("Users/" + uid + "/type_start", "" + (now() - 14 * 86400));
        start(MainActivity.class);
        assertEquals("2", value("Users/" + uid + "/type"));
    }

    @Test
    public void automaticTimeZoneOrTimeOffShowsItsDialog() {
        setting(Settings.Global.AUTO_TIME_ZONE, 0);
        start(MainActivity.class);
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).contains("time zone settings"));
        setting(Settings.Global.AUTO_TIME_ZONE, 1);
        setting(Settings.Global.AUTO_TIME, 0);
        start(MainActivity.class);
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).contains("time and date settings"));
    }

    @Test
    public void underAnHourCountsTheCatch() {
        // Last dig 1800 seconds ago: the collect button stays hidden and the catch text starts
        // with 1.8.
        player("ann", "0", "0", 1800);
        MainActivity main = start(MainActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.KazancTopla).getVisibility());
        assertTrue(text(main.findViewById(R.id.KazanilanText)).startsWith("Fish Caught: 1.8"));
    }

    @Test
    public void collectingAddsTheHourlyCatchAndGivesTenPercentToTheReferrer() {
        String uid = player("ann", "1234.5678901", "0", 7200);
        set("Referans/bob/credit", "1");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = screen.get();
        // Worked numbers: 1234.5678901 plus the shown 3.612 is 1238.1798901, and bob's 1 plus a
        // tenth of 3.612 is 1.3612.
        assertEquals("Fish Caught: 3.612", text(main.findViewById(R.id.KazanilanText)));
        main.findViewById(R.id.KazancTopla).performClick();
        idle();
        assertEquals(1238.1798901, Double.parseDouble((String) value("Users/" + uid + "/credit")), 1e-9);
        assertTrue(now() - Long.parseLong((String) value("Users/" + uid + "/last_dig")) < 5);
        assertEquals(1.3612, Double.parseDouble((String) value("Referans/bob/credit")), 1e-9);
        assertEquals(MainActivity.class.getName(), next(main));
        // After the screen is destroyed, new reference credit for ann must stay where it was
        // written, so the destroyed screen no longer moves it.
        screen.destroy();
        set("Referans/ann/credit", "5");
        assertEquals("5", value("Referans/ann/credit"));
    }

    @Test
    public void waitingReferenceCreditMovesIntoTheCredit() {
        String uid = player("ann", "10", "0", 100);
        set("Referans/ann/credit", "5");
        MainActivity main = start(MainActivity.class);
        // 10 plus the waiting 5 is written back as a double's string, "15.0", and the waiting
        // credit is reset to "0".
        assertEquals("15.0", text(main.findViewById(R.id.CreditText)));
        assertEquals("15.0", value("Users/" + uid + "/credit"));
        assertEquals("0", value("Referans/ann/credit"));
    }

    @Test
    public void profileShowsTheCodeAndInvites() {
        player("ann", "0", "0", 100);
        MainActivity main = start(MainActivity.class);
        click(main, "Profile");
        AlertDialog profile = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(profile.findViewById(android.R.id.message)).contains("My reference code: ann"));
        profile.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button starts a chooser, whose EXTRA_INTENT carries the share text with the
        // code in quotes and the app name.
        Intent invite = Shadows.shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).matches(".*'ann'.*" + main.getString(R.string.app_name) + ".*"));
    }
}
