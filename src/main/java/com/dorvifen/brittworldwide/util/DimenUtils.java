/*
 * Converts density-independent pixels to device pixels using the screen's display density.
 */
package com.dorvifen.brittworldwide.util;

import android.content.Context;

/**
 * 尺寸转换
 */
public class DimenUtils {
    private DimenUtils() {
    }

    public static int dipToPx(float dip, Context context) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
