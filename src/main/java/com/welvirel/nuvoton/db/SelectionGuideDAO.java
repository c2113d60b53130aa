/*
 * Reads the selection-guide tables to drive a part filter. A family name is looked up in the main
 * table to find its own data table, and the other queries run against that table.
 * getConditionColumns lists the columns that can be filtered for a family, getConditions lists the
 * distinct values each column offers, and getFilterResult turns the user's picked values into a
 * query over the locale's parts table. Blank values pass between getConditions and getFilterResult
 * as the word "Empty". Every method catches and logs exceptions instead of throwing them.
 */
package com.welvirel.nuvoton.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Selection guide dao
 */
public class SelectionGuideDAO {
	public String table_fields = "NUVOTON_SELECTION_GUIDE_FIELDS";
	/**
	 * Maps each FAMILY to the TABLE_NAME of its data table; both getConditionColumns and
	 * getTableNameByFamily read it.
	 */
	public String table_main = "NUVOTON_SELECTION_GUIDE_MAIN";
	
	SQLiteDatabase db;
	public SelectionGuideDAO(SQLiteDatabase db) {
		this.db = db;
	}
	
	/**
	 * Get column for condition
	 * @param family
	 * @return
	 */
	public ArrayList<HashMap<String, String>> getConditionColumns(String family) {
		// Each row becomes a map with the keys SHOW_COLUMN and TABLE_COLUMN; on a query error, the
		// rows read so far are returned.
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		try {
			// The join on TABLE_NAME keeps the field rows that belong to the family's table, and
			// the family is bound as an argument.
			String sql = new StringBuilder()
							.append("SELECT SHOW_COLUMN,")
							.append("TABLE_COLUMN")
							.append(" FROM ")
							.append(table_main)
							.append(" a,")
							.append(table_fields)
							.append(" b")
							.append(" WHERE a.TABLE_NAME = b.TABLE_NAME")
							.append(" AND a.FAMILY = ?").toString();
			String[] selectArgs = { family };
			cursor = db.rawQuery(sql, selectArgs);
			while (cursor.moveToNext()) {
				HashMap<String, String> column = new HashMap<String, String>();
				column.put("SHOW_COLUMN", 
						cursor.getString(cursor.getColumnIndex("SHOW_COLUMN")));
				column.put("TABLE_COLUMN", 
						cursor.getString(cursor.getColumnIndex("TABLE_COLUMN")));
				result.add(column);
			}
		} catch (Exception e) {
			Log.e("SelectionGuideDAO_getFamilyColumns",e.toString());
		} finally {
			if(cursor != null)
				cursor.close();
		}

		return result;
	}
	
