/*
 * Shows the product families under two fixed parent paths, microcontrollers and microprocessors,
 * each in its own list with a heading. onCreate builds the header and top bar, opens the database
 * and a locale-aware NavDAO through getDAO, sets the headings, then fills both lists; all queries
 * run inside onCreate before its finally block closes the database. Tapping a row opens
 * ProductSeries, while tapping the row's parametric image opens Parametric, both with the row's
 * PATH and TITLE.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.db.NavDAO;
import com.welvirel.nuvoton.util.ImageUtil;
import com.welvirel.nuvoton.util.LocaleUtil;
import com.welvirel.nuvoton.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 產品系列頁面
 */
public class ProductFamily extends Activity {

	// --------- data member ---------
	SQLiteDatabase db;
	/**
	 * Built on db, so it only works until onCreate's finally block closes that database.
	 */
	NavDAO dao;
	ListView controllerList, processorList;
	TextView controllerText, processorText;
	/**
	 * Each path is used both to look up the heading text and as the parent whose children fill the
	 * matching list.
	 */
	String controllerPath = "/products/microcontrollers/";
	String processorPath = "/products/microprocessors/";
	Header header;
	EditText search_bar;

	// --------- Override method ---------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any failure while building the page is logged, and the page stays partly filled.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_product_family);

			ArrayList<String> headerBtn = new ArrayList<String>();
			headerBtn.add("home");
			headerBtn.add("search");
			header = new Header(this, this.getResources().getString(R.string.main_product), headerBtn);
			search_bar = (EditText)findViewById(R.id.edit_header_search_text);
			new ProductTopBar(this);
			// Must run before processTextView and processListView, since both use dao.
			getDAO();
			processTextView();
			processListView();
		} catch (Exception e) {
			Log.e("ProductFamily", e.toString());
		} finally {
			db.close();
		}
	}

	/**
	 * DAO
	 */
	public void getDAO() {
		db = DBHelper.getDataBase(this);
		// The device's locale from LocaleUtil decides the language of the titles the DAO returns.
		dao = new NavDAO(db, new LocaleUtil(this).getLocale());
	}

	/**
	 * 設定標題文字與高度
	 */
	public void processTextView() {

		// 高度
		int itemHeight = Double.valueOf(Util.getDeviceSize(this).get("height") * ImageUtil.list_item_height_scale).intValue();

		// Headings get the same height as one list row, a fixed share of the screen height.
		controllerText = (TextView) findViewById(R.id.textview_product_family_microcontroller);
		ViewGroup.LayoutParams p = controllerText.getLayoutParams();
		if (p != null) {
			p.height = itemHeight;
			controllerText.setLayoutParams(p);
		}

		processorText = (TextView) findViewById(R.id.textview_product_family_microprocessor);
		p = processorText.getLayoutParams();
		if (p != null) {
			p.height = itemHeight;
			processorText.setLayoutParams(p);
		}

		// The heading text is the title stored for the parent path itself.
		controllerText.setText(dao.getTitle(controllerPath));
		processorText.setText(dao.getTitle(processorPath));

	}

	/**
	 * ListView的内容
	 */
	public void processListView() {
		controllerList = (ListView) findViewById(R.id.product_family_microcontroller_list);
		processorList = (ListView) findViewById(R.id.product_family_microprocessor_list);
		// One method fills both lists; it picks the parent path from the ListView's id.
		setListView(controllerList);
		setListView(processorList);
	}

	/**
	 * 設置ListView畫面
	 * @param listView 一個ListView
	 */
	public void setListView(ListView listView) {

		// 指定的layout
		int rid = R.layout.family_list_item;

		// 指定邦定
		String from[] = { "TITLE" };

		// 指定的Id
		int to[] = { R.id.textview_family_list_item_title };

		// 指定cursor
		Cursor childCursor = null;
		try {
			// Defaults to the microcontroller path; only the microprocessor list's id switches it.
			String parentPath = controllerPath;

			// 如果传过来的Path不一样，就显示不同的内容
			if (listView.getId() == R.id.product_family_microprocessor_list) {
				parentPath = processorPath;
			}

			// 指定的ArrayList
			ArrayList<HashMap<String, String>> productArrList_data = new ArrayList<HashMap<String, String>>();

			// 从资料库中抓取title与path
			childCursor = dao.getAllChild(parentPath);
			// Each child row becomes a map holding TITLE for display and PATH for the click
			// listener to pass on.
			while (childCursor.moveToNext()) {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("TITLE", childCursor.getString(childCursor.getColumnIndex("TITLE")));
				data.put("PATH", childCursor.getString(childCursor.getColumnIndex("PATH")));
				productArrList_data.add(data);
			}

			FamilyListAdapter adapter = new FamilyListAdapter(this, productArrList_data, rid, from, to);
			listView.setAdapter(adapter);
		} catch (Exception e) {
			Log.e("ProductFamily_setListView", e.toString());
		} finally {
			// The cursor is closed even when reading it throws; the data is already copied into
			// maps, so the adapter does not need it.
			if (childCursor != null)
				childCursor.close();
		}
	}

