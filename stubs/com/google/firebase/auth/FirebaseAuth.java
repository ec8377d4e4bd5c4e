// Stand-in for Firebase Authentication (the sign-in service is not served): accounts are kept in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseApp app;
    private static FirebaseAuth instance;
    private final HashMap<String, String> passwords = new HashMap<>();
    private final HashMap<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    // One instance per default app, as with the real client.
    public static synchronized FirebaseAuth getInstance() {
        if (app != FirebaseApp.getInstance()) {
            app = FirebaseApp.getInstance();
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!password.equals(passwords.get(email))) {
            return Tasks.forException(new Exception("The e-mail address or the password is wrong."));
        }
        currentUser = users.get(email);
        // The task is already complete when it is returned, unlike the real client, whose sign-in
        // finishes later after a network call.
        return Tasks.forResult(new AuthResult() {});
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (users.containsKey(email)) {
            return Tasks.forException(new Exception("The e-mail address is already in use by another account."));
        }
        passwords.put(email, password);
        users.put(email, new FirebaseUser(UUID.randomUUID().toString()));
        return signInWithEmailAndPassword(email, password);
    }
}
