// Stand-in for the Polyv video cloud SDK (not served): start() fetches the video's info and bytes
// from the backend stand-in (URLs in Video) into <download dir>/<vid>/ on a background thread,
// reporting onDownload(current, total), then onDownloadSuccess, or onDownloadFail.
package com.easefun.polyvsdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class PolyvDownloader {
    private final String vid;
    private PolyvDownloadProgressListener listener;

    PolyvDownloader(String vid) {
        this.vid = vid;
    }

    public void setPolyvDownloadProressListener(PolyvDownloadProgressListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(() -> {
            try {
                Video video = Video.load(vid);
                HttpURLConnection connection = PolyvSDKClient.getInstance().open("video/file/" + URLEncoder.encode(vid, "UTF-8"));
                long total = connection.getContentLengthLong();
                File dir = PolyvSDKClient.getInstance().getVideoDownloadExtraResourceDir(vid);
                dir.mkdirs();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(new File(dir, vid + ".mp4"));
                byte[] buffer = new byte[64 * 1024];
                long current = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    listener.onDownload(current, total);
                }
                out.close();
                in.close();
                OutputStream info = new FileOutputStream(new File(dir, "info.json"));
                info.write(video.json.getBytes("UTF-8"));
                info.close();
                listener.onDownloadSuccess();
            } catch (Exception e) {
                listener.onDownloadFail(new PolyvDownloaderErrorReason(e));
            }
        }).start();
    }
}
