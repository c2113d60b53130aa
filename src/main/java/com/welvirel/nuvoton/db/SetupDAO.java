/*
 * Stores app settings as TYPE/STATUS text pairs in one SETUP table, one row per type. createTable
 * must run before the other methods. setStatus writes a row by updating or inserting, and
 * getStatus reads it back with "N" as the default. getUseLocale turns the LANGUAGE_USE row into a
 * Locale, falling back to the one LocaleUtil reports.
 */
package com.welvirel.nuvoton.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvirel.nuvoton.util.LocaleUtil;

import java.util.Locale;

/**
 * Setup dao
 */
public class SetupDAO {
	private String table_name = "SETUP";
	private String type = "TYPE";
	private String status = "STATUS";
	/**
	 * ON and OFF are the status values; NETWORK and LANGUAGE_USE are type keys.
	 */
	public String ON = "Y";
	public String OFF = "N";
	public String NETWORK = "NETWORK";
	public String LANGUAGE_USE = "LANGUAGE_USE";
	
	/**
	 * The projection shared by setStatus and getStatus.
	 */
	private String[] columns = { type, status };
	
	private SQLiteDatabase db;
	
	public SetupDAO (SQLiteDatabase db) {
		this.db = db;
	}
	
	/**
	 * Create Table and Index
	 */
	public void createTable(){
		String create_table = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append(table_name)
			.append(" (SERIAL_ID INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append(type).append(" TEXT NOT NULL,")
			.append(status).append(" TEXT NOT NULL)")
			.toString();

		// The index on TYPE backs the lookup by type that every other method performs.
		String create_index_type = new StringBuilder()
			.append("CREATE INDEX IF NOT EXISTS ")
			.append(table_name)
			.append("_TYPE ON ")
			.append(table_name).append("(").append(type).append(")")
			.toString();

		db.execSQL(create_table);
		db.execSQL(create_index_type);
	}
	
	/**
	 * Set status
	 * @param type
	 * @param status
	 */
	public void setStatus(String type, String status) {
		Cursor cursor = null;
		try {
			String where = this.type + "=?";
			String[] whereArgs = { type };
			cursor = db.query(table_name, columns, where, whereArgs, null, null,
					null);

			ContentValues cv = new ContentValues();
			cv.put(this.status, status);
			// Updates the row if one exists for this type, otherwise inserts one; only the insert
			// needs TYPE, because the update matches it through the where clause.
			if (cursor.getCount() > 0) {
				db.update(table_name, cv, where, whereArgs);
			} else {
				cv.put(this.type, type);
				db.insert(table_name, null, cv);
			}
		} catch (Exception e) {
			Log.e("SetupDAO_setStatus",e.toString());
		} finally {
			if(cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Get status
	 * @param type
	 * @return
	 */
	public String getStatus(String type) {
		// OFF is returned when no row exists or the query fails, including when createTable has
		// not run.
		String status = this.OFF;
		Cursor cursor = null;
		try {
			String where = this.type + "=?";
			String[] whereArgs = { type };
			cursor = db.query(table_name, columns, where, whereArgs, null, null,
					null);

			if (cursor.getCount() > 0) 
			{
				cursor.moveToFirst();
				status = cursor.getString(cursor.getColumnIndex(this.status));
			}
		} catch (Exception e) {
			Log.e("SetupDAO_getStaus",e.toString());
		} finally {
			if(cursor != null)
				cursor.close();
		}
		return status;
	}
	
	/**
	 * Get use locale
	 * @param context
	 * @return
	 */
	public Locale getUseLocale(Context context) {
		String sql = new StringBuilder()
			.append("SELECT * FROM ")
			.append(table_name).append(" WHERE ")
			.append(type).append(" = ?")
			.toString();

		String[] selectArgs = { this.LANGUAGE_USE };

		Cursor cursor = null;
		LocaleUtil localeUtil = new LocaleUtil(context);
		// The fallback locale, used when no LANGUAGE_USE row exists or reading it fails.
		Locale locale = localeUtil.getLocale();
		//get use language
		try {
			cursor = db.rawQuery(sql, selectArgs);
			if (cursor.getCount() > 0) 
			{
				cursor.moveToFirst();
				String use = cursor.getString(cursor.getColumnIndex(status));
				// The stored STATUS text, written by setStatus with the LANGUAGE_USE type, is
				// parsed by LocaleUtil.strToLocale.
				locale = LocaleUtil.strToLocale(use);
			}
		} catch (Exception e) {
			Log.e("SetupDAO_getUseLocale",e.toString());
		} finally {
			if(cursor != null)
				cursor.close();
		}

		return locale;
	}
}
