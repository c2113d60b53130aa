/*
 * Keeps locale-specific about entries in SQLite. The constructor fixes a per-locale table name.
 * createTable wipes and rebuilds that table, insert adds one item at a time, and getAllCursor or
 * isExistItem read it back. createTable must run before insert or any query. Every call works on
 * the database handle passed in, and close shuts that handle for everyone who shares it.
 */
package com.welvirel.nuvoton.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvirel.nuvoton.list.AboutNuvotonItem;

import java.util.Locale;

public class AboutDAO {
    private String table_name = "ABOUT_NUVOTON";
    private String serial_id = "SERIAL_ID";
    private String category = "CATEGORY";
    private String title = "TITLE";
    private String content = "CONTENT";


    /**
     * Projection for getAllCursor, in the order serial id, category, title, content.
     */
    String[] showColumns = {
            this.serial_id,
            this.category,
            this.title,
            this.content
    };

    SQLiteDatabase db;

    public AboutDAO(SQLiteDatabase db, Locale locale) {
        this.db = db;
        // Appends the upper-cased locale, so Locale en_US gives ABOUT_NUVOTON_EN_US and each
        // locale gets its own table.
        this.table_name += "_" + locale.toString().toUpperCase().replace("-", "_");
    }

    public void close() {
        this.db.close();
    }

    public void createTable() {
        String create_table = "CREATE TABLE IF NOT EXISTS " + this.table_name + " ("
                + this.serial_id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + this.category + " TEXT NOT NULL,"
                + this.title + " TEXT NOT NULL,"
                + this.content + " TEXT NOT NULL)";

        // Dropping first means each call discards all earlier rows, so the CREATE that follows
        // always starts from an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + this.table_name);
        db.execSQL(create_table);
    }

    public void insert(AboutNuvotonItem aboutItem) {
        String sql = String.format("INSERT INTO %s (%s,%s,%s) VALUES (?,?,?)", this.table_name, this.category, this.title, this.content);
        String[] args = new String[]{aboutItem.getCategory(), aboutItem.getTitle(), aboutItem.getContent()};
        db.execSQL(sql, args);
    }

    public Cursor getAllCursor() {
        return this.db.query(this.table_name, showColumns, null, null, null, null, null);
    }

    public boolean isExistItem(String category) {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            String selection = "CATEGORY=?";
            String[] selectionArgs = new String[]{category};
            String[] columns = new String[]{"TITLE"};
            cursor = db.query(this.table_name, columns, selection, selectionArgs, null, null, null);
            // Only the row count matters. On any query error the method logs it and reports false.
            if(cursor.getCount() > 0) isExist = true;
        }catch (Exception e){
            Log.e("AboutDAO_isExistItem", e.toString());
        }finally {
            if(cursor != null) cursor.close();
        }
        return isExist;
    }
}
