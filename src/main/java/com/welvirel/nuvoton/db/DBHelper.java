/*
 * Opens the app's single SQLite file through SQLiteOpenHelper and shares it through a static
 * handle, so every DAO given the result of getDataBase works on the same connection. The helper's
 * create and upgrade hooks create no tables; each DAO's createTable does that.
 */
package com.welvirel.nuvoton.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper{

    public static String DB_NAME = "NUVOTON.db";
    public static int VERSION = 1;

    public Context context;
    public static SQLiteDatabase db;
    public DBHelper(final Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("DBHelper_onCreate","Start");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        this.onCreate(this.db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized static SQLiteDatabase getDataBase(Context context){
        try {
            // Reopens when the shared handle is missing or was closed, for example by
            // AboutDAO.close. On failure the previous value, possibly null, is returned.
            if(db == null || db.isOpen() == false) {
                DBHelper helper = new DBHelper(context, DBHelper.DB_NAME, null, DBHelper.VERSION);
                db = helper.getWritableDatabase();
            }
        }catch (Exception e){
            Log.e("DBHelper_getDataBase", e.toString());
        }
        return db;
    }
}
