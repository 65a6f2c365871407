// Stand-in for the Polyv video cloud SDK (not served). The application calls
// PolyvSDKClient.getInstance().initSetting(context) once; the SDK then reaches the backend
// stand-in at the app's R.string.base_url (see Video for the URLs) and keeps downloads in
// <filesDir>/polyvdownload/<vid>/.
package com.easefun.polyvsdk;

import android.content.Context;

import com.dorvifen.brittworldwide.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class PolyvSDKClient {
    private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();
    private Context context;
    private File downloadDir;

    public static PolyvSDKClient getInstance() {
        return INSTANCE;
    }

    public void initSetting(Context context) {
        this.context = context.getApplicationContext();
        downloadDir = new File(this.context.getFilesDir(), "polyvdownload");
    }

    /** The folder that holds everything downloaded for the vid. */
    public File getVideoDownloadExtraResourceDir(String vid) {
        return new File(downloadDir, vid);
    }

    HttpURLConnection open(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.base_url) + path).openConnection();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(path + ": HTTP " + connection.getResponseCode());
        }
        return connection;
    }
}
