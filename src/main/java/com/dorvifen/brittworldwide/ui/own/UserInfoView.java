/*
 * Drives the profile form that lives in the host activity's layout. It fills the form from a
 * UserVO, opens pickers or edit screens when rows are tapped, and reports each change as a
 * DataType plus a string value to a single OnDataChangeListener. Callers must construct it, call
 * init(), then setUser and setIsSync, and call onDestroy to detach from the activity. Picker
 * choices and the uploaded header address are reported at once. Text fields are edited in
 * EditInfoActivity or EditIntroduceActivity and return through the activity-result listener,
 * matched by request code. getInfoMap collects the non-empty text fields under the same parameter
 * names that DataType uses.
 */
package com.dorvifen.brittworldwide.ui.own;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.api.UploadService;
import com.dorvifen.brittworldwide.entity.ImageVO;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.entity.UserVO;
import com.dorvifen.brittworldwide.network.SimpleSingleSubscriber;
import com.dorvifen.brittworldwide.ui.BaseActivity;
import com.dorvifen.brittworldwide.ui.dialog.ListChooseDialog;
import com.dorvifen.brittworldwide.ui.dialog.PickerDateDialog;
import com.dorvifen.brittworldwide.ui.dialog.TakePhotoDialog;
import com.dorvifen.brittworldwide.util.ImageUtil;
import com.dorvifen.brittworldwide.util.TakePhoto;
import com.dorvifen.brittworldwide.util.ToolUtils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 用户信息填写
 */
public class UserInfoView {
    /**
     * Calendar months are zero-based, so year 1990, month 0, day 5 formats as 1990-01-05.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    private TextView txtBirthday, txtRecommend, txtSex, txtChannelName;//出生日期;推荐人;性别
    private TextView txtAccount, txtUsername, txtLeader, txtPhone, txtDesc;//账号;姓名;领导;电话号码;个人描述
    private ImageView imgHeader;
    private Switch switchHasLeader;//此用户是否有领导
    private PickerDateDialog dateDialog;//日期选择
    private ListChooseDialog sexChooseDialog;//性别选择
    private ListChooseDialog channelChooseDialog;//渠道选择
    private LinearLayout linearLeader, linearRecommend;

    private TakePhotoDialog photoDialog;
    private ProgressDialog dialog;

    private BaseActivity activity;
    private OnDataChangeListener onDataChangeListener;
    /**
     * One map is reused and cleared on every getInfoMap call, so a map returned earlier changes
     * when the method is called again.
     */
    private HashMap<String, String> infoMap;
    /**
     * Passed on to the edit screens. When true, setIsSync also makes the text rows clickable.
     */
    private boolean isSync = false;//是否是同步修改(对已注册用户修改)

    public UserInfoView(BaseActivity activity) {
        this.activity = activity;
        infoMap = new HashMap<>();
    }

    /**
     * initData must run before initView, because initView attaches listeners to the dialogs that
     * initData creates.
     */
    public void init() {
        initData();
        initView();
    }

