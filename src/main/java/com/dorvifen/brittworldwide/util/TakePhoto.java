/*
 * Launches the camera or the image picker and optionally passes the chosen image through the
 * system crop activity. It then reports the final file path to OnPhotoPathListener. The caller
 * calls take, then forwards its activity's onActivityResult into onActivityResult, and chooses the
 * crop route with setIsCut(1) before the results arrive. imgPath and the activity are kept in the
 * instance between these calls. The path is also stored through SPTool under "imgPath" so that a
 * recreated instance can recover it.
 */
package com.dorvifen.brittworldwide.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照/相册相关
 */
public class TakePhoto {

    public String getCachePath() {
        return IMG_CACHE_PATH;
    }

    /**
     * Resolved once, when the class is initialised, through PathUtils, which also creates the
     * directory. take and startPhotoZoom create it again if it is missing.
     */
    private static final String IMG_CACHE_PATH = PathUtils.getTakePhotoDir();
    /**
     * These request codes match each result in onActivityResult to the activity that produced it.
     * The caller's own request codes must not reuse 1000 to 1002.
     */
    private static final int TAKE_CAMERA_CODE = 1000;
    private static final int TAKE_PHOTO_CODE = 1001;
    private static final int PHOTO_REQUEST_CUT = 1002;
    private OnPhotoPathListener onPhotoPathListener;
    private String imgPath;
    private Activity activity;
    /**
     * Only the value 1 turns on cropping. The default 0, or any other value, delivers the image
     * uncropped.
     */
    private int isCut;

    public TakePhoto(OnPhotoPathListener onPhotoPathListener) {
        this.onPhotoPathListener = onPhotoPathListener;
    }

    public enum TakeMethod {
        TAKE_FROM_CAMERA,
        TAKE_FROM_PHOTO
    }

    public void take(TakeMethod takeMethod, Activity activity) {
        // Kept for startPhotoZoom, which launches the crop later from inside the result handler.
        this.activity = activity;
        if (takeMethod == TakeMethod.TAKE_FROM_CAMERA) {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dirPath = new File(IMG_CACHE_PATH);
            if (dirPath.exists() == false) {
                dirPath.mkdirs();
            }
            // Reserves a timestamped file for the camera to write into through EXTRA_OUTPUT. The
            // result intent carries no path, so imgPath is the only record of where the photo
            // went.
            File file = new File(dirPath, getFileName());
            imgPath = file.getPath();
            // Persisted so the path survives if this object is lost before the camera returns.
            SPTool.putString("imgPath", imgPath);
            Uri imageUri = Uri.fromFile(file);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    imageUri);

            activity.startActivityForResult(openCameraIntent,
                    TAKE_CAMERA_CODE);
        } else {
            Intent openAlbumIntent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            openAlbumIntent.setType("image/*");
            activity.startActivityForResult(openAlbumIntent, TAKE_PHOTO_CODE);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getFileName() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return "IMG_" + dateFormat.format(new Date()) + ".jpg";
    }

    public void onActivityResult(Context context, int requstCode, int resultCode, Intent data) {
        if (activity == null) {
            // Recreated while the camera or the crop was open: the crop starts from the activity
            // that forwards the result.
            activity = (Activity) context;
        }
        // On the crop route, camera and gallery results both go on to the crop activity, and only
        // the crop result reaches the listener.
        if (isCut == 1) {
            if (requstCode == TAKE_CAMERA_CODE && resultCode == Activity.RESULT_OK) {
                if (TextUtils.isEmpty(imgPath)) {
                    // Falls back to the stored path when the field is empty.
                    imgPath = SPTool.getString("imgPath");
                }
                startPhotoZoom(Uri.fromFile(new File(imgPath)));
            } else if (requstCode == TAKE_PHOTO_CODE && resultCode == Activity.RESULT_OK) {
                // The gallery Uri is handed to the crop activity as it is, without resolving it to
                // a file path.
                Uri selectedImage = data.getData();
                startPhotoZoom(selectedImage);
            } else if (requstCode == PHOTO_REQUEST_CUT && resultCode == Activity.RESULT_OK) {
                // By now startPhotoZoom has pointed imgPath at the crop output file, so that file
                // is what the listener receives.
                if (TextUtils.isEmpty(imgPath)) {
                    imgPath = SPTool.getString("imgPath");
                }
                if (onPhotoPathListener != null) {
                    onPhotoPathListener.onGetPath(imgPath);
                }
            }
        } else {
            // Without cropping, a camera result reports the file that take reserved.
            if (requstCode == TAKE_CAMERA_CODE && resultCode == Activity.RESULT_OK) {
                if (TextUtils.isEmpty(imgPath)) {
                    imgPath = SPTool.getString("imgPath");
                }
                if (onPhotoPathListener != null) {
                    onPhotoPathListener.onGetPath(imgPath);
                }
            } else if (requstCode == TAKE_PHOTO_CODE && resultCode == Activity.RESULT_OK) {
                Uri selectedImage = data.getData();
                // A content Uri is resolved to a file path by reading the MediaStore DATA column
                // from its first row. A file Uri already holds the path. Any other scheme reports
                // nothing.
                if ("content".equals(selectedImage.getScheme())) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor c = context.getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePathColumn[0]);
                    String picturePath = c.getString(columnIndex);
                    c.close();
                    if (onPhotoPathListener != null) {
                        onPhotoPathListener.onGetPath(picturePath);
                    }
                } else if ("file".equals(selectedImage.getScheme())) {
                    if (onPhotoPathListener != null) {
                        onPhotoPathListener.onGetPath(selectedImage.getPath());
                    }
                }
            }
        }
    }

    /**
     * 裁剪图片
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 返回格式
        intent.putExtra("noFaceDetection", true);
        // Also asks for the bitmap in the result, while EXTRA_OUTPUT below names a file. Only the
        // file path is used here.
        intent.putExtra("return-data", true);

        File dirPath = new File(IMG_CACHE_PATH);
        if (dirPath.exists() == false) {
            dirPath.mkdirs();
        }
        // A new timestamped file, separate from the camera's, receives the cropped image.
        File file = new File(dirPath, getFileName());
        // 设置裁剪完成后保存位置
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // From here imgPath points at the crop output, so the PHOTO_REQUEST_CUT result delivers
        // the cropped file rather than the original, also to an object recreated meanwhile.
        imgPath = file.getPath();
        SPTool.putString("imgPath", imgPath);

        // 启动裁剪
        activity.startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * onActivityResult reads this value when results arrive, not when take runs, so it must be set
     * before then.
     */
    public void setIsCut(int isCut) {
        this.isCut = isCut;
    }

    public interface OnPhotoPathListener {
        void onGetPath(String path);
    }
}
