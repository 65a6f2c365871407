// Stand-in for the Polyv video cloud SDK (not served): the bit rate asked for (the stand-in has one).
package com.easefun.polyvsdk;

public enum BitRateEnum {
    gaoQing(2);

    private final int num;

    BitRateEnum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
