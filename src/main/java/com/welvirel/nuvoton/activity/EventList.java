/*
 * Lists the events stored in the local database for the current locale and lets the user switch to
 * the news list. processBar sizes the shared news/event bar, styles the event button as the active
 * tab, and points the news button at NewsList. processListView turns each event row into a map
 * that a SimpleAdapter shows. Taps are handled by ListViewItemClickListener with the event-detail
 * category.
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
import com.welvirel.nuvoton.db.EventDAO;
import com.welvirel.nuvoton.list.ListViewItemClickListener;
import com.welvirel.nuvoton.util.ImageUtil;
import com.welvirel.nuvoton.util.LocaleUtil;
import com.welvirel.nuvoton.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class EventList extends Activity {
	
	Button newsBtn, eventBtn;
	ListView eventList;
	ArrayList<String> headerBtn = new ArrayList<String>();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);
		
		headerBtn.add("home");
		headerBtn.add("search");
		new Header(this, getResources().getString(R.string.news_event_top_bar_event), headerBtn);
		
		processBar();
		processListView();
	}
		
	public void processBar()
	{
		RelativeLayout layout_bar = (RelativeLayout)findViewById(R.id.layout_news_event_top_bar);
		
		ViewGroup.LayoutParams barLayoutParams = layout_bar.getLayoutParams();
		
		if(barLayoutParams != null)
		{
			HashMap<String, Integer> deviceSize = Util.getDeviceSize(EventList.this);

			// The bar height is the screen height times list_item_height_scale, set only when
			// layout params exist.
			barLayoutParams.height = Double.valueOf(deviceSize.get("height") * ImageUtil.list_item_height_scale).intValue();
			layout_bar.setLayoutParams(barLayoutParams);
		}
		
		
		newsBtn 	= (Button)findViewById(R.id.btn_new_event_top_bar_news);
		eventBtn 	= (Button)findViewById(R.id.btn_new_event_top_bar_event);
		
		// Only the news button gets a listener; the event button is styled as the current tab and
		// has no click handler.
		newsBtn.setOnClickListener(new TopBarClickListener());
		newsBtn.setBackgroundResource(R.drawable.product_bar_btn_bg);
		newsBtn.setTextColor(getResources().getColor(R.color.textview_content));
		
		eventBtn.setBackgroundResource(R.drawable.product_bar_btn_act_bg);
		eventBtn.setTextColor(getResources().getColor(R.color.white));
	}
	
	public void processListView()
	{
		SQLiteDatabase db = DBHelper.getDataBase(this);
		Cursor mCursor = null;
		eventList = (ListView)findViewById(R.id.event_list);
		EventDAO eventDAO = new EventDAO(db, new LocaleUtil(this).getLocale());
		HashMap<String, String> data;
		ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
				
		// The cursor and the database are closed in finally, whether the list was filled or an
		// exception was logged.
		try
		{
			mCursor = eventDAO.getAllCursor();
						
			if(mCursor != null)
			{
				while(mCursor.moveToNext())
				{
					data = new HashMap<String, String>();
					String title = mCursor.getString(mCursor.getColumnIndex("TITLE"));
					String list_title = title;
					
					// Titles longer than 30 characters are cut for the list, so a 45-character
					// title shows its first 30 characters plus "...". The full title is kept under
					// TITLE, next to LIST_TITLE.
					if(title != null && list_title.length() > 30)
						list_title = list_title.substring(0, 30) + "...";
					
					// START_DATE is stored as a millisecond time in text and shown as yyyy-MM-dd.
					// A value that doesn't parse throws out of the loop into the catch, and then
					// no adapter is set.
					String startDate = df.format(new Date(Long.parseLong(mCursor.getString(mCursor.getColumnIndex("START_DATE")))));
					
					data.put("CATEGORY", 	mCursor.getString(mCursor.getColumnIndex("CATEGORY")));
					data.put("PATH", 		mCursor.getString(mCursor.getColumnIndex("PATH")));
					data.put("LIST_TITLE", 	list_title);
					data.put("TITLE", 		title);
					data.put("DESCRIPTION", 	mCursor.getString(mCursor.getColumnIndex("DESCRIPTION")));
					data.put("START_DATE", 	startDate);
					
					dataList.add(data);
				}
				
				int item = R.layout.news_list_item;
				// keys and id pair up by position: the date, the short title and the description
				// go to the three text views of news_list_item.
				String[] keys = {"START_DATE"	, "LIST_TITLE"	, "DESCRIPTION"};
				int[] id = 		 {R.id.text_news_releaseDate, R.id.text_news_title, R.id.text_news_content};
				SimpleAdapter sa = new SimpleAdapter(this, dataList, item, keys, id);
				eventList.setAdapter(sa);
				
				eventList.setOnItemClickListener(new ListViewItemClickListener(EventList.this, ListViewItemClickListener.CATEGORY_EVENT_DETAIL));
			}
		}
		catch(Exception ex)
		{
			Log.e("EventList_processListView", ex.toString());
		}
		finally
		{
			if(mCursor != null)
				mCursor.close();
			
			db.close();
		}
	}
	
	public class TopBarClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(EventList.this, NewsList.class);
			startActivity(intent);
		}
	}

}
