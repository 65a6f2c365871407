/*
 * Binds a fragment's shared header: a year chooser, a search entry and a banner list for the
 * subclass's source type. The constructor finds views through the fragment's root view, so the
 * fragment's view must already exist. Picking a different year updates the label and the stored
 * year, then notifies the registered OnItemClickListener. getYear turns the 全部 entry into an empty
 * string for callers. Banner results reach the subclass through setBannerList, and
 * getBannerClickListener gives subclasses one stateless click handler to share across banner
 * views.
 */
package com.dorvifen.brittworldwide.ui.common;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.api.HomeService;
import com.dorvifen.brittworldwide.entity.BannerVO;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseFragment;
import com.dorvifen.brittworldwide.ui.dialog.NumListDialog;
import com.dorvifen.brittworldwide.viewfinder.ViewFinder;
import com.dorvifen.brittworldwide.viewfinder.ViewViewFinder;

import java.util.Calendar;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public abstract class BaseHeadView {
    private BaseFragment fragment;
    private NumListDialog chooseYearDialog;
    private ViewFinder viewFinder;
    private TextView txtChooseYear;
    private String curYear;
    private BannerClickListener bannerClickListener;
    private OnItemClickListener onItemClickListener;

    /**
     * initView runs inside the constructor, so a subclass override of initView runs before the
     * subclass's own field initialisers.
     */
    public BaseHeadView(BaseFragment fragment) {
        this.fragment = fragment;
        bannerClickListener = new BannerClickListener();
        viewFinder = new ViewViewFinder(fragment.getView());
        initView();
    }

    protected void initView() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        txtChooseYear = findView(R.id.txt_choose_year);
        txtChooseYear.setText("全部");
        // The dialog starts with a 全部 entry, and setRange is given 1970 up to the current calendar
        // year.
        chooseYearDialog = new NumListDialog(fragment.getActivity(), new String[]{"全部"});
        chooseYearDialog.setTitle("选择年份");
        chooseYearDialog.setRange(1970, year, true);

        txtChooseYear.setOnClickListener(onClickListener);
        findView(R.id.search_layout).setOnClickListener(onClickListener);
        chooseYearDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectYear = (String) parent.getAdapter().getItem(position);
                // curYear is null before any choice, so even picking 全部 the first time counts as a
                // change and notifies the listener; picking the current value again does nothing.
                if (!selectYear.equals(curYear)) {
                    curYear = selectYear;
                    txtChooseYear.setText(curYear);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, position, curYear);
                    }
                }
            }
        });
    }

    /**
     * Returns null until a year has been picked, an empty string for 全部, and otherwise the picked
     * text, such as "2015".
     */
    public String getYear() {
        if ("全部".equals(curYear)) {
            return "";
        }
        return curYear;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_layout:
                    // The search screen is opened with this header's getSourceType value.
                    SearchActivity.startActivity(viewFinder.getContext(), getSourceType());
                    break;
                case R.id.txt_choose_year://选择年份
                    chooseYearDialog.show();
                    break;
            }
        }
    };

    public void loadBannerList() {
        // Results are observed on the main thread so setBannerList runs there; a response with
        // null data leaves the banners as they were.
        getFragment().createHttp(HomeService.class).getBannerList(getSourceType())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<List<BannerVO>>>(getFragment().getActivity()) {
                    @Override
                    public void onResult(ResultData<List<BannerVO>> value) {
                        if (value.getData() != null) {
                            setBannerList(value.getData());
                        }
                    }
                });
    }

    protected <T extends View> T findView(int id) {
        return viewFinder.findView(id);
    }

    protected abstract void setBannerList(List<BannerVO> data);

    /**
     * Source type sent with both the banner request and the search screen.
     */
    protected abstract int getSourceType();

    public BannerClickListener getBannerClickListener() {
        return bannerClickListener;
    }

    public BaseFragment getFragment() {
        return fragment;
    }
}
