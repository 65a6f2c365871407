/*
 * Loads images from URLs into ImageViews and prepares local photos for display. loadImage records
 * which URL each view wants, downloads on a three-thread pool through one shared OkHttp client,
 * and posts the decoded bitmap to the main thread. There the bitmap is shown only if the view
 * still wants that same URL. The two bitmap helpers work on local files: one decodes at a reduced
 * size and the other rotates by the Exif orientation tag, and each recycles the bitmap it
 * replaces.
 */
package com.dorvifen.brittworldwide.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片加载与处理
 */
public class ImageUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * Bound to the main looper, so setImageBitmap runs on the UI thread even though downloads
     * finish on pool threads.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * 每个ImageView最后请求的地址，列表复用时只显示最后一次的结果
     */
    private static final Map<ImageView, String> LAST_URLS = new WeakHashMap<>();

    private ImageUtil() {
    }

    public static void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, 0);
    }

    /**
     * 在后台线程下载，主线程显示；下载完成前显示defaultRes（为0时不设置）
     */
    public static void loadImage(final String url, final ImageView imageView, int defaultRes) {
        // Recorded before the empty check, so an empty URL still cancels a pending download for a
        // reused view: the earlier callback compares its URL against this entry and finds a
        // mismatch.
        LAST_URLS.put(imageView, url);
        if (defaultRes != 0) {
            imageView.setImageResource(defaultRes);
        }
        // With an empty URL the view keeps defaultRes, or its previous image when defaultRes is 0.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // A failed download leaves the placeholder in place, and nothing retries it.
                if (bitmap == null) {
                    return;
                }
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // Guard for reused list rows: if a view asked for A and then B, A's bitmap
                        // arriving late is dropped here.
                        if (url.equals(LAST_URLS.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null on a non-2xx status, on an IOException, or on an IllegalArgumentException from
     * building a malformed URL. decodeStream also yields null for data it cannot decode, and
     * try-with-resources closes the response after decoding.
     */
    private static Bitmap download(String url) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            InputStream in = response.body().byteStream();
            return BitmapFactory.decodeStream(in);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按比例缩小到宽高都不超过width、height
     */
    public static Bitmap createBestSizeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Integer ratios, never below 1, and the decoder rounds inSampleSize down to a power of
        // two. Example: 3000x2000 into 1000x1000 gives max(3, 2) = 3, used as 2, which decodes to
        // 1500x1000.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Continuing the example, min(1000/1500, 1000/1000) = 0.667, so the result is about
        // 1000x666.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // A scale of 1 or more means the bitmap already fits, so it is never enlarged.
        if (scale >= 1) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
        // The larger original is freed, so only the returned bitmap is valid afterwards.
        bitmap.recycle();
        return scaled;
    }

    /**
     * 按照片的Exif方向信息旋转
     */
    public static Bitmap fixAutoOrientation(String path, Bitmap bitmap) {
        int degrees;
        try {
            // A missing tag reads as NORMAL. Only the 90, 180 and 270 rotations are handled; flips
            // and transposes fall to default and return the input unchanged.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            // Unreadable Exif data also leaves the bitmap as it is.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A rotation of 90 or 270 swaps width and height, and filtering smooths the resampled
        // pixels.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled once rotated, so callers must keep only the returned bitmap.
        bitmap.recycle();
        return rotated;
    }
}
