/*
 * Shows the about entries stored in the local database for the current locale as a list of titles,
 * and opens the Overview screen for a tapped entry. onCreate reads every row from AboutDAO into
 * maps that hold CATEGORY, TITLE and CONTENT, binds only TITLE to each row view, and then closes
 * the cursor and the database. The maps keep the text themselves, so the list does not need an
 * open cursor. ItemListener reads the tapped map back from the adapter and passes all three values
 * on in a bundle under the key "data".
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
import com.welvirel.nuvoton.db.AboutDAO;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.list.ListViewAdapter;
import com.welvirel.nuvoton.util.LocaleUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AboutNuvoton extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The database is opened before the try so the finally block can close it even when a
		// layout or query step throws.
		SQLiteDatabase db = DBHelper.getDataBase(this);
		LocaleUtil localeUtil = new LocaleUtil(this);
		AboutDAO aboutDAO = new AboutDAO(db, localeUtil.getLocale());
		Cursor mCursor = null;
		
		try
		{
			setContentView(R.layout.activity_about_nuvoton);

			ArrayList<String> headerBtn = new ArrayList<String>();
			headerBtn.add("back");
			headerBtn.add("home");
			new Header(AboutNuvoton.this, getResources().getString(R.string.main_about), headerBtn);
			
			ListView list_view = (ListView)findViewById(R.id.list_view);
			ItemListener itemListener = new ItemListener();
			list_view.setOnItemClickListener(itemListener);
			ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
			mCursor = aboutDAO.getAllCursor();
			HashMap<String, String> data;
			
			// moveToNext starts before the first row, so an empty result leaves listData empty and
			// the list shows nothing.
			while(mCursor.moveToNext())
			{
				data = new HashMap<String, String>();
				data.put("CATEGORY", mCursor.getString(mCursor.getColumnIndex("CATEGORY")));
				data.put("TITLE"	, mCursor.getString(mCursor.getColumnIndex("TITLE")));
				data.put("CONTENT"	, mCursor.getString(mCursor.getColumnIndex("CONTENT")));
				listData.add(data);
			}
			
			String[] keys			= new String[] {"TITLE"};
			int[] viewId	= new int[] {R.id.text_content};
			int item		= R.layout.list_view_item;
			ListViewAdapter adapter = new ListViewAdapter(this, listData, item, keys, viewId);
			list_view.setAdapter(adapter);
		}
		catch(Exception ex)
		{
			Log.e("AboutNuvoton_onCreate", ex.toString());
		}
		finally
		{
			if(mCursor != null)
				mCursor.close();
			
			db.close();
		}
	}
	
	private class ItemListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			SimpleAdapter sa = (SimpleAdapter)adapterView.getAdapter();
			
			// Only map items are forwarded, and the three keys read here must match the ones put
			// into each map in onCreate.
			if(sa.getItem(position) instanceof HashMap)
			{
				@SuppressWarnings("unchecked")
				HashMap<String, String> data = (HashMap<String, String>)sa.getItem(position);
				
				Intent intent = new Intent(AboutNuvoton.this, Overview.class);
				Bundle bundle = new Bundle();

				bundle.putString("CATEGORY"			, data.get("CATEGORY").toString());
				bundle.putString("TITLE"			, data.get("TITLE").toString());
				bundle.putString("CONTENT"			, data.get("CONTENT").toString());
				intent.putExtra("data", bundle);
				startActivity(intent);
			}
		}
	}

}
