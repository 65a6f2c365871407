/*
 * Member centre tab: when an account is logged in it shows the avatar and name from
 * AccountManager, loads a membership summary for gold, VIP level and upgrade progress, and checks
 * the sign-in state. initData registers a listener on AccountManager so that login, logout and
 * profile changes refresh the screen, and onDestroy removes it. Each click first checks login: a
 * guest is sent to LoginActivity, while a logged-in user is routed by view id to the matching
 * screen or action. onStart reloads the summary each time the fragment starts while logged in.
 */
package com.dorvifen.brittworldwide.ui.own;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.api.UserService;
import com.dorvifen.brittworldwide.entity.GoldVO;
import com.dorvifen.brittworldwide.entity.MembershipSummary;
import com.dorvifen.brittworldwide.entity.MembershipVO;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.entity.UserVO;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.TabBaseFragment;
import com.dorvifen.brittworldwide.ui.about.AboutActivity;
import com.dorvifen.brittworldwide.ui.login.LoginActivity;
import com.dorvifen.brittworldwide.ui.msg.MessageActivity;
import com.dorvifen.brittworldwide.ui.order.OrderActivity;
import com.dorvifen.brittworldwide.util.AccountManager;
import com.dorvifen.brittworldwide.util.ImageUtil;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 我的Fragment
 */

public class OwnFragment extends TabBaseFragment implements View.OnClickListener {

