/*
 * Exposes the C2D_MESSAGE permission string of the free package as a constant.
 */
package com.bravitix.app.player;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.bravitix.app.player.free.permission.C2D_MESSAGE";
    }
}
