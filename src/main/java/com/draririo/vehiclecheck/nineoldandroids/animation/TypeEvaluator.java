/*
 * Maps a progress fraction and a start and end value to an in-between value.
 */
package com.draririo.vehiclecheck.nineoldandroids.animation;

public interface TypeEvaluator<T> {

    public T evaluate(float fraction, T startValue, T endValue);
}
