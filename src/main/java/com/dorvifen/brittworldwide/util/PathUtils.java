/*
 * Returns a directory path for a given name and creates the directory first if needed. Shared
 * external storage is preferred, with the app's private storage as the fallback.
 */
package com.dorvifen.brittworldwide.util;

import android.content.Context;
import android.os.Environment;

import com.dorvifen.brittworldwide.application.BWWApplication;

import java.io.File;

/**
 * Path Utils
 */
public class PathUtils {
    private PathUtils() {
    }

    public static String getDir(String name) {
        String fileDir;
        // When storage is mounted, getDir("cacheImage") gives <external
        // root>/smartcard/cacheImage. Otherwise Context.getDir returns the app's private directory
        // for that name.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            fileDir = Environment.getExternalStorageDirectory().getPath() + "/smartcard/" + name;
        } else {
            fileDir = BWWApplication.getInstance().getDir(name, Context.MODE_PRIVATE).getPath();
        }
        File file = new File(fileDir);
        if (file.exists() == false) {
            file.mkdirs();
        }
        return fileDir;
    }

    public static String getTakePhotoDir() {
        return getDir("cacheImage");
    }
}
