/*
 * Holds x and y, each passed through MathUtils normalization when set.
 */
package com.garrobex.mobile.sdk;

public final class PlayerPosition {

    public double x, y;


    public final void setCoordinates(final double x, final double y) {
        this.x = MathUtils.normalizeX(x);
        this.y = MathUtils.normalizeY(y);
    }
}
