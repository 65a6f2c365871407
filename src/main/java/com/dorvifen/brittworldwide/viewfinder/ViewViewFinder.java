/*
 * Adapts a View to the ViewFinder interface: ids are looked up in that view's subtree and the
 * context comes from the view.
 */
package com.dorvifen.brittworldwide.viewfinder;

import android.content.Context;
import android.view.View;

/**
 * ViewFinder backed by a View.
 */
public class ViewViewFinder implements ViewFinder {
    private View view;

    public ViewViewFinder(View view) {
        this.view = view;
    }

    @Override
    public <T extends View> T findView(int id) {
        // Unchecked cast, so a wrong T fails with ClassCastException at the caller. An id that is
        // not found gives null.
        return (T) view.findViewById(id);
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }
}
