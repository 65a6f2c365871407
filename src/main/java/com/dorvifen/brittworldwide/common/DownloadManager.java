/*
 * Starts video downloads through the Polyv SDK and reports their progress as system notifications.
 * addDownload checks DownloadDao for an existing record, loads the video's metadata, stores a
 * DownInfoVO and starts a downloader. The downloader's callbacks update the stored percent and
 * total and post messages to a Handler on the main looper, which turns them into notifications and
 * toasts. One notification per video is reused by keying it on the hash of the video id.
 */
package com.dorvifen.brittworldwide.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.NotificationCompat;
import android.widget.Toast;

import com.dorvifen.brittworldwide.R;
import com.dorvifen.brittworldwide.application.BWWApplication;
import com.dorvifen.brittworldwide.db.DownloadDao;
import com.dorvifen.brittworldwide.entity.DownInfoVO;
import com.dorvifen.brittworldwide.entity.SourceVO;
import com.easefun.polyvsdk.BitRateEnum;
import com.easefun.polyvsdk.PolyvDownloadProgressListener;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.Video;

/**
 * Description:
 * 下载管理
 */

public class DownloadManager {
    /**
     * Message codes for the main-thread handler; each maps to one branch of handleMessage.
     */
    private static final int REFRESH_PROGRESS = 1;
    private static final int SUCCESS = 2;
    private static final int FAILURE = 3;
    private static final int START = 4;

    /**
     * Created eagerly when the class loads, so the constructor's BWWApplication.getInstance() must
     * already return a context at that point.
     */
    private static DownloadManager downloadManager = new DownloadManager();
    private NotificationManager notificationManager;

