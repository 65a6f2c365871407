// Stand-in for the Polyv video cloud SDK (not served): told of a download's progress, called on
// the downloader's thread.
package com.easefun.polyvsdk;

public interface PolyvDownloadProgressListener {
    void onDownload(long current, long total);

    void onDownloadSuccess();

    void onDownloadFail(PolyvDownloaderErrorReason errorReason);
}
