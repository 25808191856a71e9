package com.taltavex.pixelmonmod.utility;

import android.view.animation.Interpolator;

/** A damped bounce: swings around 1 with the given amplitude and frequency, and settles at 1. */
public class MyBounceInterpolator implements Interpolator {
    private final double amplitude;
    private final double frequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        // 1 - e^(-t/a)·cos(f·t) is 0 at t=0. With a=0.1 and f=20, t=0.15 gives 1 + 0.22·0.99 ≈
        // 1.22.
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
