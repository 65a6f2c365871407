/*
 * Supplies the adapter and the paged refresh helper for one kind of order list.
 */
package com.dorvifen.brittworldwide.ui.order;

import android.widget.BaseAdapter;

import com.dorvifen.brittworldwide.common.RefreshPageRequestHelper;

public interface OrderFactory {

    BaseAdapter createAdapter();

    RefreshPageRequestHelper createRefreshPageRequestHelper();
}
