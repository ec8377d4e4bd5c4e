/*
 * Runs the app as a user would see it at start, and prints the visible text of the screen where it
 * settles.
 */
package com.torvenix.frminer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

// The start, not a test: opens the launcher as AppTest's phone, follows its screens, prints the last one.
public class Launch extends AppTest {

    @Test
    public void launch() throws Exception {
        Activity activity = start(MainActivity.class);
        // Keeps following while a screen has finished itself after starting another, as
        // MainActivity does with nobody signed in when it opens Session_Login.
        for (String next; activity.isFinishing() && (next = next(activity)) != null; ) {
            activity = start(Class.forName(next).asSubclass(Activity.class));
        }
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets instead of its text.
            System.out.println("  " + view.getClass().getSimpleName() + ": " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
