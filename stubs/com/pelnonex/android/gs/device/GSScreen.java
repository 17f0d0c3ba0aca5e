/*
 * Stand-in for the pelnonex gs library (GSScreen): screen size from the display metrics.
 */
package com.pelnonex.android.gs.device;

import android.content.Context;

public class GSScreen {
    
    /** Screen height in pixels. */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
    
}