    private void initView() {
        txtBirthday = findView(R.id.txt_birthday);
        txtRecommend = findView(R.id.txt_recommend);
        txtChannelName = findView(R.id.txt_channel_name);
        txtSex = findView(R.id.txt_sex);
        linearRecommend = findView(R.id.linear_recommend);
        txtAccount = findView(R.id.txt_account);
        txtUsername = findView(R.id.txt_username);
        txtLeader = findView(R.id.txt_leader);
        txtPhone = findView(R.id.txt_phone);
        txtDesc = findView(R.id.txt_desc);
        imgHeader = findView(R.id.img_header);
        switchHasLeader = findView(R.id.switch_has_leader);
        linearLeader = findView(R.id.linear_leader);
        findView(R.id.relative_take_photo).setOnClickListener(onClick);
        findView(R.id.linear_birthday).setOnClickListener(onClick);
        findView(R.id.linear_choose_sex).setOnClickListener(onClick);
        findView(R.id.linear_channel).setOnClickListener(onClick);
        switchHasLeader.setTextOff("无");
        switchHasLeader.setTextOn("有");
        dateDialog.setOnDataSelectedListener(onDataSelectedListener);
        channelChooseDialog.setOnItemClickListener(chooseChannelListener);
        sexChooseDialog.setOnItemClickListener(chooseSexListener);
        // Stays registered on the activity until onDestroy removes it.
        activity.addActivityResultListener(onActivityResultListener);
        photoDialog.setOnPhotoPathListener(onPhotoPathListener);

        // setUser calls setChecked after this listener is attached, so a loaded leader also shows
        // the leader row.
        switchHasLeader.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    linearLeader.setVisibility(View.VISIBLE);
                } else {
                    linearLeader.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        photoDialog = new TakePhotoDialog(activity);
        dateDialog = new PickerDateDialog(activity);
        sexChooseDialog = new ListChooseDialog(activity, R.array.sexNames);
        channelChooseDialog = new ListChooseDialog(activity, R.array.channelTypes);
        sexChooseDialog.setTitle("选择性别");
        channelChooseDialog.setTitle("选择途径");
        dialog = new ProgressDialog(activity);
        dialog.setMessage("正在上传图片...");
    }