//--------- Adapter ---------
	/**
	 * ListView的配接器
	 */
	public class FamilyListAdapter extends SimpleAdapter {

		/**
		 * Both heights are computed once per adapter from the screen height and then used for
		 * every row.
		 */
		int btnHeight = 0;
		int itemHeight = 0;

		public FamilyListAdapter(Context context, List<HashMap<String, String>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			int screenHeight = Util.getDeviceSize(ProductFamily.this).get("height");
			
			btnHeight = Double.valueOf(screenHeight * ImageUtil.family_list_parametric_btn_height_scale).intValue();

			itemHeight = Double.valueOf(screenHeight * ImageUtil.list_item_height_scale).intValue();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (getItem(position) instanceof HashMap) {
				HashMap data = (HashMap) getItem(position);
				if (data != null) {
					try {
						if (convertView == null) {
							view = getLayoutInflater().inflate(R.layout.family_list_item, parent, false);
						} else {
							view = convertView;
						}

						if (view != null) {
							
							// A new listener is made for each getView call, so a recycled row
							// always carries the data of the position it now shows.
							FamilyItemListener listener = new FamilyItemListener(data);

							TextView info = (TextView) view.findViewById(R.id.textview_family_list_item_title);
							info.setText(data.get("TITLE").toString());
							
							ImageView img = (ImageView) view.findViewById(R.id.img_family_list_item_parametric);

							// The same listener goes with the image; FamilyItemListener opens
							// Parametric only when the clicked view has this image's id.
							ImageUtil.setListViewBtnSize(img, listener, btnHeight);
							
							ViewGroup.LayoutParams p = view.getLayoutParams();
							if (p != null) {
								p.height = itemHeight;
								view.setLayoutParams(p);
							}
							// Clicking the row itself opens ProductSeries.
							view.setOnClickListener(listener);

						}
					} catch (Exception e) {
						Log.e("ProductFamily_FamilyListAdapter_getView", e.toString());
					}
				}
			}
			return view;
		}
	}

//--------- Listener ---------
	/**
	 * ListView内容的监听事件
	 */
	public class FamilyItemListener implements View.OnClickListener {

		private HashMap data;

		public FamilyItemListener(HashMap data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			Bundle bun = new Bundle();
			// Parametric reads PATH to find the family title and TITLE for its header.
			bun.putString("PATH", data.get("PATH").toString());
			bun.putString("TITLE", data.get("TITLE").toString());

			// ProductSeries unless the click came from the parametric image.
			Class forwardActivity = ProductSeries.class;

			if (v.getId() == R.id.img_family_list_item_parametric) {
				forwardActivity = Parametric.class;
			}

			Intent intent = new Intent(ProductFamily.this, forwardActivity);
			intent.putExtra("data", bun);
			startActivity(intent);
		}
	}
}
