/*
 * Keeps news entries for one locale in a table named NEWS plus the upper-cased locale; createTable
 * builds it fresh and insert fills it row by row. Rows are looked up by their CATEGORY column. The
 * cursor-returning methods leave closing to the caller, while isExistItem closes its own cursor
 * and only reports whether a match exists.
 */
package com.welvirel.nuvoton.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvirel.nuvoton.list.NewsItem;

import java.util.Locale;

public class NewsDAO {

	private String table_name = "NEWS";
	private String serial_id = "SERIAL_ID";
	private String category = "CATEGORY";
	private String path = "PATH";
	private String title = "TITLE";
	private String desc = "DESCRIPTION";
	private String content = "CONTENT";
	private String releaseDate = "RELEASE_DATE";

	/**
	 * Column order of the cursor from getAllCursor, which callers reading by index depend on.
	 */
	private String[] showColumns = { serial_id, category, title, desc, content,
			releaseDate, path };

	 SQLiteDatabase db;

	public NewsDAO(SQLiteDatabase db, Locale locale) {
		this.db = db;
		// Same naming rule as the other locale tables, e.g. NEWS_ZH_TW.
		this.table_name = table_name + "_"
				+ locale.toString().toUpperCase().replace("-", "_");
	}

	/**
	 * Closes the database passed to the constructor, which ends its use for anything else sharing
	 * it.
	 */
	public void close() {
		this.db.close();
	}

	public void createTable() {

		String create_table = "CREATE TABLE IF NOT EXISTS " + table_name + " ("
				+ serial_id + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ category + " TEXT NOT NULL," + path + " TEXT NOT NULL,"
				+ title + " TEXT NOT NULL," + desc + " TEXT NOT NULL,"
				+ content + " TEXT NOT NULL," + releaseDate + " TEXT NOT NULL)";

		// SERIAL_ID is already the primary key; this adds a further named index on it.
		String create_index_serial_id = "CREATE INDEX IF NOT EXISTS "
				+ table_name + "_ID ON " + table_name + "(" + serial_id + ")";
		String create_index_category = "CREATE INDEX IF NOT EXISTS "
				+ table_name + "_CATEGORY ON " + table_name + "(" + category
				+ ")";
		String create_index_title = "CREATE INDEX IF NOT EXISTS " + table_name
				+ "_TITLE ON " + table_name + "(" + title + ")";
		String create_index_content = "CREATE INDEX IF NOT EXISTS "
				+ table_name + "_CONTENT ON " + table_name + "(" + content
				+ ")";

		// The drop deletes all news stored for this locale, so createTable resets the table rather
		// than only making sure it exists.
		db.execSQL("DROP TABLE IF EXISTS " + table_name);
		db.execSQL(create_table);
		db.execSQL(create_index_serial_id);
		db.execSQL(create_index_category);
		db.execSQL(create_index_title);
		db.execSQL(create_index_content);
	}

	public void insert(NewsItem item) {
		// SERIAL_ID is left out so SQLite assigns it; the six item values are bound in the same
		// order as the listed columns.
		String sql = String.format("INSERT INTO %s (%s,%s,%s,%s,%s,%s)"
				+ " VALUES (?,?,?,?,?,?)", table_name, category, path, title,
				desc, content, releaseDate);

		String[] selectionArgs = { item.getCategory(), item.getPath(),
				item.getTitle(), item.getDesc(), item.getContent(), item.getReleaseDate() };

		db.execSQL(sql, selectionArgs);
	}

	/**
	 * Returns every row with the showColumns projection and no ordering; the caller closes the
	 * cursor.
	 */
	public Cursor getAllCursor() {
		return db.query(this.table_name, this.showColumns, null, null,
				null, null, null);
	}

	/**
	 * Matches on the CATEGORY column and may return several rows; the caller closes the cursor.
	 */
	public Cursor getNewsDetail(String category) {
		String sql = "SELECT " + this.title + "," + this.content + " FROM "
				+ table_name + " WHERE " + this.category + " =?";

		String[] selectionArgs = { category };
		return db.rawQuery(sql, selectionArgs);

	}

	/**
	 * Projects only TITLE because just the row count matters; a failed query is logged and
	 * reported as false.
	 */
	public boolean isExistItem(String category) {
		boolean result = false;
		Cursor cursor = null;

		try {
			String whereClause = this.category + "=?";
			String[] columns = { this.title };

			cursor = this.db.query(table_name, columns, whereClause,
					new String[] { category }, null, null, null);
			if (cursor.getCount() > 0)
				result = true;
		} catch (Exception e) {
			Log.e("News_DAO_isExistItem", e.toString());
		} finally {
			// close
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

}
