/*
 * Lists the product lines under "/products/" in the device's language and opens ProductFamily for
 * the row tapped. onCreate builds the header and top bar, then lets DataUtil fill the list through
 * a NavDAO on a database that is closed once setup ends. The click listener copies the row's
 * SERIAL_ID, TITLE and PATH into a bundle under "data".
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.db.NavDAO;
import com.welvirel.nuvoton.util.DataUtil;
import com.welvirel.nuvoton.util.LocaleUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 產品線頁面
 */

public class ProductLine extends Activity {

	// --------- data member ---------
	SQLiteDatabase db;

	// --------- Override method ---------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_line);
		ArrayList<String> headerBtn = new ArrayList<String>();
		headerBtn.add("home");
        new Header(this, this.getResources().getString(R.string.product_bar), headerBtn);
        new ProductTopBar(this);
		// The parent path whose children become the rows of this list.
		String parentLocation = "/products/";

		db = DBHelper.getDataBase(this);
		NavDAO dao = new NavDAO(db, new LocaleUtil(this).getLocale());
		try {

			ListView listView = (ListView) findViewById(R.id.product_line_list);
			// Fills the list while the database is still open, since it is closed in the finally
			// block below.
			DataUtil.setNavListContent(listView, parentLocation, this, dao);
			listView.setOnItemClickListener(new ItemClickListener());

		} catch (Exception e) {
			Log.e("ProductLine", e.toString());
		} finally {
			db.close();
		}
	}

	/**
	 * ProductLine中ItemClick的監聽事件
	 */
	public class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			Intent intent = new Intent(ProductLine.this, ProductFamily.class);

			// The cast relies on setNavListContent installing a SimpleAdapter whose items are maps
			// from strings to strings; any other adapter would throw a ClassCastException here.
			SimpleAdapter sa = (SimpleAdapter) adapterView.getAdapter();
			HashMap<String, String> data = (HashMap<String, String>) sa.getItem(position);

			Bundle bun = new Bundle();
			// A key missing from the row map gives null, which is stored in the bundle as it is.
			bun.putString("SERIAL_ID", data.get("SERIAL_ID"));
			bun.putString("TITLE", data.get("TITLE"));
			bun.putString("PATH", data.get("PATH"));
			intent.putExtra("data", bun);
			startActivity(intent);
		}
	}
}
