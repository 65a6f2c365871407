/*
 * Tracks a list's editing mode and its set of selected positions. Every mode change clears the
 * selection and notifies the listener. delete gives the listener the selected positions in
 * ascending order and then empties the set. chooseAll only forwards to the listener.
 */
package com.dorvifen.brittworldwide.ui.view;

import java.util.Set;
import java.util.TreeSet;

/**
 * 列表编辑删除操作：记录选中的key（列表位置），由action bar的编辑按钮和删除工具栏的全选、删除按钮驱动
 */
public class DeleteOperate {

    public interface OnDeleteOperateListener {
        /**
         * 进入或退出编辑状态
         */
        void onStateChange(boolean isDeleting);

        /**
         * 删除选中的key（升序）
         */
        void onDelete(int[] keys);

        /**
         * 全选
         */
        void onChooseAll();
    }

    /**
     * The TreeSet keeps keys sorted and unique, which is what gives onDelete its ascending order;
     * adding a position twice keeps one copy.
     */
    private final Set<Integer> keys = new TreeSet<>();
    private final OnDeleteOperateListener listener;
    private boolean deleting;

    public DeleteOperate(OnDeleteOperateListener listener) {
        this.listener = listener;
    }

    public void addKey(int key) {
        keys.add(key);
    }

    public void removeKey(int key) {
        keys.remove(key);
    }

    public boolean isHasKey(int key) {
        return keys.contains(key);
    }

    public boolean isDeleting() {
        return deleting;
    }

    /**
     * 切换编辑状态，清空已选
     */
    public void setDeleting(boolean deleting) {
        this.deleting = deleting;
        // The set is cleared both when entering and when leaving deleting mode, so a selection
        // never survives a mode change.
        keys.clear();
        listener.onStateChange(deleting);
    }

    public void chooseAll() {
        listener.onChooseAll();
    }

    /**
     * 交出已选key并清空（删除后列表位置会变）
     */
    public void delete() {
        // Example: keys added as 5, 2, 5 are held as {2, 5}, so onDelete receives [2, 5].
        int[] array = new int[keys.size()];
        int i = 0;
        for (int key : keys) {
            array[i++] = key;
        }
        // Cleared before the callback, so the listener starts with an empty selection and can add
        // keys again while it removes rows.
        keys.clear();
        listener.onDelete(array);
    }
}
