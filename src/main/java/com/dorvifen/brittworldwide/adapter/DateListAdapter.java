/*
 * Feeds a wheel picker with whole numbers from min to max inclusive, each followed by the unit.
 */
package com.dorvifen.brittworldwide.adapter;

import com.bigkoo.pickerview.adapter.WheelAdapter;

/**
 * 日期滚轮Adapter：min到max的数字加单位，如"1990年"
 */
public class DateListAdapter implements WheelAdapter<String> {

    private int min;
    private int max;
    private String unit;

    public DateListAdapter(int min, int max, String unit) {
        this.min = min;
        this.max = max;
        this.unit = unit;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included; for example, min 1990 and max 2000 give 11 items.
        return max - min + 1;
    }

    @Override
    public String getItem(int index) {
        // Index 0 maps to min; with min 1990 and unit "年", index 2 gives "1992年".
        return (min + index) + unit;
    }
}
