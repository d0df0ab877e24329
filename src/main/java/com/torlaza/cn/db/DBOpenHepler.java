/*
 * Opens the app's SQLite file "torlaza.db" at schema version 1 and creates its single news table,
 * whose column names come from IndexNewsDao. getInstance hands out one shared helper. closeDB
 * closes that helper's database and drops the shared reference, so the next getInstance builds a
 * fresh helper.
 */
package com.torlaza.cn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHepler extends SQLiteOpenHelper {
    private static DBOpenHepler instance;

    public static DBOpenHepler getInstance(Context context) {
        // The application context is stored instead of the caller's, so the shared helper does not
        // keep an activity alive.
        if (null == instance) instance = new DBOpenHepler(context.getApplicationContext());
        return instance;
    }


    public DBOpenHepler(Context context) {
        super(context, "torlaza.db", null, 1);
    }


    /**
     * Every column is TEXT, and the local ID is the primary key, so an insert-or-replace with an
     * existing ID overwrites that row.
     */
    private static final String NEWS_TABLE_CREATE =

            "CREATE TABLE " + IndexNewsDao.TABLE_NAME + " (" +
                    IndexNewsDao.ID + " TEXT PRIMARY KEY," +
                    IndexNewsDao.ARTICLE_ID + " TEXT," +
                    IndexNewsDao.TITLE + " TEXT," +
                    IndexNewsDao.TYPE + " TEXT," +
                    IndexNewsDao.COMMENT_AMOUNT + " TEXT," +
                    IndexNewsDao.IMAGE + " TEXT," +
                    IndexNewsDao.COVER + " TEXT," +
                    IndexNewsDao.READ_TIME + " TEXT," +
                    IndexNewsDao.URL + " TEXT," +
                    IndexNewsDao.TAG + " TEXT" +
                    " )";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(NEWS_TABLE_CREATE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    public void closeDB() {
        if (null != instance) {
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the reference after closing means the next getInstance call creates a new
            // helper rather than returning the closed one.
            instance = null;
        }
    }

}
