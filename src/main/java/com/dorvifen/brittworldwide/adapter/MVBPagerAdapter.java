/*
 * Supplies three fragment pages, for videos, audio and books, all built with the same type value.
 * Each page gets a DeleteOperate wrapping it, stored by page index. Whenever the pager sets the
 * primary page, that page's DeleteOperate is handed to the action bar, so delete actions there
 * apply to the visible page.
 */
package com.dorvifen.brittworldwide.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dorvifen.brittworldwide.ui.BaseActionBarActivity;
import com.dorvifen.brittworldwide.ui.BaseDeleteFragment;
import com.dorvifen.brittworldwide.ui.own.BookListFragment;
import com.dorvifen.brittworldwide.ui.own.MovieGridFragment;
import com.dorvifen.brittworldwide.ui.own.VoiceGridFragment;
import com.dorvifen.brittworldwide.ui.view.DeleteOperate;

/**
 * 同一类型（1-收藏;2-离线;3-浏览）的视频、音频、书籍三页；当前页的删除操作交给action bar
 */
public class MVBPagerAdapter extends FragmentPagerAdapter {

    /**
     * The length fixes the page count, and the order must match the cases in getItem.
     */
    private static final String[] TITLES = {"视频", "音频", "书籍"};

    private BaseActionBarActivity.CustomActionBar actionBar;
    private int type;
    /**
     * One slot per page; a slot stays null until instantiateItem has run for that index.
     */
    private DeleteOperate[] deleteOperates = new DeleteOperate[TITLES.length];
    /**
     * Starts at 0 and is updated in setPrimaryItem; getCurDeleteOperate reads it.
     */
    private int curPosition;

    public MVBPagerAdapter(FragmentManager fm, BaseActionBarActivity.CustomActionBar actionBar, int type) {
        super(fm);
        this.actionBar = actionBar;
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is video and 1 is audio; default covers position 2, books.
        switch (position) {
            case 0:
                return MovieGridFragment.buildFragment(type);
            case 1:
                return VoiceGridFragment.buildFragment(type);
            default:
                return BookListFragment.buildFragment(type);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 恢复的Fragment不经过getItem，所以在这里绑定删除操作
        BaseDeleteFragment fragment = (BaseDeleteFragment) super.instantiateItem(container, position);
        // A new DeleteOperate is made each time this runs, replacing the earlier one in that slot.
        deleteOperates[position] = new DeleteOperate(fragment);
        fragment.setDeleteOperate(deleteOperates[position]);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager can call this repeatedly for the same page, so the action bar is reassigned
        // each time.
        curPosition = position;
        actionBar.setDeleteOperate(getCurDeleteOperate());
    }

    public DeleteOperate getCurDeleteOperate() {
        return deleteOperates[curPosition];
    }

    @Override
    public int getCount() {
        // Always 3, one page per title.
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
