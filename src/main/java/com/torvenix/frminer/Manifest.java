/*
 * Holds one permission-name string constant in a nested class, alongside public constructors.
 */
package com.torvenix.frminer;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "gold.fish.hunter.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
