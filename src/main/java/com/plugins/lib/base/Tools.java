/*
 * Narrows a double to a float, rounding to the nearest float value.
 */
package com.plugins.lib.base;

public class Tools {
    public static float double2float(double value) {
        return (float) value;
    }
}
