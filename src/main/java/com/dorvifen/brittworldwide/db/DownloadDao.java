/*
 * Reads and writes download_list rows through the shared helper's writable database. Rows are
 * added from a DownInfoVO with a numeric type, progress is updated by vid, and the list methods
 * return only rows of one type whose percent equals total. getMovieDownList uses type 2 and
 * getVoiceDownList uses type 1. Each method fetches the database again into the db field, so no
 * call depends on an earlier one.
 */
package com.dorvifen.brittworldwide.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvifen.brittworldwide.entity.DownInfoVO;

import java.util.LinkedList;
import java.util.List;

public class DownloadDao {
    private BrittDBOpenHelper brittDBOpenHelper;
    private SQLiteDatabase db;
    public DownloadDao(){
        brittDBOpenHelper=BrittDBOpenHelper.getInstance();
    }
    /**
     * Inserts one row and leaves percent and total at their default of 0. Adding a vid that
     * already exists makes execSQL throw, so isAdd can be checked first.
     */
    public void addDownloadFile(DownInfoVO downInfo, int type) {
        db=brittDBOpenHelper.getWritableDatabase();
        String sql="insert into download_list(id, vid,title,duration,filesize, pic, remark, type) values(?,?,?,?,?,?,?,?)";
        db.execSQL(sql,new Object[]{downInfo.getId(),downInfo.getVid(),downInfo.getTitle(),downInfo.getDuration(),downInfo.getFileSize(),downInfo.getPic(),downInfo.getRemark(),String.valueOf(type)});
    }

    /**
     * ids is a comma-separated list of vids. Example: ids "a,b" with type 2 gives args
     * {"2","a","b"} and the SQL "... where type=? and vid in (?,?)".
     */
    public void deleteDownloadFile(String ids,int type) {
        String[] infos=ids.split(",");
        // 第一个参数为type，其余为各个vid
        String[] args=new String[infos.length+1];
        args[0]=String.valueOf(type);
        StringBuilder builder=new StringBuilder("(");
        for(int i=0;i<infos.length;i++){
            builder.append("?,");
            args[i+1]=infos[i];
        }
        // This removes the comma left after the last placeholder. An empty ids string still splits
        // into one empty element, so at least one placeholder always remains.
        builder.delete(builder.length()-1,builder.length());
        builder.append(")");
        db=brittDBOpenHelper.getWritableDatabase();
        String sql="delete from download_list where type=? and vid in "+builder.toString();
        db.execSQL(sql,args);
    }

    /**
     * Progress is written to the row with this vid, whatever its type.
     */
    public void updatePercent(String vid, long percent,long total){
        db=brittDBOpenHelper.getWritableDatabase();
        String sql="update download_list set percent=?,total=? where vid=?";
        db.execSQL(sql,new Object[]{percent,total,vid});
    }

    /**
     * Only vid is checked, so a vid stored under either type counts as added.
     */
    public boolean isAdd(String vid) {
        db=brittDBOpenHelper.getWritableDatabase();
        String sql="select vid from download_list where vid=?";
        Cursor cursor=db.rawQuery(sql,new String[]{vid});
        boolean added=cursor.getCount()>0;
        cursor.close();
        return added;
    }

    public List<DownInfoVO> getMovieDownList() {
        return getDownList(2);
    }

    public List<DownInfoVO> getVoiceDownList() {
        return getDownList(1);
    }

    private List<DownInfoVO> getDownList(int type){
        LinkedList<DownInfoVO> downInfoVOList=new LinkedList<>();
        db=brittDBOpenHelper.getWritableDatabase();
        // The percent=total condition keeps finished downloads. A row never passed to
        // updatePercent has both values at 0, so it is listed too.
        String sql="select id,vid,title,duration,filesize ,percent,total, pic, remark from download_list where type=? and percent=total";
        Cursor cursor=db.rawQuery(sql,new String[]{String.valueOf(type)});
        while (cursor.moveToNext()){
            int id=cursor.getInt(cursor.getColumnIndex("id"));
            String vid=cursor.getString(cursor.getColumnIndex("vid"));
            String title=cursor.getString(cursor.getColumnIndex("title"));
            String duration=cursor.getString(cursor.getColumnIndex("duration"));
            long filesize=cursor.getLong(cursor.getColumnIndex("filesize"));
            long percent=cursor.getLong(cursor.getColumnIndex("percent"));
            long total=cursor.getLong(cursor.getColumnIndex("total"));
            String pic=cursor.getString(cursor.getColumnIndex("pic"));
            String remark=cursor.getString(cursor.getColumnIndex("remark"));
            // The constructor takes only vid, duration and filesize; the other columns are set one
            // by one afterwards.
            DownInfoVO downInfoVO=new DownInfoVO(vid,duration,filesize);
            downInfoVO.setPercent(percent);
            downInfoVO.setTitle(title);
            downInfoVO.setTotal(total);
            downInfoVO.setPic(pic);
            downInfoVO.setRemark(remark);
            downInfoVO.setId(id);
            downInfoVOList.addLast(downInfoVO);
        }
        cursor.close();
        return downInfoVOList;
    }
}
