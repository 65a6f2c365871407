/*
 * An eagerly created singleton that always returns the same fixed city name and the same fixed
 * city id, whatever the caller.
 */
package com.dorvifen.brittworldwide.util;

/**
 * 地区管理类
 * 目前固定返回深圳
 */
public class CityManager {

    private static CityManager ourInstance = new CityManager();

    public static CityManager getInstance() {
        return ourInstance;
    }

    private CityManager() {
    }

    public String getCityName() {
        return "深圳";
    }

    public int getCityId() {
        return 54;
    }
}