	/**
	 * Get all condition for column
	 * @param column
	 * @param family
	 * @return
	 */
	public ArrayList<String> getConditions(String column, String family) {
		ArrayList<String> result = new ArrayList<String>();
		Cursor cursor = null;
		Cursor cursor2 = null;
		try {
			// An empty name means the family was not found or the lookup failed, and an empty list
			// is returned.
			String table_name = getTableNameByFamily(family);
			ArrayList<String> packageList = new ArrayList<String>();
			
			if (table_name.equals("")) {
				return result;
			}
			// The column name goes into the SQL text itself, so it must be a real column of the
			// family table, such as a TABLE_COLUMN from getConditionColumns.
			String sql = new StringBuilder().append("SELECT DISTINCT ")
							.append(column)
							.append(" FROM ")
							.append(table_name)
							.append(" ORDER BY CAST(")
							.append(column)
							.append(" AS SIGNED) ASC").toString();

			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String val = cursor.getString(cursor.getColumnIndex(column));
				
				// Null values are dropped, and blank ones become "Empty" so they can be chosen;
				// getFilterResult maps "Empty" back to "".
				if (val != null) {
					if (val.trim().length() == 0) {
						val = "Empty";
					}
					
					// A Package cell can hold several names split by "/". For example,
					// "LQFP48/QFN33" adds LQFP48 and QFN33 once each, and neither goes into the
					// result yet.
					if (column.equals("Package")) {
						String packages[] = val.split("/");
						for(String packageName : packages) {
							if (!packageList.contains(packageName)) {
								packageList.add(packageName);
							}
						}	
					} else {
						result.add(val);
					}
				}
			}
			
			// Package names are output in the ID order of the package table, and only those seen
			// in the family's data, so a name absent from that table is left out.
			if (column.equals("Package")) {
				if (packageList.size() > 0) {
					sql = "SELECT * FROM NUVOTON_SELECTION_GUIDE_PACKAGE ORDER BY ID";
					cursor2 = db.rawQuery(sql, null);
					while (cursor2.moveToNext()) {
						String value = cursor2.getString(cursor2
								.getColumnIndex("PACKAGE"));
						Log.i("PackageId",cursor2.getString(cursor2
								.getColumnIndex("ID")));
						Log.i("PackageVal",value);
						if (packageList.contains(value)) {
							if (!result.contains(value)) {
								result.add(value);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("SelectionGuideDAO_getConditions",e.toString());
		}finally {
			if(cursor != null)
				cursor.close();
			if(cursor2 != null)
				cursor2.close();
		}

		return result;
	}

	/**
	 * Get filter result from user select
	 * @param families
	 * @param family
	 * @param locale
	 * @return
	 */
	public Cursor getFilterResult(HashMap<String, TreeSet<String>> families, 
			String family,
			Locale locale) {
		Cursor cursor = null;
		// The parts table name comes from the locale; for example, Locale en_US gives
		// PRODUCT_PARTS_EN_US.
		String table_name = "PRODUCT_PARTS_"
				+ locale.toString().toUpperCase().replace("-", "_");
		try {
			String family_table_name = getTableNameByFamily(family);
			// Returns null here and on any query error; otherwise the caller owns the open cursor
			// and must close it.
			if (family_table_name.equals("")) {
				return cursor;
			}
			
			String sql = new StringBuilder().append("SELECT a.* FROM ")
					.append(table_name)
					.append(" a,").append(family_table_name)
					.append(" b WHERE (a.PARTNO = b.PARTNO)").toString();
			// condition values are bound as arguments
			ArrayList<String> selectArgs = new ArrayList<String>();
			// Each key adds one AND group whose values are joined by OR. For example, {Core: [M0,
			// M4]} appends " AND (Core = ? OR Core = ?)". An empty map keeps only the PARTNO join,
			// so every part of the family is returned.
			if (families.size() > 0) {
				for (String key : families.keySet()) {
					sql += " AND (";
					boolean first_condition = true;
					for(String val: families.get(key)) {
						if(val.equals("Empty")) {
							val = "";
						}
						String condition = String.format("%s = ?", key);
						// Package uses LIKE with % on both sides, so picking QFN33 matches a
						// stored "LQFP48/QFN33".
						if (key.equals("Package")) {
							val = String.format("%%%s%%", val);
							condition = String.format("%s like ?", key);
						}
						// Arguments are added in the same loop that writes each ?, so their order
						// matches the placeholders.
						selectArgs.add(val);
						sql += new StringBuilder()
									.append(first_condition? "": " OR ")
									.append(condition)
									.toString();
						if(first_condition) {
							first_condition = false;
						}
					}
					sql += ")";
				}
			}
			
			Log.i("SelectionGuide_Log",sql);
			cursor = db.rawQuery(sql, selectArgs.toArray(new String[0]));
		} catch (Exception e) {
			Log.e("SelectionGuideDAO_getFilterResult",e.toString());
		}
		
		return cursor;
	}
		
	/**
	 * Get main table_name by family
	 * @param family
	 * @return
	 */
	public String getTableNameByFamily(String family) {
		// Returns the TABLE_NAME of the first matching row, or "" when there is none or the query
		// fails; callers treat "" as an unknown family.
		String table_name = "";
		Cursor cursor = null;
		try {
			String sql = new StringBuilder().append("SELECT TABLE_NAME")
					.append(" FROM ").append(table_main)
					.append(" WHERE FAMILY = ?").toString();
			String[] selectArgs = { family };
			cursor = db.rawQuery(sql, selectArgs);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				table_name = cursor
						.getString(cursor.getColumnIndex("TABLE_NAME"));
			}
		} catch (Exception e) {
			Log.e("SelectionGuideDAO_getTableNameByFamily",e.toString());
		} finally {
			if(cursor != null)
				cursor.close();
		}

		return table_name;
	}
}
