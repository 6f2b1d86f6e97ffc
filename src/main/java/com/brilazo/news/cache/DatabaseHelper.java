/*
 * Defines the SQLite schema for a local news cache, with four tables in one database file: news
 * rows, saved page content keyed by URL, URL/time rows, and index/value pairs. Table and column
 * names are public static strings, so query code builds its SQL from the same names used here. The
 * platform helper calls onCreate the first time the file is opened and onUpgrade when the stored
 * version is lower than DB_VERSION. Upgrading drops all four tables and recreates them empty, so
 * no cached row survives a version change.
 */
package com.brilazo.news.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
	// 数据库名称  
    private static  String DB_NAME = "data.db";  
    // 版本号
    private static int DB_VERSION = 1;

    /**
     * News table columns, shared with NewsCache for both SQL text and ContentValues keys; renaming
     * one changes only new databases until DB_VERSION rises and onUpgrade rebuilds the tables.
     */
    public static String COL_INFO_ID 		 = "info_id"; 
    public static String COL_TITLE  		 = "title"; 
    public static String COL_THUMB   	     = "thumb"; 
    public static String COL_READ_COUNT     = "read_count";
    public static String COL_FORWARD_COUNT = "forward_count";
    public static String COL_STATE = "state";
    public static String COL_INDEX_TYPE = "index_type";
    public static String COL_READ_STATE = "read_state";
    public static String TABLE_NEWS         = "news";

    /**
     * Columns of the web_temp table: the page address used as lookup key and the content stored
     * for it.
     */
    public static String COL_WEB_URL    = "web_url";
    public static String COL_WEB_CONTENT= "web_content";
    /**
     * Columns of the cache table.
     */
    public static String COL_TIME    = "_time";
    public static String COL_URL	 = "_url";

    /**
     * Columns of the sign table.
     */
    public static String COL_INDEX	 = "_index";
    public static String COL_VALUES	 = "_values";
    public static String TABLE_WEB_TEMP = "web_temp";
    public static String TABLE_CACHE = "cache";
    public static String TABLE_SIGN = "sign";
    /**
     * The schema does not make info_id unique; rows are matched by info_id only through the
     * lookups NewsCache runs before writing. The count columns are TEXT while the type and state
     * columns are INTEGER.
     */
    private static String CREATE_NEWS_TABLE=
              "CREATE TABLE IF NOT EXISTS "+TABLE_NEWS+" (id INTEGER PRIMARY KEY AUTOINCREMENT,"+COL_INFO_ID+"  INTEGER ,"+COL_TITLE+" TEXT,"+COL_THUMB
    		    +" TEXT,"+COL_READ_COUNT+" TEXT,"+COL_INDEX_TYPE+" INTEGER,"+COL_STATE+" INTEGER,"+COL_READ_STATE+" INTEGER,"
    		    +COL_FORWARD_COUNT+" TEXT)";

    public static String DROP_NEWS_TABLE = "DROP TABLE IF EXISTS " + TABLE_NEWS;
    public static String DROP_SIGN_TABLE = "DROP TABLE IF EXISTS " + TABLE_SIGN;
    public static String DROP_CACHE_TABLE = "DROP TABLE IF EXISTS " + TABLE_CACHE;

    private static  String CREATE_WEB_TEMP_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_WEB_TEMP +"(id integer primary key autoincrement,"+COL_WEB_URL+" TEXT,"+COL_WEB_CONTENT+" TEXT)";
    private static  String DROP_WEB_TEMP_TABLE = "DROP TABLE IF EXISTS " + TABLE_WEB_TEMP;
    private static  String DROP_WEB_TEMP_TABLE_ON_UPGRADE = "DROP TABLE IF EXISTS " + TABLE_WEB_TEMP;
    private String CREATE_CACHE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_CACHE +"(id integer primary key autoincrement,"+
    		                            COL_URL+" TEXT ,"+COL_TIME+" TEXT)";
    private String CREATE_SIGN_TABLE ="CREATE TABLE IF NOT EXISTS "+TABLE_SIGN +"(id integer primary key autoincrement,"
    		                           +COL_INDEX+" TEXT ,"+COL_VALUES+" TEXT)";

	/**
	 * No cursor factory is passed; the file is created or opened only when a readable or writable
	 * database is first requested.
	 */
	public DatabaseHelper( Context context ){ 
        super(context, DB_NAME, null, DB_VERSION);  
    } 
    @Override 
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_NEWS_TABLE);
        db.execSQL(CREATE_WEB_TEMP_TABLE);
        db.execSQL(CREATE_CACHE_TABLE);
        db.execSQL(CREATE_SIGN_TABLE);
    } 
    
    @Override  
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ){  
        // Each table is dropped before it is recreated, so the current definitions apply. For
        // example, a stored version of 1 with DB_VERSION raised to 2 leaves all four tables
        // rebuilt and empty.
        if( newVersion > oldVersion ){
        	db.execSQL( DROP_NEWS_TABLE );
        	db.execSQL( CREATE_NEWS_TABLE );
        	db.execSQL( DROP_WEB_TEMP_TABLE );
        	db.execSQL( CREATE_WEB_TEMP_TABLE );
        	db.execSQL( DROP_CACHE_TABLE );
        	db.execSQL( CREATE_CACHE_TABLE );
        	db.execSQL( DROP_SIGN_TABLE );
        	db.execSQL( CREATE_SIGN_TABLE );
        }
    }    
}
