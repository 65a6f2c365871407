/*
 * Shows a fixed list of strings, loaded once from an array resource, in an AlertDialog and
 * forwards taps to an AdapterView.OnItemClickListener. The dialog is built on the first show() and
 * reused afterwards, so the title is kept in a field and pushed to the live dialog only once it
 * exists.
 */
package com.dorvifen.brittworldwide.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;

public class ListChooseDialog {
    private Context context;
    private AlertDialog alertDialog;
    private String title;
    private String[] items;

    private AdapterView.OnItemClickListener onItemClickListener;

    public ListChooseDialog(Context context, int arrayRes) {
        this.context = context;
        this.items = context.getResources().getStringArray(arrayRes);
    }

    public void setTitle(String title) {
        this.title = title;
        if (alertDialog != null) {
            alertDialog.setTitle(title);
        }
    }

    public void show() {
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onItemClickListener != null) {
                        // The list view and a null item view are passed, with the tapped position
                        // given as both position and id; the listener is read at tap time, so it
                        // may be set after show().
                        onItemClickListener.onItemClick(alertDialog.getListView(), null, which, which);
                    }
                }
            });
            builder.setTitle(title);
            alertDialog = builder.show();
        } else {
            alertDialog.show();
        }
    }

    public String getItem(int index) {
        return items[index];
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
