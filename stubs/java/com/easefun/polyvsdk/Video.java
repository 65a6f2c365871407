// Stand-in for the Polyv video cloud SDK (not served): a video's duration and file size.
// Backend contract (base = the app's R.string.base_url, e.g. http://127.0.0.1:18080/):
//   GET base + "polyv/info?vid=<vid>"  -> 200, plain JSON {"duration":"hh:mm:ss","fileSize":<bytes>}
//   GET base + "video/file/<vid>"      -> 200, the video's bytes, with Content-Length = fileSize
// A downloaded vid keeps its info in <download dir>/<vid>/info.json and is then read offline.
package com.easefun.polyvsdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

public class Video {
    public interface OnVideoLoaded {
        void onloaded(Video v);
    }

    final String json;
    private final String duration;
    private final long fileSize;
    private final int durationMillis;

    private Video(String json) throws JSONException {
        this.json = json;
        JSONObject object = new JSONObject(json);
        duration = object.getString("duration");
        fileSize = object.getLong("fileSize");
        int seconds = 0;
        for (String part : duration.split(":")) {
            seconds = seconds * 60 + Integer.parseInt(part.trim());
        }
        durationMillis = seconds * 1000;
    }

    /** Loads the info on a background thread and answers on the main thread, with null on failure. */
    public static void loadVideo(final String vid, final OnVideoLoaded callback) {
        new Thread(() -> {
            Video video = null;
            try {
                video = load(vid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Video result = video;
            new Handler(Looper.getMainLooper()).post(() -> callback.onloaded(result));
        }).start();
    }

    static Video load(String vid) throws IOException, JSONException {
        File cached = new File(PolyvSDKClient.getInstance().getVideoDownloadExtraResourceDir(vid), "info.json");
        InputStream in = cached.exists() ? new FileInputStream(cached)
                : PolyvSDKClient.getInstance().open("polyv/info?vid=" + URLEncoder.encode(vid, "UTF-8")).getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new Video(out.toString("UTF-8"));
    }

    /** "hh:mm:ss" */
    public String getDuration() {
        return duration;
    }

    /** The player's duration in milliseconds. */
    public int getDurationMillis() {
        return durationMillis;
    }

    public long getFilesize(int bitRate) {
        return fileSize;
    }
}