    /**
     * Click listeners are only added, never removed, so calling this with false leaves any earlier
     * wiring in place.
     */
    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
        if (isSync) {
            //可修改
            findView(R.id.linear_user_name).setOnClickListener(onClick);
            linearLeader.setOnClickListener(onClick);
            findView(R.id.linear_phone).setOnClickListener(onClick);
            linearRecommend.setOnClickListener(onClick);
            findView(R.id.txt_own_desc).setOnClickListener(onClick);
        }
    }

    public void setAccount(String account) {
        txtAccount.setText(account);
    }

    /**
     * Runs on an io thread: it decodes the image to fit 800x800, corrects the rotation, compresses
     * it as JPEG at quality 80 and uploads the bytes. Back on the main thread, it shows the
     * returned original image and reports it as HEADER. The progress dialog closes in finish.
     */
    private void netUploadImage(String imagePath) {
        dialog.show();
        Single
                .just(imagePath)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, RequestBody>() {
                    @Override
                    public RequestBody call(String s) {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        Bitmap bitmap = ImageUtil.createBestSizeBitmap(s, 800, 800);//非标准压缩
                        bitmap = ImageUtil.fixAutoOrientation(s, bitmap);//修正拍照时图片角度
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);//标准压缩
                        // Recycling here is possible because the JPEG bytes are already in bos.
                        bitmap.recycle();
                        return RequestBody.create(MediaType.parse("multipart/form-data"), bos.toByteArray());
                    }
                })
                .flatMap(new Func1<RequestBody, Single<ResultData<ImageVO>>>() {
                    @Override
                    public Single<ResultData<ImageVO>> call(RequestBody requestBody) {
                        return activity.createHttp(UploadService.class).uploadImage(requestBody);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSingleSubscriber<ResultData<ImageVO>>(activity) {
                    @Override
                    public void onResult(ResultData<ImageVO> value) {
                        ImageUtil.loadImage(value.getData().getOriginal(), imgHeader);
                        notifyChange(DataType.HEADER, value.getData().getOriginal());
                    }

                    @Override
                    public void finish() {
                        super.finish();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The header image falls back to the default drawable while loading or when none is set.
     */
    public void setUser(UserVO user) {
        ImageUtil.loadImage(user.getHeader(), imgHeader, R.mipmap.bg_cd_default);

        txtAccount.setText(user.getAccount());
        // The stored sex value is used directly as the index into the sex list.
        txtSex.setText(sexChooseDialog.getItem(user.getSex()));
        txtBirthday.setText(user.getBirthday());
        txtLeader.setText(user.getLeader());
        switchHasLeader.setChecked(!TextUtils.isEmpty(user.getLeader()));
        txtPhone.setText(user.getPhone());
        // Channels are stored one-based and the list is zero-based. Channel 2 shows item 1, and 0
        // or a negative value shows the prompt text instead.
        if (user.getChannel() < 1) {
            txtChannelName.setText("选择一种途径");
        } else {
            txtChannelName.setText(channelChooseDialog.getItem(user.getChannel() - 1));
        }
        txtDesc.setText(user.getRemark());
        txtUsername.setText(user.getUname());
        txtRecommend.setText(user.getFriend());
        // For channel 1 the recommender row is hidden. For other channels, visibility is left as
        // it already was.
        if (user.getChannel() == 1) {
            linearRecommend.setVisibility(View.GONE);
        }
    }

    public boolean isHasLeader() {
        return switchHasLeader.isChecked();
    }

    /**
     * Empty text views are left out, so the map holds only the fields the user filled in, keyed by
     * their parameter names.
     */
    public HashMap<String, String> getInfoMap() {
        infoMap.clear();
        if (!TextUtils.isEmpty(txtUsername.getText())) {
            infoMap.put("vo.uname", txtUsername.getText().toString());
        }
        if (!TextUtils.isEmpty(txtLeader.getText())) {
            infoMap.put("vo.leader", txtLeader.getText().toString());
        }
        if (!TextUtils.isEmpty(txtPhone.getText())) {
            infoMap.put("vo.phone", txtPhone.getText().toString());
        }
        if (!TextUtils.isEmpty(txtRecommend.getText())) {
            infoMap.put("vo.friend", txtRecommend.getText().toString());
        }
        if (!TextUtils.isEmpty(txtDesc.getText())) {
            infoMap.put("vo.remark", txtDesc.getText().toString());
        }
        return infoMap;
    }

    public void onDestroy() {
        activity.removeActivityResultListener(onActivityResultListener);
    }

    private static final int CAMERA_REQUEST_CODE = 10;
    /**
     * Each edit screen gets its own request code so onActivityResultListener can send the returned
     * value to the right field.
     */
    private static final int USER_NAME_CODE = 100, DESC_CODE = 101, LEADER_CODE = 102, PHONE_CODE = 103, RECOMMEND_CODE = 104;
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.relative_take_photo:
                    // On Lollipop and above, the camera and storage permissions are requested
                    // first. The photo dialog opens only when the returned array is empty, and
                    // errors are ignored.
                    if (ToolUtils.isUpLollipop()) {
                        activity.requestPermissions(CAMERA_REQUEST_CODE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe(new SingleSubscriber<String[]>() {
                                    @Override
                                    public void onSuccess(String[] value) {
                                        if (value.length == 0) {
                                            photoDialog.show();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable error) {

                                    }
                                });
                    } else {
                        photoDialog.show();
                    }
                    break;
                case R.id.linear_birthday:
                    dateDialog.show();
                    break;
                case R.id.linear_choose_sex:
                    sexChooseDialog.show();
                    break;
                case R.id.linear_channel:
                    channelChooseDialog.show();
                    break;
                case R.id.linear_user_name:
                    // Each edit screen receives the current text, isSync and the parameter name
                    // that matches the field's DataType.
                    EditInfoActivity.startActivity(activity, txtUsername.getText().toString(), isSync, "vo.uname", USER_NAME_CODE);
                    break;
                case R.id.linear_leader:
                    EditInfoActivity.startActivity(activity, txtLeader.getText().toString(), isSync, "vo.leader", LEADER_CODE);
                    break;
                case R.id.linear_phone:
                    EditInfoActivity.startActivity(activity, txtPhone.getText().toString(), isSync, "vo.phone", PHONE_CODE);
                    break;
                case R.id.linear_recommend:
                    EditInfoActivity.startActivity(activity, txtRecommend.getText().toString(), isSync, "vo.friend", RECOMMEND_CODE);
                    break;
                case R.id.txt_own_desc:
                    EditIntroduceActivity.startActivity(activity, txtDesc.getText().toString(), isSync, "vo.remark", DESC_CODE);
                    break;
            }
        }
    };


    private BaseActivity.OnActivityResultListener onActivityResultListener = new BaseActivity.OnActivityResultListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {//编辑返回及拍照
            // Only an OK result with data updates a text field, using the value extra, and the
            // change is then reported.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String value = data.getStringExtra("value");
                switch (requestCode) {
                    case USER_NAME_CODE:
                        txtUsername.setText(value);
                        notifyChange(DataType.USER_NAME, value);
                        break;
                    case DESC_CODE:
                        txtDesc.setText(value);
                        notifyChange(DataType.INTRODUCE, value);
                        break;
                    case LEADER_CODE:
                        txtLeader.setText(value);
                        notifyChange(DataType.LEADER, value);
                        break;
                    case RECOMMEND_CODE:
                        txtRecommend.setText(value);
                        notifyChange(DataType.RECOMMEND, value);
                        break;
                    case PHONE_CODE:
                        txtPhone.setText(value);
                        notifyChange(DataType.PHONE, value);
                        break;
                }
            }
            // Every result, whatever its code, is also handed to the photo dialog so that camera
            // or gallery results reach it.
            photoDialog.onActivityResult(requestCode, resultCode, data);
        }
    };

    private TakePhoto.OnPhotoPathListener onPhotoPathListener = new TakePhoto.OnPhotoPathListener() {
        @Override
        public void onGetPath(String imgFile) {
            netUploadImage(imgFile);
        }
    };

    private AdapterView.OnItemClickListener chooseSexListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            txtSex.setText(sexChooseDialog.getItem(position));
            // Sex is reported as its list position, which the listener parses back into an int.
            notifyChange(DataType.SEX, String.valueOf(position));
        }
    };

    private AdapterView.OnItemClickListener chooseChannelListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 1 is channel 2, the only channel that shows the recommender row. Position
            // 0, which is channel 1, hides it, matching what setUser does.
            if (position == 1) {
                linearRecommend.setVisibility(View.VISIBLE);
            } else {
                linearRecommend.setVisibility(View.GONE);
            }
            txtChannelName.setText(channelChooseDialog.getItem(position));
            // The one-based channel number is reported, for example position 0 becomes "1".
            notifyChange(DataType.CHANNEL, String.valueOf(position + 1));
        }
    };

    private PickerDateDialog.OnDataSelectedListener onDataSelectedListener = new PickerDateDialog.OnDataSelectedListener() {
        @Override
        public void dataSelected(int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            // Clearing first resets the time-of-day fields, so only the chosen date affects the
            // formatted text.
            calendar.clear();
            calendar.set(year, month, day);
            txtBirthday.setText(DATE_FORMAT.format(calendar.getTime()));
            notifyChange(DataType.BIRTHDAY, DATE_FORMAT.format(calendar.getTime()));
        }
    };

    /**
     * The return type is inferred from the assignment, so no cast is needed at the call site.
     */
    public <T extends View> T findView(int id) {
        return activity.findView(id);
    }

    /**
     * Each constant carries the request parameter name under which its value is sent, such as
     * vo.sex for SEX.
     */
    public enum DataType {
        USER_NAME("vo.uname"),
        HEADER("vo.header"),
        SEX("vo.sex"),
        BIRTHDAY("vo.birthday"),
        LEADER("vo.leader"),
        PHONE("vo.phone"),
        RECOMMEND("vo.friend"),
        INTRODUCE("vo.remark"),
        CHANNEL("vo.channel");
        private String paramName;

        DataType(String paramName) {
            this.paramName = paramName;
        }

        public String getParamName() {
            return paramName;
        }
    }

    public interface OnDataChangeListener {
        void onDataChanged(DataType dataType, String value);
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    /**
     * Does nothing when no listener is set.
     */
    private void notifyChange(DataType dataType, String value) {
        if (onDataChangeListener != null) {
            onDataChangeListener.onDataChanged(dataType, value);
        }
    }
}
