/*
 * A single SQLite helper for the download database, created eagerly from the application instance
 * when the class loads. onCreate builds download_list with vid as its primary key. onUpgrade drops
 * and rebuilds the table, so raising DB_VERSION discards every stored download row.
 */
package com.dorvifen.brittworldwide.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvifen.brittworldwide.application.BWWApplication;

public class BrittDBOpenHelper extends SQLiteOpenHelper {
    /**
     * This runs at class initialisation, so BWWApplication.getInstance() must already return a
     * usable context the first time the class is touched.
     */
    private static BrittDBOpenHelper brittDBOpenHelper =new BrittDBOpenHelper(BWWApplication.getInstance());
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "bww.db";
    public synchronized static BrittDBOpenHelper getInstance(){
        return brittDBOpenHelper;
    }

    private BrittDBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // percent and total both default to 0 for new rows. Because vid is the primary key, one
        // vid can appear only once, whatever its type.
        String createDownloadListSql="create table if not exists download_list (" +
                "id int not null, " +
                "vid varchar(20)," +
                "title varchar(100)," +
                "duration varchar(20)," +
                "filesize int, " +
                "percent int default 0," +
                "total int default 0, " +
                "pic varchar(100), " +
                "remark varchar(200), " +
                "type int not null, " +
                "primary key (vid))";
        db.execSQL(createDownloadListSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS download_list");
        onCreate(db);
    }
}
