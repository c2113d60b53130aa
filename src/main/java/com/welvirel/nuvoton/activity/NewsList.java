/*
 * Shows the localized news list with a top bar leading to the event list. processBar sizes the top
 * bar to a fraction of the screen height and wires its event button to EventList. processListView
 * reads every news row from NewsDAO, shortens titles and formats release dates. It binds date,
 * short title and description into news_list_item rows, whose taps are handled by
 * ListViewItemClickListener for news detail. The database is opened and closed within
 * processListView.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.db.NewsDAO;
import com.welvirel.nuvoton.list.ListViewItemClickListener;
import com.welvirel.nuvoton.util.ImageUtil;
import com.welvirel.nuvoton.util.LocaleUtil;
import com.welvirel.nuvoton.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Program name : NewsList
 * Description  : 	This class is the controller of NewsList.
 * Input  : Click specific news item
 * Output : Move to other activity
 */
public class NewsList extends Activity {
	
	Button eventBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);
		
		ArrayList<String> headerBtn = new ArrayList<String>();
		headerBtn.add("home");
		headerBtn.add("search");
		
		new Header(this,this.getResources().getString(R.string.main_news), headerBtn);
		
		//Process top bar of news & events position and button click function
		processBar();
		
		//Process news list view
		processListView();
	}
	
	//Show news list view
	public void processListView(){
		SQLiteDatabase db = DBHelper.getDataBase(this);
		NewsDAO dao = new NewsDAO(db,new LocaleUtil(this).getLocale());
		Cursor cursor = null;
		
		try{
			cursor = dao.getAllCursor();
			
			if(cursor!=null){
				
				ListView list_view = (ListView) findViewById(R.id.list_view);
				ArrayList<HashMap<String,String>> listData = new ArrayList<HashMap<String,String>>();
				
				// Each row map keeps the full TITLE, CATEGORY and PATH alongside the three values
				// bound to views, so they stay available from the list's item at a clicked
				// position.
				while(cursor.moveToNext()){
					HashMap<String,String> data = new HashMap<String,String>();
	
					//Shrink title
					String listTitle = cursor.getString(cursor.getColumnIndex("TITLE"));
					
					if(listTitle!=null){
						// Titles longer than 30 characters are cut to their first 30 and followed
						// by "...", so a 45-character title shows as 33 characters; shorter or
						// null titles are kept as they are.
						if(listTitle.length()>30){
							listTitle = listTitle.substring(0, 30)+"...";
						}
					}
					
					//Get description and format release date
					String desc = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));	
					String releaseDate = cursor.getString(cursor.getColumnIndex("RELEASE_DATE"));	
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					// RELEASE_DATE is parsed as milliseconds since the epoch and formatted as
					// yyyy-MM-dd in the device's default time zone; for example, "0" becomes
					// 1970-01-01 in UTC. A non-numeric value throws, and the catch below logs it
					// and leaves the list without an adapter.
					String dateStr = df.format(new Date(Long.parseLong(releaseDate)));

					//Put values into hashMap
					data.put("CATEGORY", cursor.getString(cursor.getColumnIndex("CATEGORY")));
					data.put("LIST_TITLE", listTitle);
					data.put("TITLE",cursor.getString(cursor.getColumnIndex("TITLE")));
					data.put("CONTENT", desc);
					data.put("RELEASE_DATE", dateStr);
					data.put("PATH", cursor.getString(cursor.getColumnIndex("PATH")));
					
					listData.add(data);
				}
				
				// Keys and view ids are matched by position: release date, shortened title and
				// description go to the three text views in that order.
				String[] keys = {"RELEASE_DATE","LIST_TITLE","CONTENT"};
				int layoutId = R.layout.news_list_item;
				
				SimpleAdapter adapter = new SimpleAdapter(this, listData, layoutId, keys, new int[]{R.id.text_news_releaseDate,R.id.text_news_title,R.id.text_news_content});
				list_view.setAdapter(adapter);			
				list_view.setOnItemClickListener(new ListViewItemClickListener(this,ListViewItemClickListener.CATEGORY_NEWS_DETAIL));
				
			}
		}catch(Exception e){
			Log.e("NewsList_onCreate", e.toString());
		}finally{
			if(cursor!=null)
				cursor.close();
			
			db.close();
		}
	}
	
	//Set top menu position and button click function
	public void processBar() {	  
		RelativeLayout topBar = (RelativeLayout)this.findViewById(R.id.layout_news_event_top_bar);
		ViewGroup.LayoutParams params = topBar.getLayoutParams();
		if(params!=null){
			HashMap<String,Integer> deviceSize = Util.getDeviceSize(this);
			// The bar height is the screen height times ImageUtil.list_item_height_scale,
			// truncated to an int, and is applied only when the bar already has layout params.
			int height = Double.valueOf(deviceSize.get("height")*ImageUtil.list_item_height_scale).intValue();
			params.height = height;
			
			topBar.setLayoutParams(params);
		}
		
		eventBtn = (Button) this.findViewById(R.id.btn_new_event_top_bar_event);
		eventBtn.setOnClickListener(new TopBarClickListener());
	}
	
	//Button of move to event list click function
	public class TopBarClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(NewsList.this, EventList.class);
			startActivity(intent);
		}
	}
}
