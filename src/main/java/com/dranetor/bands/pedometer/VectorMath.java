/*
 * Small float vector helpers for the step detector: element sum, three-component dot product and
 * Euclidean length.
 */
package com.dranetor.bands.pedometer;

public class VectorMath {

    public static float sum(float[] arr) {
        float sum = 0;
        for (int i = 0; i < arr.length; i ++) {
            sum += arr[i];
        }
        return sum;
    }

    public static float dot(float[] a, float[] b) {
        // Reads only the first three components of each array.
        return a[0]*b[0] + a[1]*b[1] + a[2]*b[2];
    }

    public static float magnitude(float[] a) {
        float sum = 0;
        for (int i = 0; i < a.length; i ++) {
            sum += a[i]*a[i];
        }
        return (float)Math.sqrt(sum);
    }
}
