// Stand-in for the Realtime Database (no server here): an in-memory tree, its Settings node from Settings.json.
// Listeners get the snapshot when added and after each write at, under or above their path, on the main Looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

public class FirebaseDatabase {

    private static FirebaseApp app;
    private static FirebaseDatabase instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by listener, so adding one listener at a second path replaces its first path, whereas
     * the real client keeps both registrations.
     */
    final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();
    private Object root;

    public static synchronized FirebaseDatabase getInstance() {
        if (app != FirebaseApp.getInstance()) {
            app = FirebaseApp.getInstance();
            instance = new FirebaseDatabase();
            try {
                JSONObject settings = new JSONObject(new Scanner(FirebaseDatabase.class.getResourceAsStream("Settings.json")).useDelimiter("\\A").next());
                for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    instance.write("/Settings/" + key, settings.get(key));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    void listen(String path, ValueEventListener listener) {
        listeners.put(listener, path);
        post(path, listener);
    }

    void write(String path, Object value) {
        root = put(root, path.split("/"), 1, value);
        for (Map.Entry<ValueEventListener, String> entry : listeners.entrySet()) {
            if ((entry.getValue() + "/").startsWith(path + "/") || (path + "/").startsWith(entry.getValue() + "/")) {
                post(entry.getValue(), entry.getKey());
            }
        }
    }

    private void post(String path, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(root).child(path);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.containsKey(listener)) listener.onDataChange(snapshot);
            }
        });
    }

    // Copies the nodes on the path, so that snapshots never change; empty nodes go.
    private static Object put(Object node, String[] keys, int index, Object value) {
        if (index == keys.length) return value;
        Map<String, Object> map = new LinkedHashMap<>();
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = put(map.get(keys[index]), keys, index + 1, value);
        if (child == null) map.remove(keys[index]);
        else map.put(keys[index], child);
        return map.isEmpty() ? null : map;
    }
}
