/*
 * Arranges child views in wrapping rows, left to right, and builds those children from a
 * BaseAdapter. onMeasure measures each child at wrap-content size and writes its offset into this
 * class's LayoutParams. onLayout then places each child at that offset plus padding, so a measure
 * pass must come before layout. setAdapter and the data-set observer both rebuild the children
 * from the adapter. BaseHotLabelAdapter can also send a position-specific change, which inserts a
 * single item view.
 */
package com.dorvifen.brittworldwide.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.database.Observable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorvifen.brittworldwide.R;

public class HotLabelView extends ViewGroup {

    /**
     * Size passed to setMeasuredDimension by the last onMeasure, padding included.
     */
    private int lastMeasureHeight;
    private int lastMeasureWidth;

    /**
     * Index of the first child that the next measure and layout pass recomputes; children before
     * it keep their stored offsets. onLayout resets it to 0.
     */
    private int startUpdatePosition = 0;

    /**
     * Used only as the width fallback when the parent's width spec gives no size.
     */
    private int screenWidth;

    /**
     * verticalSpace separates rows; horizontalSpace separates neighbours within a row.
     */
    private int verticalSpace;
    private int horizontalSpace;

    private BaseAdapter adapter;

    private AdapterHelper adapterHelper;
    /**
     * One observer instance serves every adapter, so setAdapter can unregister it from the old
     * adapter.
     */
    private HotLabelDataSetObserver dataSetObserver;

