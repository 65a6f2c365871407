/*
 * Click listener base whose onClick does nothing, for subclasses to override.
 */
package com.dorvifen.brittworldwide.ui.common;

import android.view.View;

public abstract class OnBaseClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
