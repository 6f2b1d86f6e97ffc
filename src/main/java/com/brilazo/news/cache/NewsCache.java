/*
 * Reads and writes the cache tables of DatabaseHelper: news rows matched by info_id and page
 * content matched by URL. getInstance hands out one shared object, and each database method holds
 * the lock monitor for its whole run. Each opens a database from the helper, runs its statements
 * and closes cursor and database in finally, so calls from different threads run one after
 * another. Exceptions are caught and printed, never thrown, so a failed read returns null and a
 * failed write just leaves the table as it was. News can be written one at a time as
 * insert-or-update, or as a whole list inside one transaction.
 */
package com.brilazo.news.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brilazo.wz5755.member.NewsInfo;
import com.brilazo.wz5755.member.WebInfo;

import java.util.List;

public class NewsCache {
    /**
     * Zero-length array used only as a monitor; every database method synchronizes on it, which
     * serializes all use of dbHelper.
     */
    private byte[ ] lock = new byte[ 0 ];
    private String tag = this.getClass().getSimpleName();
    private static NewsCache instance;
    private DatabaseHelper dbHelper;
    private Context context;

    /**
     * Once created, the same object is returned on every call, and the context passed on later
     * calls is not used.
     */
    public static NewsCache getInstance( Context context ) {
        if( instance == null ) {
            instance = new NewsCache( context );
        }
        return instance;
    }

    NewsCache( Context context ) {
        this.context = context;
        dbHelper = new DatabaseHelper( this.context );
    }


    /**
     * @desc 关闭游标和数据库,内部调用
     */
    private void closeResources( Cursor cursor, SQLiteDatabase sqLiteDatabase ){
        if( cursor != null ){
            cursor.close();
        }
        if( sqLiteDatabase != null ){
            sqLiteDatabase.close();
        }
    }

    /**
     * @desc 根据地址获取相对应的数据
     */
    public WebInfo getWebInfo( String url ){
        // Stays null when no row matches the URL or when the query throws.
        WebInfo webInfo  = null;
        synchronized( lock ){
            // "*from" is read by SQLite as "* from", so this selects every column.
            String sql    = "select *from " + DatabaseHelper.TABLE_WEB_TEMP + " where " + DatabaseHelper.COL_WEB_URL + " =?";
            Cursor cursor = null;
            SQLiteDatabase sqLiteDatabase = null;
            try{
                sqLiteDatabase = dbHelper.getReadableDatabase();
                cursor         = sqLiteDatabase.rawQuery( sql, new String[ ]{url } );
                if(cursor != null && cursor.getCount() > 0 ){
                    // Only the first matching row is read; saveWebInfo updates an existing row
                    // instead of adding one, which keeps one row per URL.
                    cursor.moveToFirst();
                    WebInfo info     = new WebInfo();
                    // The WebInfo name holds the URL and value holds the stored content.
                    info.name = cursor.getString( cursor.getColumnIndexOrThrow( DatabaseHelper.COL_WEB_URL ) );
                    info.value = cursor.getString( cursor.getColumnIndexOrThrow( DatabaseHelper.COL_WEB_CONTENT) );
                    webInfo = info;
                }
            }catch( Exception e ){
                e.printStackTrace();
            }finally{
                // The database is closed after each call, and the next call reopens it through the
                // helper.
                closeResources( cursor,sqLiteDatabase );
            }
        }
        return webInfo;
    }

    /**
     * @desc 清空新闻表中的所有数据
     * */
    public void clearNews(){
        synchronized( lock ){
            String sql    = "delete from " + DatabaseHelper.TABLE_NEWS;
            SQLiteDatabase sqLiteDatabase = null;
            try{
                sqLiteDatabase = dbHelper.getWritableDatabase();
                sqLiteDatabase.execSQL( sql );
            }catch( Exception e ){
                e.printStackTrace();
            }finally{
                closeResources( null, sqLiteDatabase );
            }
        }
    }

    /**
     * Looks up the info_id first, then inserts a new row if none is found or updates every row
     * carrying that info_id. For example, if info_id 42 is stored, calling with infoId 42 rewrites
     * the title, thumb, counts, type and read state of those rows.
     */
    public void insertOrUpdateNews( NewsInfo newsInfo ){
        synchronized( lock ){
            Cursor cursor = null;
            SQLiteDatabase db  = null;
            try{
                db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put( DatabaseHelper.COL_INFO_ID, newsInfo.infoId );
                values.put( DatabaseHelper.COL_TITLE, newsInfo.title );
                values.put( DatabaseHelper.COL_THUMB, newsInfo.thumb );
                values.put( DatabaseHelper.COL_FORWARD_COUNT, newsInfo.forwardCount);
                values.put( DatabaseHelper.COL_READ_COUNT, newsInfo.readCount );
                values.put( DatabaseHelper.COL_INFO_ID, newsInfo.infoId );
                values.put( DatabaseHelper.COL_INDEX_TYPE, newsInfo.indexType );
                // The boolean is stored as an integer, 1 for read and 0 for unread.
                values.put( DatabaseHelper.COL_READ_STATE, newsInfo.isRead ? 1 : 0 );
                String query   = "select "+DatabaseHelper.COL_INFO_ID+" from " + DatabaseHelper.TABLE_NEWS + " where " + DatabaseHelper.COL_INFO_ID +" =?";
                // infoId is bound as text, and SQLite converts it to a number when comparing it
                // with the INTEGER column, so "42" matches 42.
                cursor = db.rawQuery( query, new String[]{newsInfo.infoId+""} );
                // A null or empty result means the id is new and the row is inserted.
                if(cursor == null || cursor.getCount()<=0){
                    db.insert( DatabaseHelper.TABLE_NEWS, null, values );
                }else{
                    db.update( DatabaseHelper.TABLE_NEWS, values, DatabaseHelper.COL_INFO_ID + " = ? ",
                            new String[]{newsInfo.infoId+""} );
                }
            }catch( Exception e ){
                e.printStackTrace();
                Log.e( tag,"tree this is exception:ssssss" );
            }finally{
                closeResources( cursor, db );
            }
        }
    }

