/*
 * Shows the series that belong to one application. onCreate reads TITLE and PATH from the "data"
 * bundle, builds the header, opens the database and calls processView. processView looks up the
 * application by PATH, splits its SERIES column on semicolons and turns each piece into a row
 * titled from navigation data. Tapping a row passes that row's TITLE and PATH on to ProductPart.
 * processView needs db, locale, dao and bun set first. onCreate closes the database once the list
 * is built, which works because the adapter holds plain maps, not cursors.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.ApplicationDAO;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.db.NavDAO;
import com.welvirel.nuvoton.util.LocaleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SubApplicationSeries extends Activity {
    ListView listView;    
    
    SQLiteDatabase db;
    Bundle bun;
    ApplicationDAO dao;
    Locale locale;
    /**
     * Header buttons in display order, handed to Header in onCreate.
     */
    ArrayList<String> headerBtn = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		try{
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_sub_application_series);		  
		  // With no bundle the title stays empty, and processView's read of PATH from bun lands in
		  // its catch block, leaving no list.
		  bun = getIntent().getBundleExtra("data");
		  String title = "";
		  if(bun != null){
			  title = bun.getString("TITLE");
		  }		  
		  headerBtn.add("home");
		  headerBtn.add("back");
		  new Header(this,title,headerBtn);		  
		  // dao and processView both use this connection, so it is opened before the DAO is built
		  // and closed in the finally after processView returns.
		  db = DBHelper.getDataBase(this);
		  locale = new LocaleUtil(this).getLocale();
		  dao = new ApplicationDAO(db,locale);		  
		  // Runs the queries on the UI thread; the list keeps copied strings, so it outlives the
		  // close below.
		  processView();
		}
		catch(Exception e){
			Log.e("SubApplicationSeries_onCreate",e.toString());
		}
		finally{
		  db.close();
		}
	}
  
	public void processView(){
		Cursor appCursor = null;
		Cursor navCursor = null;
		try{		  
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			NavDAO navDao = new NavDAO(db,locale);			
			// PATH picks the application row that carries the SERIES list.
			String path = bun.getString("PATH");
			appCursor = dao.getApplication(path);
		  // Only the first matching application row is read.
		  if(appCursor != null && appCursor.getCount() > 0){
			 appCursor.moveToFirst();
		     String series = appCursor.getString(appCursor.getColumnIndex("SERIES"));
		     if(series != null){
		    	 // SERIES holds semicolon-separated navigation paths; for example "a;b;c" gives
		    	 // three getNav lookups, one per path.
		    	 String[] seriesPaths = series.split(";");	
		    	 listView = (ListView)findViewById(R.id.subapp_series_list);		    	 		 
		    	 for(String seriesPath:seriesPaths){
		    		 HashMap<String, String> data = new HashMap<String, String>();			    
		    	     // The previous pass's cursor is closed before the next one is taken.
		    	     if(navCursor != null){
		    	       navCursor.close();
		    	     }
		    	     navCursor = navDao.getNav(seriesPath);		    	     
		    	     // A path with no navigation row adds nothing, so the list can be shorter than
		    	     // the split array, and the map made for that pass is dropped.
		    	     if(navCursor.getCount() > 0){
		    	       navCursor.moveToFirst();
		    	       String title = navCursor.getString(navCursor.getColumnIndex("TITLE"));
		    	       data.put("TITLE", title);
		    	       data.put("PATH",seriesPath);
		    	       list.add(data);
		    	     }
		    	 }
		    	 
		    	 // Only TITLE is bound to the row's text view; PATH rides along in the map for the
		    	 // click listener.
		    	 String[] columnKey = {"TITLE"};
		    	 int[] viewId = {R.id.text_content};
			     SimpleAdapter adapter = new SimpleAdapter(SubApplicationSeries.this, list, R.layout.list_view_item,columnKey, viewId);
			     listView.setAdapter(adapter);
			     listView.setOnItemClickListener(new ItemClickListener());
		     }			 
		  }
	   }
	   catch(Exception e){
		 Log.e("SubApplicationSeries_processView",e.toString());
	   }
	   finally{
		 // Closes the last navCursor from the loop; the earlier ones were closed at the top of
		 // each pass.
		 if(appCursor != null){
			 appCursor.close();
		 }
		 if(navCursor != null){
			 navCursor.close();
		 }
	   }
	}
	
	/**
	 * Rows are the HashMaps built in processView, so a click reads TITLE and PATH straight from
	 * them.
	 */
	public class ItemClickListener implements
      android.widget.AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {		
			if(parent.getItemAtPosition(position) instanceof HashMap<?, ?>){
				@SuppressWarnings("unchecked")
				HashMap<String,String> data = (HashMap<String,String>)parent.getItemAtPosition(position);			
				if(data != null){
					String title = data.get("TITLE").toString();
					String path = data.get("PATH").toString();
					Bundle outBun = new Bundle();
					outBun.putString("TITLE",title);
					outBun.putString("PATH",path);
					// ProductPart gets a "data" bundle of the same shape, TITLE and PATH, that
					// this activity reads itself.
					Intent intent = new Intent(SubApplicationSeries.this, ProductPart.class);
                    intent.putExtra("data", outBun);
                    startActivity(intent);
				}			 
			} 			
		}  
    }
}
