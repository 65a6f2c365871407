/*
 * Hosts five tab fragments in one content frame, with a row of tab buttons built from each
 * fragment's title and icon. Clicking a button shows its fragment and hides the other four. When
 * the activity is recreated, fragments that the fragment manager restored under the tags "tab0" to
 * "tab4" replace the fresh instances, so nothing is added twice. Each time the activity resumes,
 * it refreshes the unread message count on the fifth tab from the server, or sets it to zero when
 * the user is logged out.
 */
package com.dorvifen.brittworldwide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvifen.brittworldwide.api.MessageService;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseActivity;
import com.dorvifen.brittworldwide.ui.TabBaseFragment;
import com.dorvifen.brittworldwide.ui.book.BookFragment;
import com.dorvifen.brittworldwide.ui.home.HomeFragment;
import com.dorvifen.brittworldwide.ui.movie.MovieFragment;
import com.dorvifen.brittworldwide.ui.museum.MuseumFragment;
import com.dorvifen.brittworldwide.ui.own.OwnFragment;
import com.dorvifen.brittworldwide.util.AccountManager;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 主页：首页、电影、CD馆、书友会、会员中心五个Tab
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The index is the tab position and the suffix of the fragment tag; index 4 must hold an
     * OwnFragment because onResume casts it.
     */
    private TabBaseFragment[] fragments;
    private LinearLayout linearTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tabs);
        // initData has to run before initView, because initView walks the fragments array and
        // dereferences every entry.
        initData();
        initView();
    }

    @Override
    protected void initData() {
        // This order sets the order of the tab buttons and the value of each tag suffix, for
        // example MuseumFragment is "tab2".
        fragments = new TabBaseFragment[]{new HomeFragment(), new MovieFragment(),
                new MuseumFragment(), new BookFragment(), new OwnFragment()};
    }

    @Override
    protected void initView() {
        linearTabs = findView(R.id.linear_tabs);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // 页面重建时沿用系统恢复的Fragment
            Fragment restored = fm.findFragmentByTag("tab" + i);
            // On recreation the fresh instance made by initData is dropped and the restored one is
            // used, so later show and hide calls act on the fragment that is actually attached.
            if (restored != null) {
                fragments[i] = (TabBaseFragment) restored;
            } else {
                // Only fragments that were not restored are added; adding a restored tag again
                // would stack a second copy in the same frame.
                transaction.add(R.id.frame_tab_content, fragments[i], "tab" + i);
            }
            // The view is inflated unattached and then added by hand, so child index i matches
            // fragment index i, which setCurItem relies on through getChildAt.
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.view_main_tab, linearTabs, false);
            tab.setText(fragments[i].getTitle());
            tab.setCompoundDrawablesWithIntrinsicBounds(0, fragments[i].getIcon(), 0, 0);
            // The index is boxed as an Integer and cast back in onClick.
            tab.setTag(i);
            tab.setOnClickListener(this);
            linearTabs.addView(tab);
        }
        // The add transaction is committed before the show and hide transaction in setCurItem, so
        // that one acts on fragments already queued.
        transaction.commit();
        // The first tab is selected every time, including after recreation.
        setCurItem(0);
    }

    @Override
    public void onClick(View v) {
        setCurItem((Integer) v.getTag());
    }

    /**
     * 切换到第position个Tab
     */
    public void setCurItem(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Only the button at position ends up selected; every other button is cleared on each
            // call.
            linearTabs.getChildAt(i).setSelected(i == position);
            if (i == position) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到主页（如从消息、登录页返回）刷新未读消息数
        final OwnFragment ownFragment = (OwnFragment) fragments[4];
        // When logged out, the request is skipped and the badge is reset to zero.
        if (!AccountManager.getInstance().isLogin()) {
            ownFragment.setUnReadMsgCount(0);
            return;
        }
        // The result is observed on the main thread so that the callback can update the fragment's
        // views.
        createHttp(MessageService.class).unViewCount(getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<Integer>>(this) {
                    @Override
                    public void onResult(ResultData<Integer> value) {
                        ownFragment.setUnReadMsgCount(value.getData());
                    }
                });
    }
}
