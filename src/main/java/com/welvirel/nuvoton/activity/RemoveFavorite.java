/*
 * Lists the favourites of one category as checkboxes and deletes the checked ones. onCreate reads
 * CATEGORY and sizes the remove icon and layout from the device width. It then loads every
 * favourite path in that category, looks up each title and closes the database. checkedSet holds
 * the checked paths and is shared by the adapter, the checkbox listener and the remove listener.
 * Removing reopens the database, deletes each checked path and starts SubFavorite with the
 * category and its new count.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.db.FavDAO;
import com.welvirel.nuvoton.db.NavDAO;
import com.welvirel.nuvoton.util.ImageUtil;
import com.welvirel.nuvoton.util.LocaleUtil;
import com.welvirel.nuvoton.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * RemoveFavorite provides the functional of removing favorite items of a category from favorite Database.
 */

public class RemoveFavorite extends Activity {
	/**
	 * Opened in onCreate and closed in its finally block; the remove listener opens its own
	 * connection.
	 */
	SQLiteDatabase db;
	Locale locale;
	FavDAO dao;
	Bundle bun;
	ListView removeList;
	RelativeLayout removeLayout;
	/** SubFavorite(child)的分類categoryName(familyName) **/
	String category;
	/**
	 * Paths of the checked rows; a path appears at most once, however often its box is toggled.
	 */
	HashSet<String> checkedSet = new HashSet<String>();
	ImageView removeBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remove_favorite);
		
		// Header
		ArrayList<String> headerBtn = new ArrayList<String>();
		headerBtn.add("back");
		headerBtn.add("home");
		

		new Header(this, getResources().getString(R.string.main_fav),  headerBtn);
		
		db = DBHelper.getDataBase(this);
		locale = new LocaleUtil(this).getLocale();
		dao = new FavDAO(db);
		Cursor cursor = null;
		try {
			
			bun = getIntent().getBundleExtra("data");
			// Without a bundle, category stays null and is passed to getCategoryFav as it is.
			if(bun!=null){
				category = bun.getString("CATEGORY");
			}
			
			
			// The icon side is the device width times fav_remove_btn_scale, truncated, and is used
			// for both width and height.
			int size = Double.valueOf(
					Util.getDeviceSize(RemoveFavorite.this).get("width")
							* ImageUtil.fav_remove_btn_scale).intValue();
				
			
			removeBtn = (ImageView)findViewById(R.id.img_removeFav_remove);
			ImageUtil.setImageViewSize(removeBtn, null, size, size);
			
			
			cursor = dao.getCategoryFav(category);

			NavDAO navDAO = new NavDAO(db, new LocaleUtil(this).getLocale());

			String path, title;

			ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

			// Each path gets its title from NavDAO before the database closes, so the rows need no
			// later query.
			while (cursor.moveToNext()) {
				HashMap<String, String> data = new HashMap<String, String>();
				path = cursor.getString(cursor.getColumnIndex("PATH"));
				title = navDAO.getTitle(path);

				data.put("title", title);
				data.put("path", path);
				dataList.add(data);

			}

			String keys[] = { "title" };
			int viewId[] = { R.id.checkbox_fav_title };
			int item = R.layout.fav_remove_list_item;

			RemoveListAdapter adapter = new RemoveListAdapter(this, dataList,
					item, keys, viewId);

			removeList = (ListView) findViewById(R.id.remove_fav_list);
			removeList.setAdapter(adapter);

			
			removeLayout = (RelativeLayout) findViewById(R.id.layout_fav_remove_btn);

			ViewGroup.LayoutParams params = removeLayout.getLayoutParams();
			if (params != null) {
				// The tappable remove area is the device width times fav_remove_layout_scale.
				params.width = Double.valueOf(
						Util.getDeviceSize(RemoveFavorite.this).get("width")
								* ImageUtil.fav_remove_layout_scale).intValue();
				removeLayout.setLayoutParams(params);
			}

			removeLayout.setOnClickListener(new RemoveBtnListener());

		} catch (Exception e) {
			Log.e("RemoveFavorite_onCreate", e.toString());
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			db.close();
		}

	}

	public class RemoveListAdapter extends SimpleAdapter {
		public RemoveListAdapter(Context context,
				List<HashMap<String, String>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = null;
			if (getItem(position) instanceof HashMap<?, ?>) {
				HashMap data = (HashMap) getItem(position);

				// Every call inflates a new row, so convertView is never reused.
				view = getLayoutInflater().inflate(
						R.layout.fav_remove_list_item, parent, false);

				if (view != null) {

					CheckBox checkBox = (CheckBox) view
							.findViewById(R.id.checkbox_fav_title);

					// The checkbox state is restored from checkedSet, so a row rebuilt by scrolling
					// shows what the delete button will remove.
					checkBox.setText(data.get("title").toString());
					checkBox.setChecked(checkedSet.contains(data.get("path").toString()));
					checkBox.setOnClickListener(new CheckBoxListener(data));

				}
			}

			return view;

		}

	}

	/**
	 * Keeps checkedSet in step with the box after each tap: checking adds the row's path and
	 * unchecking removes it.
	 */
	public class CheckBoxListener implements View.OnClickListener {
		HashMap data;

		public CheckBoxListener(HashMap data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox) v;
			String path = data.get("path").toString();
			if (checkBox.isChecked()) {
				checkedSet.add(path);
			} else {
				checkedSet.remove(path);
			}
		}

	}

	/** RemoveBtn listener for favorite page **/
	public class RemoveBtnListener implements View.OnClickListener {
		SQLiteDatabase db;
		Cursor cursor;

		@Override
		public void onClick(View v) {
			
			db = DBHelper.getDataBase(RemoveFavorite.this);
			
			try {
				FavDAO dao = new FavDAO(db);

				// With nothing checked, only a prompt toast is shown and no row is deleted.
				if (checkedSet.size() > 0) {

					for (String checkedPath : checkedSet) {
						dao.deleteFav(checkedPath);
					}

					Intent intent = new Intent(RemoveFavorite.this,
							SubFavorite.class);
					// The count is read after the deletions, so five favourites with two removed
					// passes "3" to SubFavorite.
					cursor = dao.getCategoryFav(category);
					
					Bundle bun = new Bundle();
					bun.putString("CATEGORY", category);
					bun.putString("COUNT", Integer.toString(cursor.getCount()));
					
					intent.putExtra("data", bun);
					// SubFavorite is started and the success toast shown; this activity is not
					// finished here.
					startActivity(intent);

					Toast.makeText(RemoveFavorite.this,
							getResources().getString(R.string.fav_remove_success),
							Toast.LENGTH_SHORT).show();
				} else {

					Toast.makeText(RemoveFavorite.this,
							getResources().getString(R.string.fav_remove_choose_one),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e("RemoveFavorite_RemoveBtnListener_onClick", e.toString());
			}finally{
				if(cursor!=null){
					cursor.close();
				}
				// The database opened at the top of onClick is closed whether or not anything was
				// deleted.
				db.close();
			}

		}

	}

}
