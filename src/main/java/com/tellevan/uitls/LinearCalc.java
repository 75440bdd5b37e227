/*
 * Straight line through two points, evaluated by y(x). For example, (0,1) and (2,5) give slope 2
 * and intercept 1.
 */
package com.tellevan.uitls;

public class LinearCalc {
    private float slope;
    private float intercept;

    public LinearCalc(float x0, float y0, float x1, float y1) {
        slope = (y0 - y1) / (x0 - x1);
        intercept = (x0 * y1 - x1 * y0) / (x0 - x1);
    }

    public float y(float x) {
        return slope * x + intercept;
    }
}
