/*
 * Keeps one last-modify timestamp per category and locale in the LAST_MODIFY table and compares
 * these with timestamps fetched through DataUtil from the remote last-modify API. createTable must
 * run before any query. The readers return the string "0" when no row or remote entry is found, so
 * the has-update checks can parse every result as a long and treat missing data as oldest.
 * Category dates are written by updateLastModifyDate. websiteHasUpdate stores the site-wide date
 * under the website_update category, which CATEGORY_LIST leaves out, so that date never counts
 * toward the newest local category date.
 */
package com.welvirel.nuvoton.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvirel.nuvoton.util.DataUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class LastModifyDAO {

	public String CATEGORY_ABOUT_NUVOTON = "AboutNuvoton";
	public String CATEGORY_NAVIGATION = "Navigation";
	public String CATEGORY_NEWS = "News";
	public String CATEGORY_EVENT = "Event";
	public String CATEGORY_PART_NO = "PartNo";
	public String CATEGORY_SUB_APPLICATION = "SubApp";
	public String CATEGORY_SELECTION_GUIDE = "SelectionGuide";
	public String WEBSITE_UPDATE = "website_update";
	/**
	 * Order matters: getLocalLastUpdateDate builds one placeholder per entry here and binds the
	 * same seven values, in the same order, from its own argument array.
	 */
	public String[] CATEGORY_LIST = { CATEGORY_ABOUT_NUVOTON, CATEGORY_NAVIGATION,
			CATEGORY_NEWS, CATEGORY_EVENT, CATEGORY_PART_NO, CATEGORY_SUB_APPLICATION ,CATEGORY_SELECTION_GUIDE};

	private String tableName = "LAST_MODIFY";
	private String category = "CATEGORY";
	private String locale = "LOCALE";
	private String lastModifyDate = "LAST_MODIFY_DATE";

	private String[] columnList = { category, lastModifyDate, locale };

	/**
	 * SERIAL_ID is the only unique key, so the schema does not stop two rows from sharing a
	 * category and locale; the writers in this class look for an existing row before inserting.
	 */
	private String create_table = "CREATE TABLE IF NOT EXISTS " + tableName
			+ "(SERIAL_ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
			+ category + " TEXT NOT NULL," + locale + " TEXT NOT NULL,"
			+ lastModifyDate + " TEXT NOT NULL)";

	private String create_index_category = "CREATE INDEX IF NOT EXISTS "
			+ tableName + "_CATEGORY ON " + tableName + "(" + category + ")";
	private String create_index_locale = "CREATE INDEX IF NOT EXISTS "
			+ tableName + "_LOCALE ON " + tableName + "(" + locale + ")";

	private SQLiteDatabase db;

	public LastModifyDAO(SQLiteDatabase db) {
		this.db = db;
	}

	public void createTable() {
		db.execSQL(create_table);
		db.execSQL(create_index_category);
		db.execSQL(create_index_locale);
	}

	/**
	 * Returns the date of the first matching row as stored, or "0" when no row matches or the
	 * query fails, since the exception is only logged.
	 */
	public String getLastModifyDate(String query_category, String query_locale) {
		String lastModifyDate = "0";
		Cursor cursor = null;

		try {
			String whereClause = category + "=? AND " + locale + "=?";
			String[] whereArgs = { query_category, query_locale };
			cursor = this.db.query(tableName, this.columnList, whereClause,
					whereArgs, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				lastModifyDate = cursor.getString(cursor
						.getColumnIndex(this.lastModifyDate));
			}
		} catch (Exception e) {
			Log.e("LastModifyDAO_getLastModifyDate", e.toString());
		} finally {
			// close
			if (cursor != null) {
				cursor.close();
			}
		}

		return lastModifyDate;
	}

	/**
	 * Fetches the remote list on every call and returns the first entry whose category matches;
	 * "0" when nothing matches or a field is missing; a failed request throws.
	 */
	public String getWebLastModifyDate(String query_category) throws Exception {
		String lastModifyDate = "0";
		DataUtil dataUtil = new DataUtil(db);
		ArrayList<JSONObject> jsonList = dataUtil
				.getWebPageContent(DataUtil.lastModifyApi);
		Log.i("LastModifyDAO_getWebLastModifyDate_jsonList_size",
				Integer.toString(jsonList.size()));

		try {
			for (JSONObject jsonObj : jsonList) {
				Log.i("LastModifyDAO_getWebLastModifyDate", "category:"
						+ jsonObj.getString("category") + ","
						+ "lastModify:" + jsonObj.getString("lastModify"));
				if (!query_category.equals(jsonObj.getString("category")))
					continue;
				return jsonObj.getString("lastModify");
			}
		} catch (Exception e) {
			Log.e("LastModifyDAO_getWebLastModifyData", e.toString());
		}
		return lastModifyDate;
	}

	/**
	 * Finds the newest date among the content categories for one locale, or "0" if none is stored.
	 * It builds "CATEGORY =? OR ... CATEGORY =?) AND LOCALE =?" with seven category placeholders
	 * plus the locale as the eighth argument, sorts on the date column descending and reads only
	 * the top row.
	 */
	public String getLocalLastUpdateDate(String locale) {
		String localUpdateDate = "0";
		String sql = "SELECT * FROM " + tableName + " WHERE (";

		for (int idx = 0; idx < CATEGORY_LIST.length; idx++) {
			sql += category
					+ ((idx + 1) == CATEGORY_LIST.length ? " =?) AND " : " =? OR ");
		}
		sql += this.locale + " =? " + "ORDER BY " + lastModifyDate
				+ " DESC LIMIT 0,1";

		String[] selectionArgs = { CATEGORY_ABOUT_NUVOTON,
				CATEGORY_NAVIGATION, CATEGORY_NEWS, CATEGORY_EVENT,
				CATEGORY_PART_NO,CATEGORY_SUB_APPLICATION, CATEGORY_SELECTION_GUIDE,locale };
		Cursor cursor = null;

		try {
			cursor = this.db.rawQuery(sql, selectionArgs);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				localUpdateDate = cursor.getString(cursor
						.getColumnIndex(lastModifyDate));
			}
		} catch (Exception e) {
			Log.e("LastModifyDAO_getLocalLastUpdateDate", e.toString());
		} finally {
			// close
			if (cursor != null) {
				cursor.close();
			}
		}

		return localUpdateDate;
	}

	/*
	 * 
	 * 取得網站的更新時間 從table中取出website_update 的更新時間
	 */
	public String getWebsiteLastUpdateDate(String locale) {
		String websiteUpdateDate = "0";
		String sql = "SELECT * FROM " + tableName + " WHERE " + this.locale
				+ " =? AND " + category + " = ?";
		String[] selectionArgs = { locale, WEBSITE_UPDATE };
		Cursor cursor = null;
		try {
			cursor = this.db.rawQuery(sql, selectionArgs);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				websiteUpdateDate = cursor.getString(cursor
						.getColumnIndex(lastModifyDate));
			}
		} catch (Exception e) {
			Log.e("LastModifyDAO_getWebsiteLastUpdateDate", e.toString());
		} finally {
			// close
			if (cursor != null) {
				cursor.close();
			}
		}
		return websiteUpdateDate;
	}

	/*
	 * 當前語系有無新資料，有的話更新到table中
	 */
	public Boolean websiteHasUpdate(String locale) {
		Boolean hasUpdate = false;
		try {
			String localUpdateDate = getLocalLastUpdateDate(locale);

			Log.i("LastModifyDAO_localUpdateDate", localUpdateDate);

			DataUtil dataUtil = new DataUtil(db);
			// Sends checkUpdate=Y and the newest local category date, for example updateTime=0 on
			// an empty table, so the server decides; only the first returned object is read.
			ArrayList<JSONObject> jsonList = dataUtil.getWebPageContent(DataUtil.lastModifyApi
					+ "?checkUpdate=Y&updateTime=" + localUpdateDate);

			if (jsonList.size() > 0) {
				JSONObject jsonObj = jsonList.get(0);

				// website "hasUpdate" field in json
				if (jsonObj.getString("hasUpdate").equals("true")) {
					// Set before the write, so a failing UPDATE or INSERT still returns true; its
					// exception is only logged by the outer catch.
					hasUpdate = true;
					String updateWhere = String.format(
							"%s = ? " + "AND %s = ?", category, this.locale);
					String sql = String
							.format("SELECT * FROM %s WHERE %s", tableName,
									updateWhere);
					Cursor cursor = db.rawQuery(sql, new String[] {
							WEBSITE_UPDATE, locale });
					boolean exists = cursor.getCount() > 0;
					// The lookup cursor is closed before writing; the existence check chooses
					// UPDATE or INSERT, because an UPDATE that matches no row would change
					// nothing.
					cursor.close();
					if (exists) {
						sql = String.format("UPDATE %s SET %s = ?"
								+ " WHERE %s", tableName, lastModifyDate,
								updateWhere);
						db.execSQL(sql, new Object[] {
								jsonObj.get("lastModify").toString(),
								WEBSITE_UPDATE, locale });
					} else {
						sql = String.format("INSERT INTO %s (%s,%s,%s) " +
								"VALUES (?,?,?)",
								tableName, this.locale, category, lastModifyDate);
						db.execSQL(sql, new Object[] { locale, WEBSITE_UPDATE,
								jsonObj.get("lastModify").toString() });
					}
				}
				Log.i("LastModifyDAO_localeHasUpdate",
						jsonObj.getString("hasUpdate"));
			}
		} catch (Exception e) {
			Log.e("LastModifyDAO_localeHasUpdate", e.toString());
		}
		return hasUpdate;
	}

	/*
	 * 取得網站各語系、各類別目前的資料 若網站的資料比目前資料新 則回傳true 否則回傳false
	 */
	public Boolean hasLocaleUpdate(String locale) {
		Boolean hasUpdate = false;
		// Both dates default to "0", so with no stored website date the result is false; a
		// non-numeric stored date makes parseLong throw to the caller, since nothing here catches
		// it.
		long localUpdateDate = Long.parseLong(getLocalLastUpdateDate(locale));
		long websiteUpdateDate = Long
				.parseLong(getWebsiteLastUpdateDate(locale));
		if (websiteUpdateDate > localUpdateDate) {
			hasUpdate = true;
		}
		return hasUpdate;
	}

	/*
	 * 取得網站各語系、各類別目前的資料 若網站的資料比目前資料新 則回傳true 否則回傳false
	 */
	public Boolean hasUpdateData(String category, String locale) throws Exception {
		Boolean hasUpdate = false;
		// Each call makes a network request through getWebLastModifyDate, whose failure
		// propagates; for example a web date "5" against a missing local row ("0") gives true.
		long webLastModifyDate = Long.parseLong(getWebLastModifyDate(category));
		long lastModifyDate = Long
				.parseLong(getLastModifyDate(category, locale));
		if (webLastModifyDate > lastModifyDate) {
			hasUpdate = true;
		}
		return hasUpdate;
	}

	/**
	 * Upserts one date for a category and locale: an existing row is updated, otherwise a row is
	 * inserted with all three columns. Returns true only if some row changed or the insert gave a
	 * positive row id, and false when an exception was logged.
	 */
	public Boolean updateLastModifyDate(String updateCategory,
			String updateLastModifyDate, String updateLocale) {
		Boolean result = false;
		Cursor cursor = null;
		try {
			String whereClause = category + "=? AND " + locale + "=?";
			String[] whereArgs = { updateCategory, updateLocale };
			ContentValues cv = new ContentValues();
			cv.put(lastModifyDate, updateLastModifyDate);

			cursor = this.db.query(tableName, columnList, whereClause, whereArgs,
					null, null, null);
			if (cursor.getCount() > 0) {
				if (this.db.update(tableName, cv, whereClause, whereArgs) > 0) {
					result = true;
				}
			} else {
				// Category and locale are added only for the insert, because the update's where
				// clause already fixes them.
				cv.put(category, updateCategory);
				cv.put(locale, updateLocale);

				if (this.db.insert(tableName, null, cv) > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			Log.e("LastModifyDAO_updateLastModifyDate", e.toString());
		} finally {
			// close
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
}