    /**
     * Request code used for every login screen launched from this fragment.
     */
    private static final int LOGIN_CODE = 1000;
    /**
     * Indexed by the user's level from the summary, so only levels 0 to 4 pick an icon.
     */
    private static int[] vipIcons = new int[]{
            R.mipmap.ic_vip_putong,
            R.mipmap.ic_vip_huangjin,
            R.mipmap.ic_vip_baijin,
            R.mipmap.ic_vip_feicui,
            R.mipmap.ic_vip_zuanshi
    };
    private ImageView imgMsg;
    private ImageView imgHeadPortrait;
    private TextView txtUsername;
    private TextView txtCurGold;
    private TextView txtCurVip;
    private TextView txtNextVip;
    private TextView txtTotalGold;
    private TextView txtSign;
    private ProgressBar pbProgressbar;
    private ImageView imgVipIcon;
    private ProgressDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_own, container, false);
    }

    @Override
    public boolean initNet() {
        return false;
    }

    @Override
    public String getTitle() {
        return "会员中心";
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_tab_own_selector;
    }

    @Override
    protected void initView() {
        imgMsg = findView(R.id.img_msg);
        imgHeadPortrait = findView(R.id.img_head_portrait);
        txtUsername = findView(R.id.txt_username);
        txtCurGold = findView(R.id.txt_cur_gold);
        txtCurVip = findView(R.id.txt_cur_vip);
        txtNextVip = findView(R.id.txt_next_vip);
        txtTotalGold = findView(R.id.txt_total_gold);
        txtSign = findView(R.id.txt_sign);
        pbProgressbar = findView(R.id.pb_progressbar);
        imgVipIcon = findView(R.id.img_vip_icon);
        // set event
        findView(R.id.txt_user_info).setOnClickListener(this);
        findView(R.id.txt_vip_recharge).setOnClickListener(this);
        findView(R.id.txt_about).setOnClickListener(this);
        findView(R.id.txt_own_order).setOnClickListener(this);
        findView(R.id.txt_safe).setOnClickListener(this);
        findView(R.id.txt_collect).setOnClickListener(this);
        findView(R.id.txt_offline).setOnClickListener(this);
        findView(R.id.txt_history).setOnClickListener(this);
        findView(R.id.txt_question).setOnClickListener(this);
        findView(R.id.img_head_portrait).setOnClickListener(this);
        findView(R.id.txt_logout).setOnClickListener(this);
        imgMsg.setOnClickListener(this);
        // Loads nothing while logged out; the listener's LOGIN case fills the screen later.
        initUserData();
    }

    private void initUserData() {
        if (AccountManager.getInstance().isLogin()) {
            setUser(AccountManager.getInstance());
            loadUserInfo();
            loadSignState();
        }
    }

    private void setUser(AccountManager accountManager) {
        // bg_cd_default serves as placeholder while the image loads, and the LOGOUT case sets the
        // same image.
        ImageUtil.loadImage(accountManager.getHeader(), imgHeadPortrait, R.mipmap.bg_cd_default);
        txtUsername.setText(accountManager.getUname());
    }

    private void loadUserInfo() {
        createHttp(UserService.class).membershipSummary(getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<MembershipSummary>>(getActivity()) {
                    @Override
                    public void onResult(ResultData<MembershipSummary> value) {
                        UserVO userVO = value.getData().getUser();
                        GoldVO goldVO = value.getData().getGold();
                        MembershipVO membershipVO = value.getData().getUpgrade();
                        txtCurGold.setText("可用金币：" + goldVO.getCurrentAmount());
                        txtCurVip.setText(userVO.getLevelName());
                        txtNextVip.setText(membershipVO.getName());
                        txtTotalGold.setText(goldVO.getTotalAmount() + "/" + membershipVO.getRequiredGlods());
                        // Max is the summary's difference, and progress is total + difference -
                        // required; with required 1000, total 800 and difference 500 the bar shows
                        // 300 of 500.
                        pbProgressbar.setMax(value.getData().getDifference());
                        pbProgressbar.setProgress((goldVO.getTotalAmount() + value.getData().getDifference()) - membershipVO.getRequiredGlods());
                        imgVipIcon.setImageResource(vipIcons[userVO.getLevel()]);
                        // The user from the summary is written back to AccountManager after the
                        // views are updated.
                        AccountManager.getInstance().saveUser(userVO);
                    }
                });
    }

    private void loadSignState() {
        createHttp(UserService.class).checkSign(getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<String>>(getActivity()) {
                    @Override
                    public void onResult(ResultData<String> value) {
                        // Only "1" counts as signed; any other value, null included, shows the
                        // unsigned text and makes the label clickable, and this is the only place
                        // txtSign gets a click listener.
                        if ("1".equals(value.getData())) {
                            txtSign.setText("已签到");
                            txtSign.setOnClickListener(null);
                        } else {
                            txtSign.setText("未签到");
                            txtSign.setOnClickListener(OwnFragment.this);
                        }
                    }
                });
    }

    private void netSign() {
        // Uses the dialog from initData, dismissed in finish; on success the label loses its
        // listener, so it cannot send a second sign request.
        dialog.show();
        createHttp(UserService.class).sign(getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<String>>(getActivity()) {
                    @Override
                    public void onResult(ResultData<String> value) {
                        txtSign.setText("已签到");
                        txtSign.setOnClickListener(null);
                        toast("签到成功");
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        dialog.dismiss();
                    }
                });
    }

    private void clearUserInfo() {
        // Resets only the membership views; the LOGOUT case resets the avatar and name itself
        // before calling this.
        txtCurGold.setText(null);
        txtCurVip.setText(null);
        txtNextVip.setText(null);
        txtTotalGold.setText(null);
        txtSign.setText("未签到");
        imgVipIcon.setImageDrawable(null);
        pbProgressbar.setProgress(0);
    }

    @Override
    protected void initData() {
        // Registered here and removed in onDestroy, so state events reach this fragment only
        // between those two calls.
        AccountManager.getInstance().addListener(onUserStateChangeListener);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("请稍等...");
    }

    @Override
    public void onClick(View v) {
        // While logged out, any tap, including sign or the message icon, opens the login screen
        // instead.
        if (!AccountManager.getInstance().isLogin()) {
            startActivityForResult(LoginActivity.buildIntent(getActivity()), LOGIN_CODE);
        } else {
            switch (v.getId()) {
                case R.id.img_msg:
                    MessageActivity.startActivity(getActivity());
                    // Opening messages puts back the plain icon, replacing the tip icon that
                    // setUnReadMsgCount may have set.
                    imgMsg.setImageResource(R.mipmap.ic_msg);
                    break;
                case R.id.txt_own_order:
                    OrderActivity.startActivity(getActivity());
                    break;
                case R.id.txt_vip_recharge:
                    VIPRechargeActivity.startActivity(getActivity());
                    break;
                case R.id.txt_sign:    //签到
                    netSign();
                    break;
                case R.id.txt_collect:      // 收藏
                    // Passes 1, 2 or 3 with the label, the same values MovieGridFragment uses for
                    // collect, offline and history.
                    MVBManageActivity.startActivity(getContext(), R.string.collect_label, 1);
                    break;
                case R.id.txt_offline:      // 离线
                    MVBManageActivity.startActivity(getContext(), R.string.off_line_label, 2);
                    break;
                case R.id.txt_history:      // 历史
                    MVBManageActivity.startActivity(getContext(), R.string.history_label, 3);
                    break;
                case R.id.txt_user_info:
                    UserInfoActivity.startActivity(getActivity());
                    break;
                case R.id.txt_safe:
                    SafeActivity.startActivity(getActivity());
                    break;
                case R.id.txt_about:
                    AboutActivity.startActivity(getActivity());
                    break;
                case R.id.txt_question:
                    QuestionActivity.startActivity(getActivity());
                    break;
                case R.id.txt_logout:
                    // The toast is shown and the account logged out before the login screen is
                    // opened for result.
                    toast("退出登录成功");
                    AccountManager.getInstance().logout();
                    startActivityForResult(LoginActivity.buildIntent(getActivity()), LOGIN_CODE);
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (AccountManager.getInstance().isLogin()) {
            // Reloads on every start, so gold and level are current again after returning from
            // other screens.
            loadUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountManager.getInstance().removeListener(onUserStateChangeListener);
    }

    /**
     * A positive count shows the tip icon; zero or a negative count shows the plain one.
     */
    public void setUnReadMsgCount(int count) {
        if (count > 0) {
            imgMsg.setImageResource(R.mipmap.me_tips);
        } else {
            imgMsg.setImageResource(R.mipmap.ic_msg);
        }
    }

    private AccountManager.OnUserStateChangeListener onUserStateChangeListener = new AccountManager.OnUserStateChangeListener() {
        @Override
        public void onFieldChange(AccountManager.StateType type, AccountManager accountManager) {
            // LOGIN redraws and reloads everything, ALL only redraws avatar and name, HEADER and
            // U_NAME update one view each, and LOGOUT resets the screen to the guest state.
            switch (type) {
                case LOGIN:
                    setUser(accountManager);
                    loadUserInfo();
                    loadSignState();
                    break;
                case ALL:
                    setUser(accountManager);
                    break;
                case HEADER:
                    ImageUtil.loadImage(accountManager.getHeader(), imgHeadPortrait, R.mipmap.bg_cd_default);
                    break;
                case U_NAME:
                    txtUsername.setText(accountManager.getUname());
                    break;
                case LOGOUT:
                    imgHeadPortrait.setImageResource(R.mipmap.bg_cd_default);
                    txtUsername.setText("未登录");
                    clearUserInfo();
                    break;
            }
        }
    };
}
