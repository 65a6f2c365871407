/*
 * Builds a list dialog whose rows are optional header strings followed by a run of number strings,
 * and reports taps through an AdapterView.OnItemClickListener. All configuration goes into one
 * AlertDialog.Builder; the first show() creates the dialog from it and later calls reuse that
 * instance, so setTitle and setRange only reach the dialog when called before the first show.
 */
package com.dorvifen.brittworldwide.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

public class NumListDialog {
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private String[] items;
    private Context context;

    private AdapterView.OnItemClickListener onItemClickListener;
    private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (onItemClickListener != null) {
                // Uses the cached dialog field rather than the callback argument; the first show()
                // sets it before any row can be tapped, and position and id are both the row
                // index, headers included.
                onItemClickListener.onItemClick(NumListDialog.this.dialog.getListView(), null, which, which);
            }
        }
    };

    public NumListDialog(Context context) {
        builder = new AlertDialog.Builder(context);
        items = new String[0];
        this.context = context;
    }

    public NumListDialog(Context context, String[] headers) {
        builder = new AlertDialog.Builder(context);
        items = headers;
        this.context = context;
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    public void setRange(int min, int max) {
        setRange(min, max, false);
    }

    public void setRange(int min, int max, boolean isInverted) {
        if (min > max) throw new IllegalAccessError("start大于end，start=" + min + " end=" + max);
        int len = items.length;
        String[] headers = items;
        // Each call appends after whatever items already holds, so headers {"All"} with
        // setRange(1, 3) give {"All", "1", "2", "3"}, and the inverted form gives {"All", "3",
        // "2", "1"}.
        items = new String[max - min + 1 + len];
        int i = 0;
        for (; i < len; i++) {
            items[i] = headers[i];
        }

        if (isInverted) {
            for (i = 0; i < items.length - len; i++) {
                items[i + len] = String.valueOf(max - i);
            }
        } else
            for (i = 0; i < items.length - len; i++) {
                items[i + len] = String.valueOf(min + i);
            }
        builder.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items), onClickListener);
    }

    public void show() {
        if (dialog == null) {
            dialog = builder.show();
        } else {
            dialog.show();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
