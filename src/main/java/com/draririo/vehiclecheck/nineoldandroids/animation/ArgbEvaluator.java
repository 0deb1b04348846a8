/*
 * Blends two colours packed as ints, one byte per channel, for an animation's progress fraction,
 * fulfilling the TypeEvaluator contract declared in this package.
 */
package com.draririo.vehiclecheck.nineoldandroids.animation;

/**
 * Interpolates each of alpha, red, green and blue, read as 0 to 255, between two packed colours.
 */
public class ArgbEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be Integer; any other type fails this cast with ClassCastException.
        int startInt = (Integer) startValue;
        // The mask drops the sign bits that the arithmetic shift copies in when alpha is 128 or
        // more.
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = (startInt) & 0xff;

        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = (endInt) & 0xff;

        // The (int) cast truncates toward zero: at fraction 0.5, red from 0 to 255 gives 0 + (int)
        // 127.5 = 127.
        return ((startA + (int) (fraction * (endA - startA))) << 24) |
                ((startR + (int) (fraction * (endR - startR))) << 16) |
                ((startG + (int) (fraction * (endG - startG))) << 8) |
                (startB + (int) (fraction * (endB - startB)));
    }

}
