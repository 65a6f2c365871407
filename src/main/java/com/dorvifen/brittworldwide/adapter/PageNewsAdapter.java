/*
 * Turns a list of news types into pager pages, one per type, and uses each type's name as the tab
 * title.
 */
package com.dorvifen.brittworldwide.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorvifen.brittworldwide.entity.NewsTypeVO;
import com.dorvifen.brittworldwide.ui.news.NewsListFragment;

import java.util.List;

public class PageNewsAdapter extends FragmentPagerAdapter {

    private List<NewsTypeVO> newsTypeVOs = null;

    public PageNewsAdapter(FragmentManager fm, List<NewsTypeVO> newsTypeVOs) {
        super(fm);
        this.newsTypeVOs = newsTypeVOs;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment for the type at this position whenever the pager asks for one; the
        // list is kept by reference, so changes made elsewhere alter the count and titles.
        return NewsListFragment.buildFragment(newsTypeVOs.get(position));
    }

    @Override
    public int getCount() {
        return newsTypeVOs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return newsTypeVOs.get(position).getName();
    }
}
