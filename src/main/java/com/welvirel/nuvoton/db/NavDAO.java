/*
 * Stores a navigation tree per locale; each row holds its own path, its parent's path and a title,
 * so the children of a node are found by querying on the parent path. The constructor picks the
 * table name from the locale, createTable drops and recreates that table, and insert then fills
 * it. The query methods hand open cursors to the caller, except getTitle, which closes its own.
 */
package com.welvirel.nuvoton.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvirel.nuvoton.list.NavItem;

import java.util.Locale;

public class NavDAO {
	public Locale locale = null;

	String tableName = "NAVIGATION";
	String path = "PATH";
	String parentPath = "PARENTPATH";
	String title = "TITLE";

	String[] columns = { "SERIAL_ID", path, parentPath, title };

	SQLiteDatabase db;

	public NavDAO(SQLiteDatabase db, Locale locale) {
		this.db = db;
		// For example, a locale printing as "zh_TW" gives NAVIGATION_ZH_TW; hyphens become
		// underscores so the name stays a plain SQL identifier.
		this.tableName = tableName + "_"
				+ locale.toString().toUpperCase().replace("-", "_");
	}

	public void createTable() {
		String create_table = "CREATE TABLE IF NOT EXISTS "
				+ this.tableName
				+ "(SERIAL_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ this.path
				+ " TEXT NOT NULL,"
				+ this.parentPath
				+ " TEXT NOT NULL,"
				+ this.title + " TEXT NOT NULL)";
		String create_index_path = "CREATE INDEX IF NOT EXISTS "
				+ this.tableName + "_PATH ON " + this.tableName + "("
				+ this.path + ")";
		String create_index_parentPath = "CREATE INDEX IF NOT EXISTS "
				+ this.tableName + "_PARENTPATH ON " + this.tableName + "("
				+ this.parentPath + ")";

		// Dropping first discards every stored row, so each call works as a full reset before
		// items are inserted again.
		this.db.execSQL("DROP TABLE IF EXISTS " + this.tableName);
		this.db.execSQL(create_table);
		this.db.execSQL(create_index_path);
		this.db.execSQL(create_index_parentPath);

		Log.i("NavDAO_createTable", create_table);

	}

	public void insert(NavItem item) {
		String sql = String.format("INSERT INTO %s (%s,%s,%s) VALUES (?,?,?)",
				tableName, path, parentPath, title);

		String[] selectionArgs = { item.getPath(), item.getParentPath(),
				item.getTitle() };

		this.db.execSQL(sql, selectionArgs);
	}

	/**
	 * Children come back sorted by title, and the caller must close the returned cursor.
	 */
	public Cursor getAllChild(String queryParentPath) {
		String whereClause = parentPath + "=?";

		Cursor cursor = this.db.query(tableName, columns, whereClause,
				new String[] { queryParentPath }, null, null, title);

		Log.i("NavDAO_getAllChild", tableName);

		return cursor;
	}

	public Cursor getNav(String queryPath) {
		String whereClause = path + "=?";

		return this.db.query(tableName, columns, whereClause,
				new String[] { queryPath }, null, null, null);
	}

	/**
	 * Returns the title of the first row with this path, or the empty string when no row has it.
	 */
	public String getTitle(String path) {

		String content = "";
		String sql = "SELECT " + title + " FROM " + tableName
				+ " WHERE PATH = ?";

		String[] selectionArgs = { path };
		Cursor cursor = db.rawQuery(sql, selectionArgs);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			content = cursor.getString(cursor.getColumnIndex(title));
		}

		Log.i("NavDAO_getTitle",
				path + ",Count:" + Integer.toString(cursor.getCount()));
		cursor.close();
		return content;
	}

	/**
	 * Closes the database handed to the constructor, which every other object holding that same
	 * instance also loses.
	 */
	public void close() {
		this.db.close();
	}

}
