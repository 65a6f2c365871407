package com.dorvifen.brittworldwide.ui;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvifen.brittworldwide.util.AccountManager;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

/**
 * Fragment基类：onCreate中initParams(arguments)、initData，onViewCreated中initView；
 * 子类在onCreateView中inflate自己的layout
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        initParams(arguments == null ? new Bundle() : arguments);
        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * 参数，不为null
     */
    protected void initParams(Bundle bundle) {
    }

    protected abstract void initData();

    protected abstract void initView();

    public <T extends View> T findView(int id) {
        return (T) getView().findViewById(id);
    }

    public void toast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public String getUid() {
        return AccountManager.getInstance().getUid();
    }

    public <T> T createHttp(Class<T> service) {
        return BaseActivity.getRetrofit(getActivity()).create(service);
    }

    /**
     * 列表为空时在列表头部下显示提示（footer，不可点击）
     */
    protected void setEmptyView(int textRes, ListView listView) {
        listView.addFooterView(createEmptyHint(textRes, listView.getAdapter()), null, false);
    }

    /**
     * 同上，列表为本页面中显示该adapter的GridViewWithHeaderAndFooter
     */
    protected void setEmptyView(int textRes, Adapter adapter) {
        GridViewWithHeaderAndFooter grid = findGrid(getView());
        grid.addFooterView(createEmptyHint(textRes, adapter), null, false);
    }

    private GridViewWithHeaderAndFooter findGrid(View view) {
        if (view instanceof GridViewWithHeaderAndFooter) {
            return (GridViewWithHeaderAndFooter) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridViewWithHeaderAndFooter found = findGrid(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * 提示放在FrameLayout中，隐藏时高度为0
     */
    private View createEmptyHint(int textRes, final Adapter adapter) {
        FrameLayout frame = new FrameLayout(getActivity());
        final TextView hint = new TextView(getActivity());
        int padding = (int) (48 * getResources().getDisplayMetrics().density);
        hint.setPadding(0, padding, 0, padding);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(Color.GRAY);
        hint.setText(textRes);
        frame.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                hint.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        adapter.registerDataSetObserver(observer);
        observer.onChanged();
        return frame;
    }
}
