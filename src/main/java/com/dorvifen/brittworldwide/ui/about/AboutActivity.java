/*
 * Shows the about page. An AboutFragment, built from the about_url string resource, is placed in
 * frame_about. The activity needs no start parameters and loads no data.
 */
package com.dorvifen.brittworldwide.ui.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.ui.BaseWhiteActionBarActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseWhiteActionBarActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initData();
        initView();
    }

    @Override
    protected void initView() {
        // Runs on every onCreate, including recreation. replace swaps out any fragment already in
        // frame_about instead of stacking a second one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_about, AboutFragment.buildFragment(getString(R.string.about_url)))
                .commit();
    }

    @Override
    protected void initData() {
    }
}
