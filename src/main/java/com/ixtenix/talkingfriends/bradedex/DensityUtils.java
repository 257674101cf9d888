/*
 * Converts density-independent pixels to screen pixels.
 */
package com.ixtenix.talkingfriends.bradedex;

import android.content.Context;

public class DensityUtils {

    /**
     * Rounds to the nearest pixel, e.g. 40 dp at density 1.5 gives 60 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 and then truncating rounds positive results; negative ones are not rounded
        // symmetrically.
        return (int) (dpValue * scale + 0.5f);
    }
}
