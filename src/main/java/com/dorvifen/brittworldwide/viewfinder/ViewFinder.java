/*
 * Looks up views by id, together with the Context they belong to.
 */
package com.dorvifen.brittworldwide.viewfinder;

import android.content.Context;
import android.view.View;

public interface ViewFinder {

    public <T extends View> T findView(int id);

    public Context getContext();

}
