/*
 * Base for every fragment. onCreate passes the arguments, or an empty Bundle, to initParams and
 * then runs initData; onViewCreated runs initView. Data setup therefore happens before any view
 * exists. HTTP services come from the Retrofit shared with BaseActivity. An empty-list hint can be
 * added: a gray, centered TextView placed next to the list in its parent. It is shown or hidden
 * each time the adapter reports a data change.
 */
package com.dorvifen.brittworldwide.ui;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvifen.brittworldwide.util.AccountManager;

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
        // Runs before onCreateView, so initData must not touch views; findView would fail here
        // because getView is still null.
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
        // Works only after onViewCreated and before the view is destroyed; at other times getView
        // returns null.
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
     * 列表为空时显示提示：提示居中加在列表的父布局（FrameLayout）中
     */
    protected void setEmptyView(int textRes, ListView listView) {
        // Uses the list's current adapter, so setAdapter must have been called before this.
        addEmptyHint(textRes, listView, listView.getAdapter());
    }

    /**
     * 同上，列表为本页面中的AdapterView；按adapter本身判断是否为空（不算列表的header）
     */
    protected void setEmptyView(int textRes, Adapter adapter) {
        // Needs the fragment's view to exist. It uses the first AdapterView found in that view.
        addEmptyHint(textRes, findAdapterView(getView()), adapter);
    }

    /**
     * Depth-first, pre-order search: the view itself is checked first, then its children in index
     * order. Returns null when no AdapterView exists.
     */
    private AdapterView findAdapterView(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AdapterView found = findAdapterView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void addEmptyHint(int textRes, View list, final Adapter adapter) {
        final TextView hint = new TextView(getActivity());
        hint.setTextColor(Color.GRAY);
        hint.setText(textRes);
        ((ViewGroup) list.getParent()).addView(hint, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                hint.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        adapter.registerDataSetObserver(observer);
        // Called once directly so the hint matches the current contents before any change is
        // reported. For example, an adapter that starts empty shows the hint at once.
        observer.onChanged();
    }
}
