/*
 * A ViewFinder backed by an Activity. findView casts unchecked, so asking for the wrong view type
 * throws ClassCastException where the result is assigned.
 */
package com.dorvifen.brittworldwide.viewfinder;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ActivityViewFinder implements ViewFinder {
    private Activity activity;

    public ActivityViewFinder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public <T extends View> T findView(int id) {
        return (T)activity.findViewById(id);
    }

    @Override
    public Context getContext() {
        return activity;
    }
}
