/*
 * Base class for the Robolectric tests: it resets Firebase before each test and offers helpers
 * that create a signed-up player, read and write the database by path, start screens, click views
 * by their text and report the next started screen. Database callbacks are posted to the main
 * Looper, so each helper that can cause one runs idle before returning, and reads see a value only
 * after that.
 */
package com.torvenix.frminer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

// A new app for each test, on a phone with automatic date, time and time zone.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void newApp() {
        // Clearing the apps makes FirebaseAuth.getInstance and FirebaseDatabase.getInstance see a
        // new default app and build fresh instances, so no account or data carries over between
        // tests.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        setting(Settings.Global.AUTO_TIME, 1);
        setting(Settings.Global.AUTO_TIME_ZONE, 1);
    }

    static void setting(String name, int value) {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), name, value);
    }

    // Signs up <username>@mail.test with password "secret", referred by bob, and writes its record.
    static String player(String username, String credit, String type, long lastDigSecondsAgo) {
        // The auth task completes at once here and signs the new account in, so the current user
        // on the next line is this player.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(username + "@mail.test", "secret");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        set("Users/" + uid, Map.of("username", username, "credit", credit, "type", type, "referans", "bob",
                "type_start", "" + now(), "last_dig", "" + (now() - lastDigSecondsAgo)));
        return uid;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static void set(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
    }

    /**
     * The listener fills the one-element array when idle runs its posted callback; a path with no
     * data gives null.
     */
    static Object value(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text matches; with no match, get(0) throws.
        views.get(0).performClick();
        idle();
    }

    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each call takes the next started intent off Robolectric's queue, and gives null when
        // none is left.
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
