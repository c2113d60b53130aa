/*
 * Stores product parts for one locale. Each row links to a parent path, so the parts of a category
 * can be listed, and holds a part number, overview, description and datasheet path and size. The
 * table is named after the locale, createTable rebuilds it empty and insert adds one row at a
 * time. Lookups return open cursors for the caller to close, except isExist, which closes its own.
 */
package com.welvirel.nuvoton.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvirel.nuvoton.list.ProductPartItem;

import java.util.Locale;

public class ProductPartDAO {

	private String tableName = "PRODUCT_PARTS";
	private String path = "PATH";
	private String parentPath = "PARENTPATH";
	private String partNo = "PARTNO";
	private String overview = "OVERVIEW";
	private String desc = "DESCRIPTION";
	private String dataSheetPath = "DATASHEET_PATH";
	private String dataSheetSize = "DATASHEET_SIZE";

	/**
	 * Projection for getPartNo; DESCRIPTION comes before OVERVIEW here, unlike the insert order,
	 * so callers should read these columns by name.
	 */
	String[] columns = { "SERIAL_ID", path, parentPath, partNo, desc, overview,
			dataSheetPath, dataSheetSize };

	private SQLiteDatabase db;

	public ProductPartDAO(SQLiteDatabase db, Locale locale) {
		this.db = db;
		this.tableName = this.tableName + "_"
				+ locale.toString().toUpperCase().replace("-", "_");
	}

	public void createTable() {
		// The two datasheet columns are the only ones without NOT NULL, so the schema lets them
		// hold NULL.
		String create_table = "CREATE TABLE IF NOT EXISTS "
				+ this.tableName
				+ " (SERIAL_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ this.path + " TEXT NOT NULL," + this.parentPath
				+ " TEXT NOT NULL," + this.partNo + " TEXT NOT NULL,"
				+ this.desc + " TEXT NOT NULL," + this.overview
				+ " TEXT NOT NULL," + this.dataSheetSize + " VARCHAR(5),"
				+ this.dataSheetPath + " TEXT)";

		String create_index_partNo = "CREATE INDEX IF NOT EXISTS "
				+ this.tableName + "_PARTNO ON " + this.tableName + "("
				+ this.partNo + ")";
		String create_index_overview = "CREATE INDEX IF NOT EXISTS "
				+ this.tableName + "_OVERVIEW ON " + this.tableName + "("
				+ this.overview + ")";
		String create_index_parentPath = "CREATE INDEX IF NOT EXISTS "
				+ this.tableName + "_PARENTPATH ON " + this.tableName + "("
				+ this.parentPath + ")";
		String create_index_path = "CREATE INDEX IF NOT EXISTS "
				+ this.tableName + "_PATH ON " + this.tableName + "("
				+ this.path + ")";

		// Dropping first deletes every part stored for this locale.
		this.db.execSQL("DROP TABLE IF EXISTS " + this.tableName);
		this.db.execSQL(create_table);
		this.db.execSQL(create_index_partNo);
		this.db.execSQL(create_index_overview);
		this.db.execSQL(create_index_parentPath);
		this.db.execSQL(create_index_path);

	}

	public void insert(ProductPartItem product) {
		// The column list and the argument array follow the same order, OVERVIEW before
		// DESCRIPTION; reordering one without the other would store each value in the other's
		// column.
		String sql = String.format(
				"INSERT INTO %s (%s,%s,%s,%s,%s,%s,%s) "
						+ "VALUES (?,?,?,?,?,?,?)", tableName, path,
				parentPath, partNo, overview, desc, dataSheetPath,
				dataSheetSize);

		String[] selectionArgs = { product.getPath(), product.getParentPath(),
				product.getPartNo(), product.getOverview(), product.getDesc(),
				product.getDatasheetPath(), product.getDatasheetSize() };

		this.db.execSQL(sql, selectionArgs);

	}

	public Cursor getPartNo(String queryPartNo) {
		String whereClause = partNo + "=?";

		return this.db.query(this.tableName, this.columns, whereClause,
				new String[] { queryPartNo }, null, null, null);
	}

	/**
	 * Lists the parts under a parent path sorted by part number, returning all columns; the caller
	 * closes the cursor.
	 */
	public Cursor getPartNoList(String path) {
		String sql = "SELECT * FROM " + this.tableName + " WHERE "
				+ this.parentPath + "=? ORDER BY " + partNo + " ASC";

		return db.rawQuery(sql, new String[] { path });
	}

	/**
	 * Matches the PATH column, not PARTNO, and returns false both when nothing matches and when
	 * the query fails.
	 */
	public boolean isExist(String path) {
		Cursor cursor = null;
		Boolean isExist = false;
		try {
			String whereClause = this.path + "=?";
			String[] columns = { this.partNo };

			cursor = this.db.query(this.tableName, columns, whereClause,
					new String[] { path }, null, null, null);
			if (cursor.getCount() > 0)
				isExist = true;
		} catch (Exception e) {
			Log.e("ProductPartDAO_isExist", e.toString());
		} finally {
			// close
			if (cursor != null) {
				cursor.close();
			}
		}
		return isExist;

	}

}
