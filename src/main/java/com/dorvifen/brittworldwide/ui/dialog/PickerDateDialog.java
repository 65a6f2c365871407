/*
 * Bottom-anchored dialog with year, month and day wheels that starts on today's date and reports
 * the chosen date on confirm. Wheel indexes map to values by fixed offsets: year index plus 1970,
 * month index as a 0-based Calendar month, day index plus one. When the month changes, or the year
 * while February is shown, the day wheel gets the adapter for that month's length and its index is
 * clamped. The adapters are static and shared by every instance.
 */
package com.dorvifen.brittworldwide.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.adapter.DateListAdapter;

import java.util.Calendar;

public class PickerDateDialog extends Dialog {
    /**
     * Years run from 1970 up to the later of a fixed year and the current year, so index 0 is
     * 1970.
     */
    private static final DateListAdapter YEAR_ADAPTER = new DateListAdapter(1970, Math.max(2028, Calendar.getInstance().get(Calendar.YEAR)), "年");
    private static final DateListAdapter MONTH_ADAPTER = new DateListAdapter(1, 12, "月");
    private static final DateListAdapter DAY_31_ADAPTER = new DateListAdapter(1, 31, "日");
    private static final DateListAdapter DAY_30_ADAPTER = new DateListAdapter(1, 30, "日");
    private static final DateListAdapter DAY_29_ADAPTER = new DateListAdapter(1, 29, "日");
    private static final DateListAdapter DAY_28_ADAPTER = new DateListAdapter(1, 28, "日");

    private OnDataSelectedListener onDataSelectedListener;

    private WheelView wheelYear;
    private WheelView wheelMonth;
    private WheelView wheelDay;

    public PickerDateDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picker_date);
        setDialogStyle();

        wheelYear = (WheelView) findViewById(R.id.wheel_year);
        wheelMonth = (WheelView) findViewById(R.id.wheel_month);
        wheelDay = (WheelView) findViewById(R.id.wheel_day);

        wheelYear.setCyclic(false);
        wheelMonth.setCyclic(false);
        wheelDay.setCyclic(false);

        wheelYear.setAdapter(YEAR_ADAPTER);
        wheelMonth.setAdapter(MONTH_ADAPTER);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Picks the day list for today's month first so the day index set below falls inside it.
        wheelDay.setAdapter(getAdapterByMonth(year, month));
        wheelYear.setCurrentItem(year - 1970);
        wheelMonth.setCurrentItem(month);
        // wheel items are 0-based, day of month is 1-based
        wheelDay.setCurrentItem(day - 1);
        wheelYear.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Only February's length depends on the year; at Feb 29 (index 28) in 2024,
                // scrolling to 2023 swaps in the 28-day list and clamps the index to 27.
                if (wheelMonth.getCurrentItem() == 1) {
                    int dayTemp = wheelDay.getCurrentItem();
                    WheelAdapter<?> dayAdapter = getAdapterByMonth(index + 1970, 1);
                    wheelDay.setAdapter(dayAdapter);
                    wheelDay.setCurrentItem(Math.min(dayTemp, dayAdapter.getItemsCount() - 1));
                }
            }
        });
        wheelMonth.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Swapping the adapter resets the selection, so the day index is saved and
                // restored, falling back to the last day of a shorter list.
                int dayTemp = wheelDay.getCurrentItem();
                WheelAdapter<?> dayAdapter = getAdapterByMonth(wheelYear.getCurrentItem() + 1970, index);
                wheelDay.setAdapter(dayAdapter);
                wheelDay.setCurrentItem(Math.min(dayTemp, dayAdapter.getItemsCount() - 1));
            }
        });

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDataSelectedListener != null) {
                    // Month is passed 0-based as the wheel holds it, so January arrives as 0,
                    // while year and day are converted back to calendar values.
                    onDataSelectedListener.dataSelected(wheelYear.getCurrentItem() + 1970, wheelMonth.getCurrentItem(), wheelDay.getCurrentItem() + 1);
                }
                dismiss();
            }
        });
    }

    /**
     * Maps a 0-based month to the shared adapter of 31, 30, 29 or 28 days; a month outside 0 to 11
     * throws IllegalAccessError.
     */
    private WheelAdapter<?> getAdapterByMonth(int year, int month) {
        DateListAdapter adapter;
        switch (month) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                adapter = DAY_31_ADAPTER;
                break;

            case 3:
            case 5:
            case 8:
            case 10:
                adapter = DAY_30_ADAPTER;
                break;
            case 1:
                adapter = isLeapYear(year) ? DAY_29_ADAPTER : DAY_28_ADAPTER;
                break;
            default:
                throw new IllegalAccessError("month：" + month + "不在[0,11]之间");
        }
        return adapter;
    }

    /**
     * Gregorian rule: 2024 and 2000 are leap years, while 1900 is not because it divides by 100
     * but not by 400.
     */
    private boolean isLeapYear(int year) {
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    /**
     * Stretches the window across the screen at content height, pins it to the bottom and applies
     * the bottom animation style.
     */
    private void setDialogStyle() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (null == params) {
            params = new WindowManager.LayoutParams();
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setWindowAnimations(R.style.Dialog_Bottom_Anim);
    }

    public void setOnDataSelectedListener(OnDataSelectedListener onDataSelectedListener) {
        this.onDataSelectedListener = onDataSelectedListener;
    }

    /**
     * Receives the confirmed date, with the month 0-based.
     */
    public interface OnDataSelectedListener {
        void dataSelected(int year, int month, int day);
    }
}