    /**
     * Bound to the main looper, so the notification and toast code always runs on the UI thread,
     * whichever thread sends the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_PROGRESS:
                    updateProgressNotification((DownInfoVO) msg.obj);
                    break;
                case SUCCESS:
                    updateSuccessNotification((DownInfoVO) msg.obj);
                    break;
                case FAILURE:
                    updateFailNotification((DownInfoVO) msg.obj);
                    break;
                case START:
                    Toast.makeText(BWWApplication.getInstance(), "开始下载", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private DownloadDao downloadDao;

    private DownloadManager(){
        downloadDao = new DownloadDao();


        notificationManager = (NotificationManager) BWWApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static DownloadManager getInstance(){
        return downloadManager;
    }

    /**
     * 添加下载任务
     * @param sourceVO
     * @param type
     */
    public void addDownload(final SourceVO sourceVO, final int type){
        // A video already recorded in DownloadDao is not queued again; the user only gets a toast.
        if(!downloadDao.isAdd(sourceVO.getPolyvid())){
            Video.loadVideo(sourceVO.getPolyvid(), new Video.OnVideoLoaded() {
                @Override
                public void onloaded(Video v) {
                    // If the metadata load yields null, nothing is stored or started and no
                    // message is sent.
                    if(v!=null){
                        // BitRateEnum.gaoQing sets both the file size recorded in the DownInfoVO
                        // and the downloader requested below, so the two agree.
                        int bitrate = BitRateEnum.gaoQing.getNum();
                        final DownInfoVO downInfoVO = new DownInfoVO(sourceVO.getPolyvid(), v.getDuration(), v.getFilesize(bitrate));
                        downInfoVO.setTitle(sourceVO.getTitle());
                        downInfoVO.setPic(sourceVO.getPic());
                        downInfoVO.setRemark(sourceVO.getRemark());
                        downInfoVO.setId(sourceVO.getId());

                        // The record is written before the downloader starts, so its progress
                        // updates have a row to change.
                        downloadDao.addDownloadFile(downInfoVO, type);

                        PolyvDownloader polyvDownloader = PolyvDownloaderManager.getPolyvDownloader(downInfoVO.getVid(), bitrate);
                        polyvDownloader.setPolyvDownloadProressListener(new PolyvDownloadProgressListener() {
                            // Keeps the last total reported by onDownload, because
                            // onDownloadSuccess receives no sizes of its own.
                            private long total;
                            @Override
                            public void onDownloadSuccess() { // 下载完成
                                // Marks completion by setting percent equal to total, e.g. 5000 of
                                // 5000; if onDownload never ran, total is still 0 and both are
                                // stored as 0.
                                downInfoVO.setPercent(total);
                                downInfoVO.setTotal(total);
                                downloadDao.updatePercent(downInfoVO.getVid(), total, total);

                                Message message = Message.obtain();
                                message.what = SUCCESS;
                                message.obj = downInfoVO;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onDownloadFail(PolyvDownloaderErrorReason errorReason) { // errorReason 下载失败原因
                                Message message = Message.obtain();
                                message.what = FAILURE;
                                message.obj = downInfoVO;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onDownload(long current, long total) {
                                // Each progress callback writes current and total to both the
                                // shared DownInfoVO and the database before posting a refresh.
                                this.total = total;
                                downInfoVO.setPercent(current);
                                downInfoVO.setTotal(total);
                                downloadDao.updatePercent(downInfoVO.getVid(), current, total);

                                Message message = Message.obtain();
                                message.what = REFRESH_PROGRESS;
                                message.obj = downInfoVO;
                                handler.sendMessage(message);
                            }
                        });
                        // This placeholder total is replaced by the first onDownload call.
                        downInfoVO.setTotal(1000);
                        polyvDownloader.start();

                        Message message = Message.obtain();
                        message.what = START;
                        message.obj = downInfoVO;
                        // Sent after start() returns; the handler shows only a toast for it and
                        // does not read the attached DownInfoVO.
                        DownloadManager.this.handler.sendMessage(message);
                    }
                }
            });

        }else{
            Toast.makeText(BWWApplication.getInstance(), "下载任务已经增加到队列", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateProgressNotification(DownInfoVO downInfoVO) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(BWWApplication.getInstance());

        builder.setContentTitle("正在下载：" + downInfoVO.getTitle());

        boolean indeterminate = false; // 是否模糊
        // Total and percent are long byte counts cast to int for the progress bar; for example
        // 2048 of 8192 draws a quarter-filled bar.
        builder.setProgress((int) downInfoVO.getTotal(), (int) downInfoVO.getPercent(), indeterminate);
        // The PendingIntent wraps an empty Intent, so the notification carries a content intent
        // that names no target.
        builder.setContentIntent(PendingIntent.getActivity(BWWApplication.getInstance(), 1, new Intent(), 0));

        builder.setContentText(downInfoVO.getTitle());
        builder.setSmallIcon(R.mipmap.ic_notification);

        // Marks the notification ongoing, so it cannot be swiped away while the download runs.
        builder.setOngoing(true);

        Notification notification = builder.build();

        // Keyed on the video id's hash, so each refresh replaces the same notification instead of
        // stacking new ones.
        notificationManager.notify(downInfoVO.getVid().hashCode(), notification);
    }

    private void updateSuccessNotification(DownInfoVO downInfoVO) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(BWWApplication.getInstance());

        builder.setContentTitle("下载完成：" + downInfoVO.getTitle());

        boolean indeterminate = false; // 是否模糊
        // Passing zero max and progress removes the progress bar from the reused notification.
        builder.setProgress(0, 0, indeterminate);

        builder.setContentText(downInfoVO.getTitle());
        builder.setSmallIcon(R.mipmap.ic_notification);
        builder.setContentIntent(PendingIntent.getActivity(BWWApplication.getInstance(), 1, new Intent(), 0));

        Notification notification = builder.build();
        // Assigning rather than OR-ing the flag drops the ongoing flag, so the finished
        // notification can be dismissed and clears itself when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // Same id as the progress notification, so the finished entry replaces it.
        notificationManager.notify(downInfoVO.getVid().hashCode(), notification);

        Toast.makeText(BWWApplication.getInstance(), "下载完成：" + downInfoVO.getTitle(), Toast.LENGTH_SHORT).show();
    }


    private void updateFailNotification(DownInfoVO downInfoVO) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(BWWApplication.getInstance());

        builder.setContentTitle("下载失败：" + downInfoVO.getTitle());

        boolean indeterminate = false; // 是否模糊
        builder.setProgress(0, 0, indeterminate);

        builder.setContentText(downInfoVO.getTitle());
        builder.setSmallIcon(R.mipmap.ic_notification);
        builder.setContentIntent(PendingIntent.getActivity(BWWApplication.getInstance(), 1, new Intent(), 0));

        Notification notification = builder.build();
        // As with success, this overwrites every flag and makes the failure notice dismissible.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(downInfoVO.getVid().hashCode(), notification);
    }
}
