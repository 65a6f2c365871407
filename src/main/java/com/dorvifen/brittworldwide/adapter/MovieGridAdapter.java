/*
 * Movie grid that reuses SourceListAdapter's cover, title, description and delete-mark binding,
 * using the grid item layout.
 */
package com.dorvifen.brittworldwide.adapter;

import android.content.Context;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.entity.MovieVO;

import java.util.List;

public class MovieGridAdapter extends SourceListAdapter<MovieVO> {

    public MovieGridAdapter(Context context, List<MovieVO> datas) {
        super(context, R.layout.grid_source_item_view, datas);
    }
}
