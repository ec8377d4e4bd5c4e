// Stand-in for the Realtime Database client's error; the in-memory tree never cancels a listener.
package com.google.firebase.database;

public class DatabaseError {
}
