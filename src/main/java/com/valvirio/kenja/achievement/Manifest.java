/*
 * Exposes one permission name as a constant for code in this package.
 */
package com.valvirio.kenja.achievement;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.sqex.hagunsangokushi_jp.permission.C2D_MESSAGE";
    }
}
