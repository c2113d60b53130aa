/*
 * Records, per website locale, which advertisement image applies and whether it has been executed.
 * All locales share one table, which is not split by locale. setAdStatus replaces the row for a
 * locale, so the table holds at most one row per locale when every write goes through it.
 * getExecutionFlag reads the flag back for an image and locale pair. Unlike the per-locale DAOs,
 * createTable keeps existing rows across calls.
 */
package com.welvirel.nuvoton.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;

public class AdDAO {

    /**
     * Flag values stored in EXECUTION_FLAG. getExecutionFlag falls back to NOT_EXECUTE.
     */
    public static String HAS_EXECUTE = "Y", NOT_EXECUTE = "N", AD_ENABLE = "enable";

    private String table_name = "ADVERTISEMENT_STATUS";
    private String imgSrc = "IMAGE_SRC";
    private String executionFlag = "EXECUTION_FLAG";
    private String websiteLocale = "WEBSITE_LOCALE";

    private SQLiteDatabase db;

    public AdDAO(SQLiteDatabase db) {
        this.db = db;
    }

    public void createTable() {
        String create_table = "CREATE TABLE IF NOT EXISTS " + this.table_name + " ("
                + "SERIAL_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + this.imgSrc + " TEXT NOT NULL,"
                + this.executionFlag + " TEXT NOT NULL,"
                + this.websiteLocale + " TEXT NOT NULL)";

        String create_index_imgSrc = "CREATE INDEX IF NOT EXISTS " + this.table_name + "_IMAGE_SRC ON " + this.table_name + "(" + this.imgSrc + ")";

        db.execSQL(create_table);
        db.execSQL(create_index_imgSrc);
    }

    /**
     * Expects the map keys imgSrc, executionFlag and websiteLocale. A missing key yields null,
     * which the NOT NULL columns reject, and any error is only logged.
     */
    public void setAdStatus(HashMap<String, String> setAdMap) {
        try {
            String imgSrc = setAdMap.get("imgSrc");
            String executionFlag = setAdMap.get("executionFlag");
            String websiteLocale = setAdMap.get("websiteLocale");

            //first delete the existing entry for the same locale
            String[] args = new String[]{websiteLocale};
            String delete_sql = "DELETE FROM " + this.table_name + " WHERE " + this.websiteLocale + " = ?";
            // Deleting before inserting keeps a single current row per locale instead of a growing
            // history.
            db.execSQL(delete_sql, args);

            ContentValues cv = new ContentValues();
            cv.put(this.imgSrc, imgSrc);
            cv.put(this.executionFlag, executionFlag);
            cv.put(this.websiteLocale, websiteLocale);
            db.insert(this.table_name, null, cv);
        } catch (Exception e) {
            Log.e("AdDAO_setAdStatus", e.toString());
        }
    }

    public String getExecutionFlag(String cmsImgSrc, String locale) {

        String executionFlag = NOT_EXECUTE;
        Cursor cursor = null;

        try {
            String sql = "SELECT * FROM " + this.table_name + " WHERE " + this.imgSrc + " = ? AND " + this.websiteLocale + " = ?";
            String[] args = new String[]{cmsImgSrc, locale};
            cursor = db.rawQuery(sql, args);

            // With no matching row, or on error, NOT_EXECUTE is returned. When several rows match,
            // only the first row read is used.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                executionFlag = cursor.getString(cursor.getColumnIndex(this.executionFlag));
            }
        } catch (Exception e) {
            Log.e("AdDAO_getExecutionFlag", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return executionFlag;
    }
}
