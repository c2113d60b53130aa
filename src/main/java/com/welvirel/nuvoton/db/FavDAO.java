/*
 * Keeps the user's favourites in one table shared by all locales, each row holding a path, its
 * family path and a category. insert checks the path first and adds it only when absent, so a path
 * is stored at most once through this class. deleteFav removes rows by that same path, and
 * getCategoryFav lists the favourites of one category. createTable keeps existing rows.
 */
package com.welvirel.nuvoton.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvirel.nuvoton.list.FavItem;

public class FavDAO {

    String table_name="MY_FAVORITE";
    String path = "PATH";
    String familyPath = "FAMILY_PATH";
    String category = "CATEGORY";

    /**
     * Projection used both by getCategoryFav and by the existence check in insert.
     */
    String[] columnsList = {
            this.path,
            this.category,
            this.familyPath
    };

    SQLiteDatabase db;

    public FavDAO(SQLiteDatabase db){
        this.db = db;
    }

    public void createTable() {
        String create_table = "CREATE TABLE IF NOT EXISTS " + this.table_name + " ("
                +"SERIAL_NO INTEGER PRIMARY KEY AUTOINCREMENT,"
                +this.path + " TEXT NOT NULL,"
                +this.familyPath + " TEXT NOT NULL,"
                +this.category + " TEXT NOT NULL)";

        String create_index_path = "CREATE INDEX IF NOT EXISTS " + this.table_name + "_" + this.path + " ON " + this.table_name + "(" + this.path + ")";
        String create_index_familyPath = "CREATE INDEX IF NOT EXISTS " + this.table_name + "_" + this.category + " ON " + this.table_name + "(" + this.familyPath + ")";

        db.execSQL(create_table);
        db.execSQL(create_index_path);
        db.execSQL(create_index_familyPath);
    }

    public Cursor getCategoryFav(String category){
        String condition = this.category+"=?";
        // String.valueOf turns a null category into the text "null" rather than failing.
        String[] conditionArgs = new String[]{String.valueOf(category)};
        return db.query(table_name, columnsList, condition, conditionArgs, null, null, null);
    }

    /**
     * Returns true when the path was already present and nothing was written. False means the row
     * was inserted, or that an error was caught and logged.
     */
    public Boolean insert(FavItem items) {
        Cursor cursor = null;
        Boolean isExists = false;
        try {
            String condition = this.path+"=?";
            String[] conditionArgs = new String[]{items.getPath()};
            cursor = db.query(table_name, columnsList, condition, conditionArgs, null, null, null);
            // Only an empty result leads to an insert, which keeps each path unique.
            if (cursor.getCount() == 0) {
                ContentValues cv = new ContentValues();
                cv.put(this.path, items.getPath());
                cv.put(this.category, items.getCategory());
                cv.put(this.familyPath, items.getFamilyPath());
                db.insert(this.table_name, null, cv);
            }else{
                isExists = true;
            }
        } catch (Exception e) {
            Log.e("FavDAO_insert", e.toString());
        } finally {
            if (cursor != null) cursor.close();
        }
        return isExists;
    }

    public void deleteFav(String path){
        try{
            String condition = this.path+"=?";
            String[] conditionArgs = new String[]{path};
            // Every row with that path is removed. Having no matching row is not an error.
            db.delete(this.table_name,condition,conditionArgs);
        }catch (Exception e){
            Log.e("FavDAO_deleteFav", e.toString());
        }
    }
}
