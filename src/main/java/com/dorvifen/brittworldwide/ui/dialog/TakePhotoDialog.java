/*
 * Bottom sheet with camera and gallery options that hands the choice to a TakePhoto helper and
 * relays the resulting file path to the caller's listener. The constructor casts its context to
 * Activity, so it must be created from one. The host activity has to forward its onActivityResult
 * here, which passes it to TakePhoto; the path then comes back through the inner listener and on
 * to the one set by setOnPhotoPathListener, if any.
 */
package com.dorvifen.brittworldwide.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.util.TakePhoto;

public class TakePhotoDialog extends Dialog {

    private Activity activity;
    private TakePhoto.OnPhotoPathListener onPhotoPathListener;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Either option starts TakePhoto with the matching method and then dismisses; the
            // result arrives later through onActivityResult, not here.
            switch (v.getId()) {
                case R.id.txt_camera:
                    takePhoto.take(TakePhoto.TakeMethod.TAKE_FROM_CAMERA, activity);
                    break;
                case R.id.txt_picture:
                    takePhoto.take(TakePhoto.TakeMethod.TAKE_FROM_PHOTO, activity);
                    break;
            }
            dismiss();
        }
    };
    /**
     * Wraps the caller's listener, which is read each time a path arrives, so it can be set or
     * replaced after construction.
     */
    private TakePhoto takePhoto = new TakePhoto(new TakePhoto.OnPhotoPathListener() {
        @Override
        public void onGetPath(String photoFilePath) {
            if (onPhotoPathListener != null) {
                onPhotoPathListener.onGetPath(photoFilePath);
            }
        }
    });

    public TakePhotoDialog(Context context) {
        super(context, R.style.Dialog);
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_take_photo);
        setDialogStyle();
        findViewById(R.id.txt_camera).setOnClickListener(onClickListener);
        findViewById(R.id.txt_picture).setOnClickListener(onClickListener);
    }

    private void setDialogStyle() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (null == params) {
            params = new WindowManager.LayoutParams();
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setWindowAnimations(R.style.Dialog_Bottom_Anim);
    }

    public void setOnPhotoPathListener(TakePhoto.OnPhotoPathListener onPhotoPathListener) {
        this.onPhotoPathListener = onPhotoPathListener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        takePhoto.onActivityResult(activity, requestCode, resultCode, data);
    }
}
