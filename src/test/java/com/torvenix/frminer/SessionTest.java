/*
 * Checks the sign-up, sign-in and reference screens on the in-memory auth and database. It covers
 * which screen opens next, the record a sign-up writes, the toasts for empty fields and auth
 * errors, and what the reference screen saves.
 */
package com.torvenix.frminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.torvenix.frminer.Session.Session_Login;
import com.torvenix.frminer.Session.Session_Reference;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class SessionTest extends AppTest {

    /**
     * Fills all three fields whatever the button, so sign-in tests pass an empty name.
     */
    static Session_Login login(String email, String password, String username, String button) {
        Session_Login login = start(Session_Login.class);
        ((EditText) login.findViewById(R.id.useremail)).setText(email);
        ((EditText) login.findViewById(R.id.userpassword)).setText(password);
        ((EditText) login.findViewById(R.id.username)).setText(username);
        click(login, button);
        return login;
    }

    @Test
    public void launcherOpensLoginWhenNobodyIsSignedIn() {
        // With nobody signed in, MainActivity finishes and opens the login screen.
        MainActivity main = start(MainActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(Session_Login.class.getName(), next(main));
    }

    @Test
    public void signUpWritesTheRecordAndOpensReference() {
        assertEquals(Session_Reference.class.getName(), next(login("ann@mail.test", "secret", "ann", "Sign up")));
        Map<?, ?> record = new HashMap<>((Map<?, ?>) value("Users/" + FirebaseAuth.getInstance().getCurrentUser().getUid()));
        // last_dig depends on the clock, so it is taken out and checked to be within 5 seconds;
        // the rest of the record must match exactly.
        assertTrue(now() - Long.parseLong((String) record.remove("last_dig")) < 5);
        assertEquals(Map.of("username", "ann", "credit", "0", "type", "0", "referans", ""), record);
    }

    @Test
    public void signUpWithAnEmptyFieldOrATakenEmailGivesAMessage() {
        player("ann", "0", "0", 0);
        assertNull(next(login("new@mail.test", "secret", "", "Sign up")));
        assertEquals("Please, fill in all fields.", ShadowToast.getTextOfLatestToast());
        // The taken e-mail fails in the auth call itself, so Open shows its message and no screen
        // opens.
        assertNull(next(login("ann@mail.test", "other", "ann2", "Sign up")));
        assertEquals("The e-mail address is already in use by another account.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInOpensMainAndAWrongPasswordGivesAMessage() {
        player("ann", "0", "0", 0);
        // A wrong password toasts the auth message, and the right one opens MainActivity.
        assertNull(next(login("ann@mail.test", "wrong", "", "Sign in")));
        assertEquals("The e-mail address or the password is wrong.", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next(login("ann@mail.test", "secret", "", "Sign in")));
    }

    @Test
    public void referenceCodeIsSavedAndNoCodeSavesNothing() {
        String uid = player("ann", "0", "0", 0);
        Activity reference = start(Session_Reference.class);
        // With no code, the "bob" that player wrote stays in referans.
        click(reference, "I have no code");
        assertEquals(MainActivity.class.getName(), next(reference));
        assertEquals("bob", value("Users/" + uid + "/referans"));

        reference = start(Session_Reference.class);
        ((EditText) reference.findViewById(R.id.usercode)).setText("carl");
        click(reference, "Save");
        assertEquals("carl", value("Users/" + uid + "/referans"));
        assertEquals(MainActivity.class.getName(), next(reference));
    }
}
