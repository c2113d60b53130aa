/*
 * Stores image bytes per locale, keyed by a content path and a position, in a table named with the
 * locale suffix. createTable drops and rebuilds it, and insertImage writes or overwrites one image
 * for a path and position pair. getImages returns every stored image for a path as a cursor, which
 * the caller closes.
 */
package com.welvirel.nuvoton.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Locale;

public class ImageDAO {

    private String table_name = "IMAGES";
    private String contentPath = "CONTENT_PATH";
    private String imageContent = "IMAGE_CONTENT";
    private String position = "POSITION";

    private SQLiteDatabase db;

    public ImageDAO(SQLiteDatabase db, Locale locale) {
        this.db = db;
        // For Locale en_US this gives IMAGES_EN_US.
        this.table_name += "_" + locale.toString().toUpperCase().replace("-", "_");
    }

    public void createTable() {
        String createTable = "CREATE TABLE IF NOT EXISTS " + this.table_name + "("
                + "SERIAL_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + this.contentPath + " TEXT NOT NULL,"
                + this.imageContent + " BLOB NOT NULL,"
                + this.position + " TEXT NOT NULL)";
        String createIndex = "CREATE INDEX IF NOT EXISTS " + this.table_name + "_CONTENT_PATH ON " + this.table_name + "(" + this.contentPath + ")";

        db.execSQL("DROP TABLE IF EXISTS " + this.table_name);
        db.execSQL(createTable);
        db.execSQL(createIndex);
    }

    public void insertImage(String imgSrc, byte[] img, String position) {
        Cursor cursor = null;
        // Path and position together pick one slot. The same args array serves both the lookup and
        // the update.
        String std_sql = "SELECT * FROM " + this.table_name + " WHERE " + this.contentPath + " =? AND " + this.position + " =?";
        String[] std_args = new String[]{imgSrc, position};
        try {
            cursor = this.db.rawQuery(std_sql, std_args);
            ContentValues cv = new ContentValues();
            cv.put(this.contentPath, imgSrc);
            cv.put(this.imageContent, img);
            cv.put(this.position, position);
            // An existing slot is overwritten in place, so writing the same path and position
            // again adds no duplicate row; otherwise a new row is inserted.
            if (cursor.getCount() > 0) {
                String condition = this.contentPath + " =? AND " + this.position + " =?";
                db.update(this.table_name, cv, condition, std_args);
            } else {
                db.insert(this.table_name, null, cv);
            }
        } catch (Exception e) {
            Log.e("ImageDAO_insertImage", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public Cursor getImages(String path) {
        // Returns all positions for the path, in no set order, since the query has no ORDER BY.
        String sql = "SELECT * FROM " + this.table_name + " WHERE " + this.contentPath + " = ?";
        String[] args = new String[]{path};
        return this.db.rawQuery(sql, args);
    }
}
