/*
 * Holds the custom C2D_MESSAGE permission name as a compile-time constant.
 */
package com.valvirio.plugin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.sqex.hagunsangokushi_jp.permission.C2D_MESSAGE";
    }
}
