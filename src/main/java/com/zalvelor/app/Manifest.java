/*
 * Exposes a permission name as a constant that code can reference.
 */
package com.zalvelor.app;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String INTERACT_ACROSS_USERS_FULL="android.permission.INTERACT_ACROSS_USERS_FULL";
    }
}
