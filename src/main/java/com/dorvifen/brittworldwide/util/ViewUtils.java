/*
 * Builds a full-width, 1-pixel-high blank view for use as a row in list views.
 */
package com.dorvifen.brittworldwide.util;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

/**
 * View工具类
 */
public class ViewUtils {
    private ViewUtils() {
    }

    /**
     * 生成列表用的高度为1的空白View
     */
    public static View createEmptyView(Context context) {
        View view = new View(context);
        // Uses AbsListView.LayoutParams, the type that list rows expect.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
        view.setLayoutParams(params);
        return view;
    }
}
