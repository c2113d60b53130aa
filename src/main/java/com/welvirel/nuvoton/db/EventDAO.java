/*
 * Caches event listings per locale in a table named EVENT plus the locale suffix, with indexes on
 * category, title and content. createTable drops and rebuilds that table, and insert writes one
 * item's nine text fields. The two read methods return raw cursors that the caller must close.
 * Both reads catch query errors and return null, so callers must check the cursor before using it.
 */
package com.welvirel.nuvoton.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvirel.nuvoton.list.EventItem;

import java.util.Locale;

public class EventDAO {
    private String table_name = "EVENT";
    private String category = "CATEGORY";
    private String title = "TITLE";
    private String description = "DESCRIPTION";
    private String location = "LOCATION";
    private String booth = "BOOTH";
    private String content = "CONTENT";
    private String path = "PATH";
    private String startDate = "START_DATE";
    private String endDate = "END_DATE";

    SQLiteDatabase db;

    public EventDAO(SQLiteDatabase db, Locale locale) {
        this.db = db;
        // Locale en_US, for example, yields EVENT_EN_US.
        this.table_name += "_" + locale.toString().toUpperCase().replace("-", "_");
    }

    public void createTable() {
        String createTable = "CREATE TABLE IF NOT EXISTS " + this.table_name + " ("
                + "SERIAL_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + this.category + "  TEXT NOT NULL,"
                + this.title + " TEXT NOT NULL,"
                + this.path + " TEXT NOT NULL,"
                + this.startDate + " TEXT NOT NULL,"
                + this.endDate + " TEXT NOT NULL,"
                + this.description + " TEXT NOT NULL,"
                + this.location + " TEXT NOT NULL,"
                + this.booth + " TEXT NOT NULL,"
                + this.content + " TEXT NOT NULL)";

        // Index names join the table and column names, for example EVENT_EN_US_CATEGORY, so each
        // locale's indexes stay distinct.
        String create_index_category = "CREATE INDEX IF NOT EXISTS " + this.table_name + "_" + this.category + " ON " + this.table_name + "(" + this.category + ")";
        String create_index_title = "CREATE INDEX IF NOT EXISTS " + this.table_name + "_" + this.title + " ON " + this.table_name + "(" + this.title + ")";
        String create_index_content = "CREATE INDEX IF NOT EXISTS " + this.table_name + "_" + this.content + " ON " + this.table_name + "(" + this.content + ")";

        // In SQLite, dropping a table also drops its indexes, so the three indexes are recreated
        // fresh below.
        db.execSQL("DROP TABLE IF EXISTS " + this.table_name);
        db.execSQL(createTable);
        db.execSQL(create_index_category);
        db.execSQL(create_index_title);
        db.execSQL(create_index_content);
    }

    public void insert(EventItem eventItem) {
        // The placeholders follow the column order listed here, not the order in the table
        // definition, and the args array below must keep the same order.
        String sql = String.format("INSERT INTO %s (%s,%s,%s,%s,%s,%s,%s,%s,%s) VALUES (?,?,?,?,?,?,?,?,?)",
                this.table_name, this.category, this.title, this.path, this.startDate, this.endDate,
                this.description, this.location, this.booth, this.content);
        // Dates are stored as whatever text the item holds. A null field breaks NOT NULL, so
        // SQLite rejects the row and execSQL throws.
        String[] args = new String[]{eventItem.getCategory(), eventItem.getTitle(), eventItem.getPath(),eventItem.getStartDate(),eventItem.getEndDate(),eventItem.getDescription(),eventItem.getLocation(),eventItem.getBooth(),eventItem.getContent()};
        db.execSQL(sql, args);
    }

    public Cursor getAllCursor() {
        Cursor cursor = null;
        try {
            // SELECT * returns SERIAL_ID first, then the columns in the order of the table
            // definition, so readers should look columns up by name.
            String sql = "SELECT * FROM "+this.table_name;
            cursor = db.rawQuery(sql, null);
        } catch (Exception e) {
            Log.e("EventDAO_getAllCursor", e.toString());
        }
        return cursor;
    }

    /**
     * Matches on the CATEGORY column; null is returned on error.
     */
    public Cursor getEventDetail(String category) {
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + this.table_name+" WHERE "+this.category+" =?";
            String[] args = new String[]{category};
            cursor = db.rawQuery(sql, args);
        } catch (Exception e) {
            Log.e("EventDAO_getEventDetail", e.toString());
        }
        return cursor;
    }
}
