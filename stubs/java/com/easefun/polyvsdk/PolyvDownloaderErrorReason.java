// Stand-in for the Polyv video cloud SDK (not served): why a download failed.
package com.easefun.polyvsdk;

public class PolyvDownloaderErrorReason {
    private final Exception cause;

    PolyvDownloaderErrorReason(Exception cause) {
        this.cause = cause;
    }

    public Exception getCause() {
        return cause;
    }
}
