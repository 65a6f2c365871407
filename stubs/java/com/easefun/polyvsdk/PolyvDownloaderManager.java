// Stand-in for the Polyv video cloud SDK (not served): hands out a downloader per vid.
package com.easefun.polyvsdk;

public class PolyvDownloaderManager {
    public static PolyvDownloader getPolyvDownloader(String vid, int bitRate) {
        return new PolyvDownloader(vid);
    }
}