    public HotLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Both default to 0 px.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HotLabelView);
        horizontalSpace = ta.getDimensionPixelSize(R.styleable.HotLabelView_horizontalSpace, 0);
        verticalSpace = ta.getDimensionPixelSize(R.styleable.HotLabelView_verticalSpace, 0);
        ta.recycle();

        init(context);
    }

    public HotLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotLabelView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        initAdapterHelper();
        dataSetObserver = new HotLabelDataSetObserverImp();
    }

    private void initAdapterHelper() {
        adapterHelper = new AdapterHelper() {

            @Override
            public View getItemView(int position) {
                // Passing null as convertView leaves the adapter to create the view.
                View view = adapter.getView(position, null, HotLabelView.this);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // onMeasure and onLayout cast every child's params to HotLabelView.LayoutParams,
                // so params of any other type are converted here.
                view.setLayoutParams(generateLayoutParams(lp));
                return view;
            }

            private LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
                // A view with no params gets wrap-content in both directions.
                return lp == null ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) :
                        lp instanceof LayoutParams ? (LayoutParams) lp : new LayoutParams(lp);
            }
        };
    }

    /**
     * Neither setter requests a layout, so a new spacing applies at the next measure pass.
     */
    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }

    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = startUpdatePosition, childCount = getChildCount(); i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // lp.left and lp.top are relative to the content area, so padding is added only here.
            int childL = getPaddingLeft() + lp.left;
            int childT = getPaddingTop() + lp.top;
            int childR = childL + child.getMeasuredWidth();
            int childB = childT + child.getMeasuredHeight();
            child.layout(childL, childT, childR, childB);
        }
        startUpdatePosition = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int paddingVertical = getPaddingTop() + getPaddingBottom();
        // With an unspecified spec this is screenWidth; otherwise it is the spec size. widthSize
        // excludes padding.
        int widthSize = getDefaultSize(screenWidth, widthMeasureSpec) - paddingHorizontal;
        int curWidth = 0;
        int curHeight = 0;
        int rowHeight = 0;

        View preChild = null;
        int childCount = getChildCount();
        // Resuming mid-list: the cursor continues just right of the previous child, on its row,
        // with rowHeight seeded from that child's height alone.
        if (startUpdatePosition > 0) {
            preChild = getChildAt(startUpdatePosition - 1);
            LayoutParams lp = (LayoutParams) preChild.getLayoutParams();
            curWidth = lp.left + preChild.getMeasuredWidth() + horizontalSpace;
            curHeight = lp.top;
            rowHeight = preChild.getMeasuredHeight();
        }

        for (int i = startUpdatePosition; i < childCount; i++) {
            View curChild = getChildAt(i);
            LayoutParams lp = (LayoutParams) curChild.getLayoutParams();

            // Children are always measured wrap-content, whatever their own params say, capped by
            // the spec minus horizontal padding.
            int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, paddingHorizontal, LayoutParams.WRAP_CONTENT);
            int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, LayoutParams.WRAP_CONTENT);
            curChild.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            // The first child goes to the row start with no width check, so a child wider than
            // widthSize still sits on row one.
            if (preChild == null) {
                lp.left = curWidth;
                lp.top = curHeight;
                preChild = curChild;
                rowHeight = curChild.getMeasuredHeight();

                curWidth += horizontalSpace + curChild.getMeasuredWidth();
            } else {
                // Example: widthSize 300, horizontalSpace 10, three 120 px children. The second
                // sits at left 130 (120 + 130 = 250 fits). The third needs 120 + 260 = 380 > 300,
                // so it wraps to left 0.
                if (curChild.getMeasuredWidth() + curWidth > widthSize) {
                    // The next row starts below the tallest child on this row.
                    curHeight += rowHeight + verticalSpace;
                    rowHeight = curChild.getMeasuredHeight();
                    curWidth = horizontalSpace + curChild.getMeasuredWidth();
                    lp.left = 0;
                    lp.top = curHeight;
                } else {
                    lp.left = curWidth;
                    curWidth += horizontalSpace + curChild.getMeasuredWidth();
                    lp.top = curHeight;
                    rowHeight = Math.max(rowHeight, curChild.getMeasuredHeight());
                }

                preChild = curChild;
            }
        }

        // Adds the last row's height; with no children the content height stays 0.
        if (preChild != null) {
            curHeight += rowHeight;
        }

        lastMeasureHeight = curHeight + paddingVertical;
        // The measured width is always the full available width, not the width of the widest row.
        lastMeasureWidth = widthSize + paddingHorizontal;

        setMeasuredDimension(lastMeasureWidth, lastMeasureHeight);
    }

    public void setAdapter(BaseAdapter adapter) {
        // A null adapter is ignored, leaving the current adapter and children in place.
        if (adapter != null) {
            // 取消之前的adapter监听
            if (this.adapter != null) {
                // Unregistering first stops the old adapter's notifications from rebuilding this
                // view.
                this.adapter.unregisterDataSetObserver(dataSetObserver);
            }
            // 绑定监听当前adpader
            adapter.registerDataSetObserver(dataSetObserver);

            this.adapter = adapter;

            // Children are rebuilt one per item in adapter order, so child index equals adapter
            // position.
            removeAllViews();
            for (int i = 0, count = adapter.getCount(); i < count; i++) {
                addView(adapterHelper.getItemView(i));
            }
        }
    }

    /**
     * A DataSetObserver with an extra position-specific hook, which only HotLabelDataSetObservable
     * calls.
     */
    abstract static class HotLabelDataSetObserver extends DataSetObserver {

        /**
         * No-op by default, so plain subclasses ignore single-position changes.
         */
        public void onChanged(int position) { }

    }

    private class HotLabelDataSetObserverImp extends HotLabelDataSetObserver {

        @Override
        public void onChanged() {
            // The views are cleared here and cleared again in onInvalidated before the full
            // rebuild.
            removeAllViews();
            onInvalidated();
        }

        @Override
        public void onChanged(int position) {
            // Only inserts the view at position; no existing child is removed or replaced.
            addView(adapterHelper.getItemView(position), position);
        }

        @Override
        public void onInvalidated() {
            // Replaces the children with one view per adapter item.
            removeAllViews();
            for (int i = 0, count = adapter.getCount(); i < count; i++) {
                addView(adapterHelper.getItemView(i));
            }
        }

    }

    /**
     * Observable that fans each notification out to every registered HotLabelDataSetObserver.
     */
    static class HotLabelDataSetObservable extends Observable<HotLabelDataSetObserver> {

        public void notifyChanged() {
            synchronized(mObservers) {
                // Iterating backward keeps unvisited indices stable if an observer unregisters
                // itself during its callback.
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onChanged();
                }
            }
        }

        public void notifyChanged(int position) {
            synchronized(mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onChanged(position);
                }
            }
        }

        public void notifyInvalidated() {
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onInvalidated();
                }
            }
        }

    }

    /**
     * Turns an adapter position into a child view whose params this layout can use.
     */
    public interface AdapterHelper {

        View getItemView(int position);

    }

    /**
     * Adapter base whose notifications can include a position; the position variant reaches
     * observers registered through setAdapter.
     */
    public static abstract class BaseHotLabelAdapter extends BaseAdapter {

        private final HotLabelDataSetObservable mDataSetObservable = new HotLabelDataSetObservable();

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Only HotLabelDataSetObserver instances are accepted; any other observer fails this
            // cast with ClassCastException.
            mDataSetObservable.registerObserver((HotLabelDataSetObserver)observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mDataSetObservable.unregisterObserver((HotLabelDataSetObserver)observer);
        }

        @Override
        public void notifyDataSetChanged() {
            mDataSetObservable.notifyChanged();
        }

        @Override
        public void notifyDataSetInvalidated() {
            mDataSetObservable.notifyInvalidated();
        }

        public void notifyDataSetChanged(int position) {
            mDataSetObservable.notifyChanged(position);
        }

        public void notifyDataSetAppended() {
            // Inserts a view for the current last item, so it must be called after the item is
            // added to the data.
            mDataSetObservable.notifyChanged(getCount() - 1);
        }

    }

    /**
     * Carries the offset that onMeasure computes for each child.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * Offsets from the content area's top-left corner, written by onMeasure and read by
         * onLayout.
         */
        private int left, top;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

    }

}
