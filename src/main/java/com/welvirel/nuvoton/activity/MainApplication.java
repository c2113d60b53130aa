/*
 * Builds the applications screen: a header with back and home buttons, the application top bar,
 * and a list of navigation entries stored under the "/applications/" path, read for the current
 * locale and wired to open a sub-application on tap.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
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

public class MainApplication extends Activity {
	
	SQLiteDatabase db;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.activity_main_application);
			
			ArrayList<String> headerBtn = new ArrayList<String>();
			headerBtn.add("back");
			headerBtn.add("home");
			new Header(this, this.getResources().getString(R.string.application_bar),headerBtn);
			
			new ApplicationTopBar(this);
			
			// The database is opened here and closed in finally once the list has been filled, so
			// it stays open only while onCreate runs.
			db = DBHelper.getDataBase(this);
			NavDAO navDao = new NavDAO(db,new LocaleUtil(this).getLocale());
			
			String parentPath = "/applications/";
			
			ListView lv = (ListView) this.findViewById(R.id.main_application_list);
			DataUtil.setNavListContent(lv, parentPath, this, navDao);
			lv.setOnItemClickListener(new ListViewItemClickListener(this,ListViewItemClickListener.CATEGORY_SUB_APPLICATION));
			
		}catch(Exception e){
			Log.e("MainApplication",e.toString());
		}finally{
			db.close();
		}
    }
}
