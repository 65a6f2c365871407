/*
 * Action-bar activity base whose only change is to use the white action-bar layout.
 */
package com.dorvifen.brittworldwide.ui;

import com.dorvifen.brittworldwide.R;

/**
 * using R.layout.activity_white_actionbar
 */
public abstract class BaseWhiteActionBarActivity extends BaseActionBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_white_actionbar;
    }

}
