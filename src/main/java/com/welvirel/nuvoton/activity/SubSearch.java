/*
 * Shows search results for one keyword within one category. onCreate reads KEYWORD and CATEGORY
 * from the "data" bundle. processListView matches CATEGORY against four tab labels to pick a
 * SearchUtil category, the columns to show, the columns to pass on and the detail screen to open.
 * Each result row is copied into a map holding both column sets before the cursor and database are
 * closed. The click listener puts the tapped row's detail columns into a new "data" bundle for the
 * chosen screen, so forwardActivity has to be set by processListView before any row can be tapped.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.util.LocaleUtil;
import com.welvirel.nuvoton.util.SearchUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SubSearch extends Activity {
    
	ListView subSearchList;
	SQLiteDatabase db;
	String keyword;
	String category;
	Locale locale;
	/**
	 * Target screen for row taps, chosen together with the query in processListView.
	 */
	Class forwardActivity;
	Resources res;
	/**
	 * Only a home button is shown in the header.
	 */
	ArrayList<String> headerBtn = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_search);
		res = getResources();
		
		locale = new LocaleUtil(this).getLocale();
		headerBtn.add("home");
		new Header(this,res.getString(R.string.search_activity_title),headerBtn);
		Bundle bun = getIntent().getBundleExtra("data");
		if(bun != null){
			keyword = bun.getString("KEYWORD");
			category = bun.getString("CATEGORY");
		}
		processListView();
	}
	
	private void processListView(){
		
		db = DBHelper.getDataBase(this);
		Cursor cursor = null;
		ArrayList<String> showColumns = new ArrayList<String>();
		ArrayList<String> detailColumns = new ArrayList<String>();
		try{
			subSearchList =(ListView)findViewById(R.id.sub_search_list);
			SearchUtil searchUtil = new SearchUtil(db);
			// The comparison is against string resources, so CATEGORY must carry the same label
			// text these resources give. A value that matches none of the four leaves cursor null,
			// and no list is built.
			if(category.equals(res.getString(R.string.product_bar))){
				
				// Each branch uses one SearchUtil category for the query and both column lists,
				// which keeps the map keys in step with the cursor's columns.
				cursor = searchUtil.getCategoryResult(keyword, SearchUtil.CATEGORY_PARTNO, locale);
				showColumns = searchUtil.getListColumns(SearchUtil.CATEGORY_PARTNO, SearchUtil.COLUMN_TYPE_SHOW);
				detailColumns = searchUtil.getListColumns(SearchUtil.CATEGORY_PARTNO, SearchUtil.COLUMN_TYPE_DETAIL);
				forwardActivity = ProductPartDetail.class;
				
			}else if(category.equals(res.getString(R.string.news_event_top_bar_news))){
				
				cursor = searchUtil.getCategoryResult(keyword, SearchUtil.CATEGORY_NEWS, locale);
				showColumns = searchUtil.getListColumns(SearchUtil.CATEGORY_NEWS, SearchUtil.COLUMN_TYPE_SHOW);
				detailColumns = searchUtil.getListColumns(SearchUtil.CATEGORY_NEWS, SearchUtil.COLUMN_TYPE_DETAIL);
				forwardActivity = NewsDetail.class;
				
			}else if(category.equals(res.getString(R.string.news_event_top_bar_event))){
				
				cursor = searchUtil.getCategoryResult(keyword, SearchUtil.CATEGORY_EVENT, locale);
				showColumns = searchUtil.getListColumns(SearchUtil.CATEGORY_EVENT, SearchUtil.COLUMN_TYPE_SHOW);
				detailColumns = searchUtil.getListColumns(SearchUtil.CATEGORY_EVENT, SearchUtil.COLUMN_TYPE_DETAIL);
				forwardActivity = EventDetail.class;
				
			}else if(category.equals(res.getString(R.string.application_bar))){
				
				cursor = searchUtil.getCategoryResult(keyword, SearchUtil.CATEGORY_APPLICATION, locale);
				showColumns = searchUtil.getListColumns(SearchUtil.CATEGORY_APPLICATION, SearchUtil.COLUMN_TYPE_SHOW);
				detailColumns = searchUtil.getListColumns(SearchUtil.CATEGORY_APPLICATION, SearchUtil.COLUMN_TYPE_DETAIL);
				forwardActivity = SubApplicationDetail.class;
				
			}
			if(cursor != null){
				ArrayList<HashMap<String,String>> dataList = new ArrayList<HashMap<String,String>>();
				while(cursor.moveToNext()){
					HashMap<String,String> data = new HashMap<String,String>();
					// Show and detail columns go into the same map; a name that appears in both
					// lists is simply written twice with the same value.
					for (String column : showColumns) {
						String value = cursor.getString(cursor.getColumnIndex(column));
						data.put(column, value);
					}
					for (String column : detailColumns) {
						String value = cursor.getString(cursor.getColumnIndex(column));
						data.put(column, value);
					}
					dataList.add(data);
				}
				// Copies the show columns to an array in order. SimpleAdapter pairs keys with view
				// ids by position, so the first column fills the title view and the second fills
				// the description view.
				String[] titles = new String[showColumns.size()];
				for (int i = 0; i < showColumns.size(); i++) {
					titles[i] = showColumns.get(i);
				}
				SimpleAdapter adapter = new SimpleAdapter(this, dataList, R.layout.sub_search_list_item,
						titles, 
						new int[]{
						R.id.textview_sub_search_list_item_title,
						R.id.textview_sub_search_list_item_desc});
				subSearchList.setAdapter(adapter);
				// The listener gets the detail column list so it knows which keys to forward.
				subSearchList.setOnItemClickListener(new SubSearchItemListener(detailColumns));
			}
		}catch(Exception e){
			Log.e("SubSearch_processListView", e.toString());
		}finally{
			if(cursor != null)
				cursor.close();
			// The adapter holds only copied maps, so no cursor or database is needed once the list
			// is bound.
			db.close();
		}
	}
	
	public class SubSearchItemListener implements AdapterView.OnItemClickListener{
		
		private ArrayList<String> detailColumns;
		
		public SubSearchItemListener(ArrayList<String> detailColumns) {
			this.detailColumns = detailColumns;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Items are the maps built in processListView.
			if(parent.getItemAtPosition(position) instanceof HashMap<?,?>){
				@SuppressWarnings("unchecked")
				HashMap<String, String> data = (HashMap<String, String>)parent.getItemAtPosition(position);
				if(data != null){
					
					Bundle bun = new Bundle();
					for (String column : detailColumns) {
						// Each detail column becomes a bundle string under its own name, and that
						// bundle is what the target detail screen receives.
						bun.putString(column, data.get(column).toString());	
					}
					
					Intent intent = new Intent(SubSearch.this,forwardActivity);
					intent.putExtra("data",bun);
					startActivity(intent);
					
				}
			}
		}
		
	}

}
