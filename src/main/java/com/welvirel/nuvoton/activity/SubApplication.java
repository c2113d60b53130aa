/*
 * Lists the navigation entries found under a parent path. The PATH and TITLE come from the "data"
 * bundle of the starting intent. NavDAO, built for the app locale, supplies the rows,
 * DataUtil.setNavListContent fills the list from them, and a tap opens the detail category through
 * ListViewItemClickListener.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.db.NavDAO;
import com.welvirel.nuvoton.list.ListViewItemClickListener;
import com.welvirel.nuvoton.util.DataUtil;
import com.welvirel.nuvoton.util.LocaleUtil;

import java.util.ArrayList;
import java.util.Locale;

public class SubApplication extends Activity{
	SQLiteDatabase db;
	Locale locale;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_sub_application);
			
			Intent intent = getIntent();
			Bundle bun = intent.getBundleExtra("data");
			
			// Without the bundle only the bare layout is shown: no header, no list and no database
			// connection.
			if(bun != null) {
				String parentPath = bun.getString("PATH"); 
				ArrayList<String> headerBtn = new ArrayList<String>();
				headerBtn.add("back");
				headerBtn.add("home");
				headerBtn.add("share");
				
				new Header(SubApplication.this, bun.getString("TITLE"), headerBtn);
				
				db = DBHelper.getDataBase(SubApplication.this);
				
				locale = new LocaleUtil(SubApplication.this).getLocale();
				
				ListView lv = (ListView) findViewById(R.id.sub_application_list);
				
				NavDAO dao = new NavDAO(db, locale);
				
				// The list is filled while the connection is open, before the finally closes it.
				DataUtil.setNavListContent(lv, parentPath, this, dao);
				
				lv.setOnItemClickListener(new ListViewItemClickListener(SubApplication.this, ListViewItemClickListener.CATEGORY_SUB_APPLICATION_DETAIL));
			}
		} catch (Exception e) {
			Log.e("SubApplication_onCreate", e.toString());
		} finally {
			// db stays null when the bundle is missing or when opening fails, hence the check.
			if(db != null)
				db.close();
		}
	}
}
