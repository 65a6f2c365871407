/*
 * Base fragment for editable lists that passes key selection (add, remove, check) to a
 * DeleteOperate supplied from outside, and maps a list type to the hint shown when that list is
 * empty. The DeleteStateJudger interface lets a caller decide whether an item counts as deleted
 * for a given key.
 */
package com.dorvifen.brittworldwide.ui;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.ui.view.DeleteOperate;

/**
 * 提供列表可编辑操作：提供deleteOperate接口
 * </p>
 */
public abstract class BaseDeleteFragment extends BaseFragment implements DeleteOperate.OnDeleteOperateListener {

    /**
     * 判断是否已被删除接口
     * @param <T>
     */
    public interface DeleteStateJudger<T> {
        /**
         * 判断是否已被删除
         * @param keyId 外部需要删除的key
         * @param item
         * @return
         */
        public boolean isDeleted(int keyId, T item);
    }

    /**
     * Set through setDeleteOperate. addDeleteKey, removeDeleteKey and isHasKey use it directly, so
     * it must be set before they are called; isDeleting returns false while it is still null.
     */
    private DeleteOperate deleteOperate;

    public void setDeleteOperate(DeleteOperate deleteOperate) {
        this.deleteOperate = deleteOperate;
    }

    /**
     * 添加
     */
    public void addDeleteKey(int key) {
        deleteOperate.addKey(key);
    }

    /**
     * 删除
     */
    public void removeDeleteKey(int key) {
        deleteOperate.removeKey(key);
    }

    /**
     * 是否正在删除
     */
    public boolean isDeleting() {
        return deleteOperate == null ? false : deleteOperate.isDeleting();
    }

    /**
     * key值是否选中
     */
    public boolean isHasKey(int key) {
        return deleteOperate.isHasKey(key);
    }

    /**
     * 获取提示语的字符串id,用在列表页面，没有数据的提示
     */
    protected int getResIdByType(int type) {
        //1-收藏;2-离线;3-浏览
        int resId;
        // Types 1, 2 and 3 give the favourites, offline and browsing hints. Any other value, such
        // as type=4, throws IllegalAccessError with the type in its message.
        switch (type) {
            case 1:
                resId = R.string.collect_empty_hint;
                break;

            case 2:
                resId = R.string.offline_empty_hint;
                break;

            case 3:
                resId = R.string.view_empty_hint;
                break;

            default:
                throw new IllegalAccessError("不支持该类型type=" + type);
        }

        return resId;
    }

}
