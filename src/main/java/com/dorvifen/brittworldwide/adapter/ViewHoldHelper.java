/*
 * Caches child-view lookups for one list row and stores that cache on the row itself, so recycled
 * rows reuse it.
 */
package com.dorvifen.brittworldwide.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.dorvifen.brittworldwide.R;

public class ViewHoldHelper {

    private View view;

    private SparseArray<View> viewSparseArray;

    /**
     * Inflates a new row and attaches a fresh helper when there is no view to recycle; otherwise
     * it returns the helper stored on the recycled view, which is null if that view was not built
     * here.
     */
    public static ViewHoldHelper buildViewHoldHelper(Context context, View convertView, int layoutId){

        ViewHoldHelper viewHoldHelper = null;

        if(convertView == null){
            convertView = View.inflate(context, layoutId, null);
            viewHoldHelper = new ViewHoldHelper(convertView);
            convertView.setTag(R.id.tag_view_hold, viewHoldHelper);
        } else {
            viewHoldHelper = (ViewHoldHelper) convertView.getTag(R.id.tag_view_hold);
        }

        return viewHoldHelper;
    }

    public ViewHoldHelper(View view){
        this.view = view;
        this.viewSparseArray = new SparseArray<>();
    }

    public View getView(){
        return view;
    }

    public <T extends View> T findView(int id){
        View findView = viewSparseArray.get(id);
        // A null result from findViewById is not cached, so a missing id is looked up again on
        // every call.
        if(findView == null){
            findView = view.findViewById(id);
            viewSparseArray.put(id, findView);

        }
        return (T)findView;
    }
}
