/*
 * Shows each item as a label TextView with its toString() text. Each label stores its own index in
 * a view tag, so one shared click listener can report the index together with the item read from
 * the list at click time.
 */
package com.dorvifen.brittworldwide.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.ui.common.OnItemClickListener;
import com.dorvifen.brittworldwide.view.HotLabelView;

import java.util.List;

/**
 * 标签Adapter：每项显示其toString()
 */
public class HotLabelAdapter<T> extends HotLabelView.BaseHotLabelAdapter {

    /**
     * Used only to inflate the label views.
     */
    private Context context;
    private List<T> datas;
    private OnItemClickListener onItemClickListener;

    /**
     * One shared instance serves every label; the clicked item is found through the tag_position
     * tag set in getView.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The Integer tag is unboxed here; it is always set in getView before the listener
                // is attached.
                int position = (int) v.getTag(R.id.tag_position);
                // The item is read when the click happens, so it reflects the list at that moment.
                onItemClickListener.onItemClick(v, position, datas.get(position));
            }
        }
    };

    public HotLabelAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call with no parent, and convertView is never reused.
        TextView txtLabel = (TextView) View.inflate(context, R.layout.hot_label_item_view, null);
        // For a HotVO item this shows its keyword.
        txtLabel.setText(datas.get(position).toString());
        txtLabel.setTag(R.id.tag_position, position);
        txtLabel.setOnClickListener(onClickListener);
        return txtLabel;
    }
}
