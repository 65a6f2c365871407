// Stand-in for the Android-PickerView library (not served): told when a WheelView's selection changes.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
