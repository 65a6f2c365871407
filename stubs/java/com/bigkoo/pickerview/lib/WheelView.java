// Stand-in for the Android-PickerView library (not served): a wheel showing the selected item
// between its neighbours; a vertical drag moves the selection item by item, and the listener is
// told on release when it changed.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private WheelAdapter<?> adapter;
    private boolean cyclic;
    private int current;
    private int downItem;
    private float lastY;
    private float offset;
    private OnItemSelectedListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (40 * density);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int index) {
        current = index;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize(itemHeight * VISIBLE, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        float centerY = getHeight() / 2f;
        for (int k = -VISIBLE / 2; k <= VISIBLE / 2; k++) {
            int i = cyclic && count > 0 ? ((current + k) % count + count) % count : current + k;
            if (i >= 0 && i < count) {
                paint.setColor(k == 0 ? 0xff333333 : 0xffaaaaaa);
                float y = centerY + k * itemHeight + offset - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(String.valueOf(adapter.getItem(i)), getWidth() / 2f, y, paint);
            }
        }
        paint.setColor(0xffdddddd);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downItem = current;
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings the earlier items to the middle.
                for (; offset >= itemHeight; offset -= itemHeight) {
                    step(-1);
                }
                for (; offset <= -itemHeight; offset += itemHeight) {
                    step(1);
                }
                break;
            // On release the leftover drag offset is dropped at once and the wheel snaps to the
            // current item, with none of the fling or eased settling that the library's WheelView
            // does after a drag.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                if (current != downItem && listener != null) {
                    listener.onItemSelected(current);
                }
                break;
        }
        invalidate();
        return true;
    }

    private void step(int delta) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count > 0) {
            int next = current + delta;
            current = cyclic ? (next % count + count) % count : Math.max(0, Math.min(count - 1, next));
        }
    }
}