    /**
     * Same insert-or-update pattern keyed by URL: an existing row gets its content overwritten,
     * otherwise a new row is added.
     */
    public void saveWebInfo( String key,String content ){
        synchronized( lock ){
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try{
                db = dbHelper.getWritableDatabase();
                cursor = db.rawQuery( "select *from " + DatabaseHelper.TABLE_WEB_TEMP + " where " + DatabaseHelper.COL_WEB_URL +" = ?",new String[]{key} );
                if(cursor != null && cursor.getCount() > 0){
                    ContentValues values = new ContentValues();
                    values.put( DatabaseHelper.COL_WEB_URL, key );
                    values.put( DatabaseHelper.COL_WEB_CONTENT, content );
                    db.update( DatabaseHelper.TABLE_WEB_TEMP, values, DatabaseHelper.COL_WEB_URL + " = ?",
                            new String[]{key} );
                }else{
                    ContentValues values = new ContentValues();
                    values.put( DatabaseHelper.COL_WEB_URL, key );
                    values.put( DatabaseHelper.COL_WEB_CONTENT, content );
                    db.insert( DatabaseHelper.TABLE_WEB_TEMP, null, values );
                }
            }catch( Exception e ){
                e.printStackTrace();
            }finally{
                closeResources( cursor, db );
            }
        }

    }
    /**
     * @desc 新闻数据入库
     * */
    public void saveNewsList( List< NewsInfo > lstNews ){
        // Appends every item of the list as a new row. It does not check whether the info_id is
        // already stored, so an info_id that exists gains another row.
        synchronized( lock ){
            SQLiteDatabase db  = null;
            Cursor cursor      = null;
            long startTime =System.currentTimeMillis();
            try{
                db = dbHelper.getWritableDatabase();
                String queryStr  = "select " + DatabaseHelper.COL_INFO_ID + " from " + DatabaseHelper.TABLE_NEWS +
                	        " where " + DatabaseHelper.COL_INFO_ID + " =?";
                for( NewsInfo newsInfo : lstNews ){
                    closeResources( cursor, null );
                    cursor = db.rawQuery( queryStr, new String[]{newsInfo.infoId+""} );
                    if(cursor != null && cursor.getCount()>0){
                    }
                }
                // All inserts commit together. If any insert throws, setTransactionSuccessful is
                // skipped, and endTransaction in finally rolls back every row from this call.
                db.beginTransaction();
                for( NewsInfo newsInfo : lstNews ){
                    ContentValues values = new ContentValues();
                    values.put( DatabaseHelper.COL_INFO_ID, newsInfo.infoId );
                    values.put( DatabaseHelper.COL_TITLE, newsInfo.title );
                    values.put( DatabaseHelper.COL_THUMB, newsInfo.thumb );
                    values.put( DatabaseHelper.COL_FORWARD_COUNT, newsInfo.forwardCount);
                    values.put( DatabaseHelper.COL_READ_COUNT, newsInfo.readCount );
                    values.put( DatabaseHelper.COL_INFO_ID, newsInfo.infoId );
                    values.put( DatabaseHelper.COL_READ_STATE, newsInfo.isRead ? 1 : 0 );
                    values.put( DatabaseHelper.COL_INDEX_TYPE, newsInfo.indexType );
                    db.insert( DatabaseHelper.TABLE_NEWS, null, values );
                }
                // Without this mark, endTransaction would discard the inserts.
                db.setTransactionSuccessful();
            }catch( Exception e ){
                e.printStackTrace();
            }finally{
                // The transaction is ended and resources closed only when a database was actually
                // obtained.
                if(db != null){
                    db.endTransaction();
                    closeResources( cursor, db );
                }
            }
            // Logs elapsed milliseconds for the whole call, including the lookups before the
            // transaction.
            long endTime = System.currentTimeMillis();
            Log.e(tag,"tree this is saveNewsInfo eat time:"+(endTime-startTime));
        }
    }

    /**
     * Deletes every saved page but keeps the web_temp table itself.
     */
    public void clearWebTemp(){
        synchronized( lock ){
            SQLiteDatabase db  = null;
            String queryStr    = "delete from "+DatabaseHelper.TABLE_WEB_TEMP;
            try{
                db = dbHelper.getWritableDatabase();
                db.execSQL( queryStr );
            }catch( Exception e ){
                e.printStackTrace();
            }finally{
                closeResources( null, db );
            }
        }
    }

    /**
     * Deletes the rows for one URL, bound as an argument; if no row matches, nothing changes.
     */
    public void deleteWebInfo( String url ){
        synchronized( lock ){
            SQLiteDatabase db  = null;
            String queryStr    = "delete from "+DatabaseHelper.TABLE_WEB_TEMP + " where "+ DatabaseHelper.COL_WEB_URL+" =?";
            try{
                db = dbHelper.getWritableDatabase();
                db.execSQL( queryStr,new String[]{url} );
            }catch( Exception e ){
                e.printStackTrace();
            }finally{
                closeResources( null, db );
            }
        }
    }
}
