/*
 * Caches application entries per locale, each found by a path, in a table whose name carries the
 * locale suffix. createTable drops and rebuilds the table together with an index on PATH, and
 * insert adds items one by one. getApplication returns the matching rows as a cursor that the
 * caller must close.
 */
package com.welvirel.nuvoton.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvirel.nuvoton.list.ApplicationItem;

import java.util.Locale;

public class ApplicationDAO {

    private String table_name = "APPLICATION";
    private String path = "PATH";
    private String series = "SERIES";
    private String desc = "DESCRIPTION";
    private String overview = "OVERVIEW";

    private String[] columns = new String[]{
            this.path,
            this.series,
            this.desc,
            this.overview
    };
    private SQLiteDatabase db;

    public ApplicationDAO(SQLiteDatabase db, Locale locale) {
        this.db = db;
        // For example, Locale en_US gives APPLICATION_EN_US.
        this.table_name += "_" + locale.toString().toUpperCase().replace("-", "_");
    }

    public void createTable() {
        String createTable = "CREATE TABLE IF NOT EXISTS " + this.table_name + " ("
                + "SERIAL_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + this.path + " TEXT NOT NULL,"
                + this.series + " TEXT NOT NULL,"
                + this.desc + " TEXT NOT NULL,"
                + this.overview + " TEXT NOT NULL)";

        String createPathIndex = "CREATE INDEX IF NOT EXISTS " + this.table_name + "_PATH ON " + this.table_name + "(" + this.path + ")";

        db.execSQL("DROP TABLE IF EXISTS " + this.table_name);
        db.execSQL(createTable);
        db.execSQL(createPathIndex);
    }

    public void insert(ApplicationItem applicationItem) {
        // The column list and the argument array both use the order path, series, overview,
        // description, so each value lands in its own column.
        String sql = String.format("INSERT INTO %s (%s,%s,%s,%s) VALUES (?,?,?,?)", this.table_name, this.path, this.series, this.overview, this.desc);
        String[] args = new String[]{applicationItem.getPath(), applicationItem.getSeries(), applicationItem.getOverview(),applicationItem.getDesc()};
        db.execSQL(sql, args);
    }

    public Cursor getApplication(String path) {
        String condition = String.format("%s = ?", this.path);
        // String.valueOf turns a null path into the text "null", so the query then matches only
        // rows holding that literal word.
        String[] conditionArgs = new String[]{String.valueOf(path)};
        return this.db.query(this.table_name, columns, condition, conditionArgs, null, null, null);
    }
}
