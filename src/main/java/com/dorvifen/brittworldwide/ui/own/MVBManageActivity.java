/*
 * Tab screen whose pages come from a pager adapter built with the launch type and the custom
 * action bar. Its title is resolved from a string resource at launch time. initData attaches the
 * layout's delete toolbar to the action bar, and getCurDeleteOperate lets other code reach the
 * delete operations of the page currently in view.
 */
package com.dorvifen.brittworldwide.ui.own;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.MVBPagerAdapter;
import com.dorvifen.brittworldwide.ui.BaseTabActivity;
import com.dorvifen.brittworldwide.ui.view.DeleteOperate;

public class MVBManageActivity extends BaseTabActivity {

    private String title;
    private MVBPagerAdapter mvbPagerAdapter;
    private int type;

    public static void startActivity(Context context, int titleResId, int type) {
        Intent intent = new Intent(context, MVBManageActivity.class);
        intent.putExtra("type", type);
        // The title is turned into text here, so the receiving screen gets a plain string rather
        // than a resource id.
        intent.putExtra("title", context.getString(titleResId));
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_white_delete_actionbar;
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        // Reads type, so initParams must have run before the adapter is created.
        mvbPagerAdapter = new MVBPagerAdapter(getSupportFragmentManager(), getCustomActionBar(), type);
        return mvbPagerAdapter;
    }

    @Override
    protected void initParams(Bundle bundle) {
        super.initParams(bundle);
        title = bundle.getString("title");
        type = bundle.getInt("type");
    }

    @Override
    protected void initData() {
        setTitle(title);
        getCustomActionBar().setDeleteToolbar(findView(R.id.linear_delete_toolbar));
    }


    public DeleteOperate getCurDeleteOperate() {
        // Only valid after createPagerAdapter has set mvbPagerAdapter.
        return mvbPagerAdapter.getCurDeleteOperate();
    }
}
