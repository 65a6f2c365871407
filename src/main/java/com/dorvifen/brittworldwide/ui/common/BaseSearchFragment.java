/*
 * Base for search result fragments; SearchActivity calls doSearch with each keyword.
 */
package com.dorvifen.brittworldwide.ui.common;

import com.dorvifen.brittworldwide.ui.BaseFragment;

public abstract class BaseSearchFragment extends BaseFragment {
    public abstract void doSearch(String key);
}
