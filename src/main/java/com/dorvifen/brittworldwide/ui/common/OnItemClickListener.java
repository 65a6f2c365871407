/*
 * Callback for item clicks that carries the item view, position and item.
 */
package com.dorvifen.brittworldwide.ui.common;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View itemView,int position,Object item);
}
