/*
 * Runs keyword searches against SQLite tables kept per category and per locale. getCategoryResult
 * builds the table name from the category and the upper-cased locale, then asks getListColumns for
 * the searchable columns. It joins those columns with OR into LIKE conditions, each bound to the
 * keyword wrapped in percent signs. getListColumns also returns column sets for the show and
 * detail types.
 */
package com.welvirel.nuvoton.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Locale;

public class SearchUtil {
	SQLiteDatabase db; 
	/* category list */
	public static String CATEGORY_PARTNO = "PRODUCT_PARTS" ;
	public static String CATEGORY_NEWS = "NEWS" ;
	public static String CATEGORY_EVENT = "EVENT" ;
	public static String CATEGORY_APPLICATION = "APPLICATION" ;
	public static String CATEGORY_NAVIGATION = "NAVIGATION" ;
	/* column data type*/
	public static String COLUMN_TYPE_SEARCH = "search" ;
	public static String COLUMN_TYPE_SHOW = "show" ;
	public static String COLUMN_TYPE_DETAIL = "detail" ;
	
	public SearchUtil(SQLiteDatabase db){
		this.db = db ;
	}
	
	public Cursor getCategoryResult(String keyword, String category, Locale locale) {
		ArrayList<String> columns = new ArrayList<String>() ;
		// For example, NEWS with Locale.TAIWAN gives "NEWS_ZH_TW". Locale.toString already uses
		// underscores, so the replace only acts if a hyphen is present.
		String table_name = category + "_" + locale.toString().toUpperCase().replace("-", "_") ;
		String navigation_table = CATEGORY_NAVIGATION + "_" + locale.toString().toUpperCase().replace("-", "_") ;
		String sql = "SELECT * FROM " + table_name;
		if (category.equals(CATEGORY_PARTNO)) {
			for (String column: getListColumns(SearchUtil.CATEGORY_PARTNO, SearchUtil.COLUMN_TYPE_SEARCH)) {
				columns.add(column);
			}
		} else if (category.equals(CATEGORY_NEWS) || category.equals(CATEGORY_EVENT)) {
			for (String column: getListColumns(SearchUtil.CATEGORY_NEWS, SearchUtil.COLUMN_TYPE_SEARCH)) {
				columns.add(column);
			}
		} else if (category.equals(CATEGORY_APPLICATION)) {
			// Application rows are joined with the same locale's navigation table under the
			// aliases a and b; the join condition is appended below.
			sql = sql + " a," + navigation_table + " b" ;
			for (String column: getListColumns(SearchUtil.CATEGORY_APPLICATION, SearchUtil.COLUMN_TYPE_SEARCH)) {
				columns.add(column);
			}
		}
		
		// One bound value per column, in the same order as the ? placeholders. For an unknown
		// category the list is empty, so no WHERE is added and every row of the table is returned.
		String[] args = new String[columns.size()];
		
		/* Append WHERE statement */
		if (category.equals(CATEGORY_APPLICATION)) {
			for (int i=0; i<columns.size(); i+=1) {
				String column = columns.get(i) ;
				sql = sql + (i==0 ? " WHERE " + "(" : " OR ") +
							column + " like ? " + (i+1==columns.size() ? ")" : "");
				args[i] = "%" + keyword + "%";
			}
			sql = sql + " AND " + "a.PATH = b.PATH" ;
		} else {
			for (int i=0; i<columns.size(); i+=1) {
				String column = columns.get(i) ;
				sql = sql + (i==0 ? " WHERE " : " OR ") +
							column + " like ? " ;
				args[i] = "%" + keyword + "%";
			}
		}
		
		return db.rawQuery(sql, args) ;
	}
	
	/**
	 * An unknown category gives an empty list. Any type other than search or detail is handled
	 * like show. PARTNO with detail yields only PARTNO, while NEWS and EVENT with detail add
	 * CATEGORY.
	 */
	public ArrayList<String> getListColumns(String category, String type) {
		ArrayList<String> columns = new ArrayList<String>() ;
		if (category.equals(CATEGORY_PARTNO)) {
			columns.add("PARTNO") ;
			if (!type.equals(COLUMN_TYPE_DETAIL)) {
				if (type.equals(COLUMN_TYPE_SEARCH)) {
					columns.add("OVERVIEW") ;
				} else {
					columns.add("DESCRIPTION") ;
				}
			}
		} else if (category.equals(CATEGORY_NEWS) || category.equals(CATEGORY_EVENT)) {
			columns.add("TITLE") ;
			if (type.equals(COLUMN_TYPE_SEARCH)) {
				columns.add("CONTENT") ;
			} else if (type.equals(COLUMN_TYPE_DETAIL)) {
				columns.add("CATEGORY") ;
			} else {
				columns.add("DESCRIPTION") ;
			}
		} else if (category.equals(CATEGORY_APPLICATION)) {
			columns.add("TITLE") ;
			if (type.equals(COLUMN_TYPE_SEARCH)) {
				columns.add("OVERVIEW") ;
			} else if (type.equals(COLUMN_TYPE_DETAIL)) {
				columns.add("PATH") ;
			} else {
				columns.add("DESCRIPTION") ;
			}
		}
		
		return columns ;
	}
}
