/*
 * Draws one indicator per ViewPager page in a row, with the current page drawn in the selected
 * state. setViewPager reads the page count and current item and installs this view's own page
 * listener, which tracks the current item and forwards every event to the listener set through
 * setOnPageChangeListener. The icon and gap come from XML attributes, falling back to a selector
 * drawable and a dimension resource, and both drive measuring and drawing.
 */
package com.dorvifen.brittworldwide.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dorvifen.brittworldwide.R;

/**
 * 与ViewPager配合使用的页面标识
 */
public class PageMark extends View {
    /**
     * One drawable reused for every mark; its bounds are fixed at its intrinsic size and only its
     * state changes between marks.
     */
    private Drawable markIcon;

    /**
     * Horizontal gap in pixels between neighbouring marks, not before the first or after the last.
     */
    private int markMargin;

    private int totalNum;

    private int curItem;

    private ViewPager.OnPageChangeListener intrinsicPageChangeListener;

    public PageMark(Context ctx) {
        super(ctx);
        init(ctx);
    }

    public PageMark(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read before init, so init fills in only what was left unset; a margin
        // given as 0 counts as unset and gets the resource value.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageMark, defStyle, 0);
        markIcon = a.getDrawable(R.styleable.PageMark_markIcon);
        markMargin = a.getDimensionPixelSize(R.styleable.PageMark_markMargin, 0);
        a.recycle();
        init(context);
    }

    public PageMark(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        if (markIcon == null) {
            markIcon = context.getResources().getDrawable(R.drawable.ic_page_mark_selector);
        }
        markIcon.setBounds(0, 0, markIcon.getIntrinsicWidth(), markIcon.getIntrinsicHeight());
        if (markMargin == 0) {
            markMargin = context.getResources().getDimensionPixelSize(R.dimen.mark_margin);
        }
    }

    /**
     * Takes effect at the next layout or draw; this setter requests neither.
     */
    public void setMarkMargin(int markMargin) {
        this.markMargin = markMargin;
    }

    public void setMarkIcon(Drawable markIcon) {
        this.markIcon = markIcon;
        if (this.markIcon != null) {
            this.markIcon.setBounds(0, 0, this.markIcon.getIntrinsicWidth(), this.markIcon.getIntrinsicHeight());
        }
    }

    public void setMarkIconRes(int resId) {
        markIcon = getContext().getResources().getDrawable(resId);
        if (markIcon != null) {
            markIcon.setBounds(0, 0, markIcon.getIntrinsicWidth(), markIcon.getIntrinsicHeight());
        }
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager != null) {
            // The adapter must be set before this call, and the count is read once here, so later
            // changes to the page count are not picked up.
            totalNum = viewPager.getAdapter().getCount();
            curItem = viewPager.getCurrentItem();
            // Replaces the pager's page listener; callers should register through
            // setOnPageChangeListener on this view to keep getting events.
            viewPager.setOnPageChangeListener(onPageChangeListener);
            requestLayout();
        }

    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            curItem = position;
            // Only a redraw is needed, since the size depends on the page count, not on the
            // current item.
            invalidate();
            if (intrinsicPageChangeListener != null) {
                intrinsicPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (intrinsicPageChangeListener != null) {
                intrinsicPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (intrinsicPageChangeListener != null) {
                intrinsicPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.intrinsicPageChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        // Height is the vertical padding plus the icon height, capped by the limit in AT_MOST
        // mode.
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else if (mode == MeasureSpec.UNSPECIFIED) {
            size = getPaddingTop() + getPaddingBottom() + markIcon.getIntrinsicHeight();
        } else {
            size = Math.min(size, getPaddingTop() + getPaddingBottom() + markIcon.getIntrinsicHeight());
        }
        return size;
    }

    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else if (mode == MeasureSpec.UNSPECIFIED) {
            // Four pages with 20 px icons, a 10 px margin and no padding give 4*20 + 10*3 = 110
            // px; with no pages only the padding is counted, avoiding a negative margin term.
            size = totalNum == 0 ? getPaddingLeft() + getPaddingRight() : getPaddingLeft() + getPaddingRight()
                    + markIcon.getIntrinsicWidth() * totalNum + markMargin * (totalNum - 1);
        } else {
            size = totalNum == 0 ? getPaddingLeft() + getPaddingRight() : Math.min(size,
                    getPaddingLeft() + getPaddingRight() + markIcon.getIntrinsicWidth() * totalNum
                            + markMargin * (totalNum - 1));
        }
        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore undo the padding offset and every per-mark translation.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // Each step moves one icon width plus the margin, the same spacing measureWidth adds up.
        final int moveX = markIcon.getIntrinsicWidth() + markMargin;
        for (int i = 0; i < totalNum; i++) {
            // The mark at curItem gets SELECTED_STATE_SET so a selector drawable shows its
            // selected look; every other mark uses the empty state.
            if (i != curItem) {
                markIcon.setState(EMPTY_STATE_SET);
                markIcon.draw(canvas);
            } else {
                markIcon.setState(SELECTED_STATE_SET);
                markIcon.draw(canvas);
            }
            canvas.translate(moveX, 0);
        }
        canvas.restore();

    }
}
