/*
 * Base for home-list cards; it holds the hosting activity, which subclasses use for network calls,
 * navigation and subscribers.
 */
package com.dorvifen.brittworldwide.ui.home;

import com.dorvifen.brittworldwide.ui.BaseActivity;

public abstract class BaseCardView implements CardView {
    private BaseActivity activity;

    public BaseCardView(BaseActivity activity) {
        this.activity = activity;
    }

    public BaseActivity getActivity() {
        return activity;
    }
}
