/*
 * Places each page's layout inside a shared action bar frame. setContentView inflates the frame
 * from getLayoutId, inflates the page into its layout_action_body container, and then builds a
 * CustomActionBar over the frame's views. The bar shows the activity title, and its back button
 * finishes the activity. When the frame has an edit button, the bar switches the current
 * DeleteOperate between normal and deleting mode and shows or hides the delete toolbar to match.
 * The DeleteOperate can be swapped at any time; the previous one leaves deleting mode first.
 */
package com.dorvifen.brittworldwide.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.ui.view.DeleteOperate;

/**
 * 带自定义action bar的Activity：setContentView(body)把body放进getLayoutId()框架的layout_action_body中；
 * 标题取Activity的title（manifest的label或setTitle）
 */
public abstract class BaseActionBarActivity extends BaseActivity {

    /**
     * Stays null until setContentView runs, which is why onTitleChanged checks for null.
     */
    private CustomActionBar customActionBar;

    /**
     * action bar框架：需有img_action_back、txt_action_title、layout_action_body
     */
    protected int getLayoutId() {
        return R.layout.activity_white_actionbar;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(getLayoutId());
        // attachToRoot is true, so the page views become children of layout_action_body, and
        // findView can reach them right after this call.
        getLayoutInflater().inflate(layoutResID, findView(R.id.layout_action_body), true);
        // Built after both inflations, because the constructor looks up views in the frame.
        // Calling setContentView again builds a new bar, and the old bar's DeleteOperate and
        // toolbar are dropped.
        customActionBar = new CustomActionBar(this);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Title changes can arrive before setContentView has created the bar; those are skipped
        // here.
        if (customActionBar != null) {
            customActionBar.setTitle(title);
        }
    }

    public CustomActionBar getCustomActionBar() {
        return customActionBar;
    }

    public static class CustomActionBar {
        private TextView txtTitle;
        private TextView txtEdit;
        private View deleteToolbar;
        private DeleteOperate deleteOperate;
        private Activity activity;

        CustomActionBar(final Activity activity) {
            this.activity = activity;
            txtTitle = (TextView) activity.findViewById(R.id.txt_action_title);
            activity.findViewById(R.id.img_action_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            txtEdit = (TextView) activity.findViewById(R.id.txt_action_edit);
            if (txtEdit != null) {
                txtEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteOperate != null) {
                            // Flipping the mode also clears the operate's selected keys (see
                            // DeleteOperate.setDeleting); then the button label and the toolbar
                            // are refreshed.
                            deleteOperate.setDeleting(!deleteOperate.isDeleting());
                            updateDeleteState();
                        }
                    }
                });
            }
        }

        public void setTitle(CharSequence title) {
            txtTitle.setText(title);
        }

        /**
         * 确定按钮（activity_white_affirm_actionbar）
         */
        public void setAffirmClickListener(View.OnClickListener listener) {
            activity.findViewById(R.id.txt_action_affirm).setOnClickListener(listener);
        }

        /**
         * 删除工具栏（全选txt_choose_all、删除txt_delete），编辑状态下显示
         */
        public void setDeleteToolbar(View toolbar) {
            // The toolbar buttons call whichever DeleteOperate is current at click time, not the
            // one that was set when the toolbar was attached.
            deleteToolbar = toolbar;
            toolbar.findViewById(R.id.txt_choose_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteOperate.chooseAll();
                }
            });
            toolbar.findViewById(R.id.txt_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteOperate.delete();
                }
            });
            updateDeleteState();
        }

        /**
         * 当前显示页面的删除操作（由页面adapter在切换页面时设置），上一页退出编辑状态
         */
        public void setDeleteOperate(DeleteOperate operate) {
            // Setting the same operate again does nothing, so repeated page-select calls do not
            // reset its deleting mode.
            if (operate == deleteOperate) {
                return;
            }
            // A page that is left while deleting has its mode turned off, which also clears its
            // selection. For example, leaving tab A in deleting mode for tab B returns A to
            // normal, and the bar then shows B's own state.
            if (deleteOperate != null && deleteOperate.isDeleting()) {
                deleteOperate.setDeleting(false);
            }
            deleteOperate = operate;
            updateDeleteState();
        }

        private void updateDeleteState() {
            // A null operate counts as not deleting, so the edit label is shown and the toolbar is
            // hidden.
            boolean deleting = deleteOperate != null && deleteOperate.isDeleting();
            txtEdit.setText(deleting ? R.string.actionbar_cancel : R.string.actionbar_edit);
            if (deleteToolbar != null) {
                deleteToolbar.setVisibility(deleting ? View.VISIBLE : View.GONE);
            }
        }
    }
}
