/*
 * Lists the favorites saved under one category. onCreate reads CATEGORY from the "data" bundle and
 * sets up a header with back, home and remove buttons. processListView then opens the database,
 * reads that category's favorites and looks up each one's title by its PATH. Rows are shown by
 * title; with no favorites the list is hidden and a no-data image appears instead. onCreate's
 * finally closes the shared cursor field and the database that processListView opened. Tapping a
 * row opens a screen chosen by that row's stored CATEGORY value.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.db.FavDAO;
import com.welvirel.nuvoton.db.NavDAO;
import com.welvirel.nuvoton.util.LocaleUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SubFavorite extends Activity {
	
	SQLiteDatabase db;
	ListView subFavList;
	/**
	 * Stays empty when the intent has no bundle, and is passed as is to getCategoryFav.
	 */
	String category = "";
	/**
	 * Kept as a field so onCreate's finally can close what processListView opened.
	 */
	Cursor cursor = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_favorite);		
		Bundle bun = getIntent().getBundleExtra("data");
		if(bun != null){			
			category = bun.getString("CATEGORY");
		}
		ArrayList<String> btnList = new ArrayList<String>();
		btnList.add("back");
		btnList.add("home");
		btnList.add("remove");
		new Header(this,this.getResources().getString(R.string.main_fav),btnList);
		try{			
			processListView();
		}
		catch(Exception e){
			Log.e("SubFavorite_onCreate",e.toString());
		}
		finally{
			if(cursor != null){
				cursor.close();
			}			
			db.close();
		}
	}

	public void processListView(){		
		subFavList = (ListView)findViewById(R.id.sub_fav_list);
		ArrayList<HashMap<String,String>> listData = new ArrayList<HashMap<String,String>>();
		// db is opened here rather than in onCreate, so it is set only once processListView
		// reaches this line; onCreate's finally closes it.
		db = DBHelper.getDataBase(this);
		FavDAO dao = new FavDAO(db);
		NavDAO navDAO = new NavDAO(db,new LocaleUtil(this).getLocale());
		cursor = dao.getCategoryFav(category);
		if(cursor.getCount() > 0){			
			// moveToNext from the cursor's starting position visits every row, beginning with the
			// first.
			while(cursor.moveToNext()){
				HashMap<String,String> data = new HashMap<String,String>();
				String path = cursor.getString(cursor.getColumnIndex("PATH"));
				// The title comes from navigation data by path, not from the favorites table.
				String title = navDAO.getTitle(path);
				String favCategory = cursor.getString(cursor.getColumnIndex("CATEGORY"));
				data.put("PATH",path);
				// Each row keeps its own CATEGORY so the click can pick the target screen per row.
				data.put("CATEGORY",favCategory);
				data.put("TITLE", title);
				listData.add(data);				
			}			
			String[] keys = {"TITLE"};
			int[] views = {R.id.text_content};
			SimpleAdapter adapter = new SimpleAdapter(this, listData, R.layout.list_view_item,keys, views);
			subFavList.setAdapter(adapter);
			subFavList.setOnItemClickListener(new ItemListener());
		}
		else{
			// An empty result swaps the list for the no-data image.
			subFavList.setVisibility(View.GONE);
			((ImageView)findViewById(R.id.img_sub_fav_no_data)).setVisibility(View.VISIBLE);
		}
	}
	
	public class ItemListener implements
	   android.widget.AdapterView.OnItemClickListener{  
		/**
		 * Kept across clicks; each recognised category assigns a fresh Intent.
		 */
		Intent intent;
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(parent.getAdapter().getItem(position) instanceof HashMap<?, ?>){
				@SuppressWarnings("unchecked")
				HashMap<String, String> data = (HashMap<String, String>)parent.getAdapter().getItem(position);				
				String path = data.get("PATH").toString();
				String title = data.get("TITLE").toString();
				String favCategory = data.get("CATEGORY").toString();
				Bundle bun = new Bundle();
				// productFamily opens ProductSeries, productSeries opens ProductPart and
				// productPart opens ProductPartDetail.
				if(favCategory.equals("productFamily")){
					intent = new Intent(SubFavorite.this,ProductSeries.class);
				}
				else if(favCategory.equals("productSeries")){
					intent = new Intent(SubFavorite.this,ProductPart.class);
				}
				else if(favCategory.equals("productPart")){
					intent = new Intent(SubFavorite.this,ProductPartDetail.class);
				}
				bun.putString("PATH", path);
				// The title goes in as both PARTNO and TITLE, so whichever key the target screen
				// reads finds it.
				bun.putString("PARTNO",title);				
				bun.putString("TITLE", title);				
				intent.putExtra("data", bun);
				startActivity(intent);
			}			
		}		
	}
}
