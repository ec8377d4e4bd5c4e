// Stand-in for the Realtime Database client's reference: a path in FirebaseDatabase's in-memory tree.
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String childPath = path;
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) childPath += "/" + key;
        }
        return new DatabaseReference(database, childPath);
    }

    /**
     * Returns nothing and writes the in-memory tree at once, whereas the real setValue returns a
     * Task.
     */
    public void setValue(Object value) {
        database.write(path, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.listeners.remove(listener);
    }
}
