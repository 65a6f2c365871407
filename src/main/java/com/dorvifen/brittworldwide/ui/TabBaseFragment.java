package com.dorvifen.brittworldwide.ui;

/**
 * Tab基类
 */
public abstract class TabBaseFragment extends BaseFragment {

    /**
     * 获取Tag-title
     * @return String
     */
    public abstract String getTitle();

    /**
     * 获取icon
     * @return resId
     */
    public abstract int getIcon();

    /**
     * 是否加载网络数据即refresh页面数据
     * @return boolean
     */
    public abstract boolean initNet();

}
