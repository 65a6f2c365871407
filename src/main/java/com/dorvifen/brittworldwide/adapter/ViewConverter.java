/*
 * Supplies one row layout and the code that fills it for a given position.
 */
package com.dorvifen.brittworldwide.adapter;

import android.widget.BaseAdapter;

public interface ViewConverter {

    int getLayoutId();

    void onConvert(BaseAdapter adapter, ViewHoldHelper viewHoldHelper, int position);
}
