/*
 * Contract for one home-list card: it builds its row view and reports its view type.
 */
package com.dorvifen.brittworldwide.ui.home;

import android.view.View;
import android.view.ViewGroup;

public interface CardView {
    View getView(int position, View convertView, ViewGroup parent);

    int getViewType();
}
