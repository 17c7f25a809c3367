package com.garrobex.mobile.sdk;

/**
 * Camera direction of a 360 degree video, in degrees: x (yaw) turns round and y (pitch) stops at
 * straight up and straight down.
 */
public final class MathUtils {

    /**
     * Wraps into -180 (included) to 180: 190 gives -170 and -540 gives -180.
     */
    public static double normalizeX(double x) {
        double wrapped = (x + 180) % 360;
        return (wrapped < 0 ? wrapped + 360 : wrapped) - 180;
    }

    /**
     * Clamps into -90 to 90.
     */
    public static double normalizeY(double y) {
        return Math.max(-90, Math.min(90, y));
    }
}
