/*
 * Shows how many favorites are saved in each of three categories and opens the matching favorite
 * list on tap. onCreate queries FavDAO once per category and keeps only categories with at least
 * one favorite as list rows, binding their title and count through a SimpleAdapter. When no
 * category has any, the list is hidden and a no-data image is shown instead. Each row map carries
 * CATEGORY and COUNT, which ItemClickListener copies into the Bundle sent to SubFavorite.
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Program name : MainFavorite
 * Description  : 	This class is the controller of MainFavorite.
 * Input  : Click favorite product series
 * Output : Move to other activity
 */
public class MainFavorite extends Activity {
	
	SQLiteDatabase db;
	/**
	 * typeList and categoryList are parallel: the label at index i is shown for the category key
	 * at the same index, so both arrays must keep the same length and order.
	 */
	String[] typeList = {"Family","Series","Part"};
	String[] categoryList = {"productFamily","productSeries","productPart"};
	ListView listView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Cursor cursor = null;
		
		try{
			
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.activity_main_favorite);
			
			ArrayList<String> headerBtn = new ArrayList<String>();
			headerBtn.add("home");

			new Header(this,this.getResources().getString(R.string.main_fav),headerBtn);
			
			listView = (ListView)findViewById(R.id.fav_main_list);
			
			db = DBHelper.getDataBase(this);
			
			FavDAO favDao = new FavDAO(db);
			
			ArrayList<HashMap<String,String>> dataList = new ArrayList<HashMap<String,String>>();
			
			for(int i=0;i<typeList.length;i++){
				
				HashMap<String,String> data = new HashMap<String,String>();
				
				String title = typeList[i];
				String category = categoryList[i];
				// The cursor is reassigned on every pass of the loop; the previous one is closed
				// first, and the last one in finally.
				if(cursor!=null)
					cursor.close();
				cursor = favDao.getCategoryFav(category);
				
				// A category with no favorites gets no row; for example, three saved series give
				// the row Series with count "(3)".
				if(cursor.getCount()>0){
					
					String count = "(" + Integer.toString(cursor.getCount()) + ")";
				
					data.put("TITLE", title);
					data.put("CATEGORY", category);
					data.put("COUNT", count);
					
					dataList.add(data);
				}
			}
			
			// Falls back to the no-data image when every category count was zero.
			if(dataList.size()>0){
				
				String[] keys = {"TITLE","COUNT"};
				
				int resource = R.layout.search_main_list_item;
		        
				SimpleAdapter sa = new SimpleAdapter(this, dataList, resource, keys, new int[]{R.id.textview_search_main_list_item_title,R.id.textview_search_main_list_item_count});
				listView.setAdapter(sa);
				listView.setOnItemClickListener(new ItemClickListener());
				
			}else{
				listView.setVisibility(View.GONE);
				ImageView imgNoData = (ImageView)findViewById(R.id.img_main_fav_no_data);
				imgNoData.setVisibility(View.VISIBLE);
		    }
			
		}catch(Exception e){
			Log.e("MainFavorite_onCreate", e.toString());
		}finally{
			if(cursor!=null)
				cursor.close();
			db.close();
		}
    }
	
	public class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Bundle bun;
			
			if( parent.getItemAtPosition(position) instanceof HashMap){
				
				HashMap data = (HashMap) parent.getItemAtPosition(position);
				
				if(data!=null){
					
					bun = new Bundle();
					
					// CATEGORY and COUNT come from the row map built in onCreate; the count is
					// passed on in its bracketed form, such as "(3)".
					String category = data.get("CATEGORY").toString();
					
					bun.putString("CATEGORY", category);
					bun.putString("COUNT", data.get("COUNT").toString());
					
					Intent intent = new Intent(MainFavorite.this,SubFavorite.class);
					intent.putExtra("data", bun);
					startActivity(intent);
					
				}//end of if
			}//end of if
		}//end of void
	}
}
