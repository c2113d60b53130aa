/*
 * Shows the navigation children of the bundle's PATH as a list under the standard header.
 * DataUtil.setNavListContent fills the list through a NavDAO. Item taps go to
 * ListViewItemClickListener in its product-part category.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.db.NavDAO;
import com.welvirel.nuvoton.list.ListViewItemClickListener;
import com.welvirel.nuvoton.util.DataUtil;
import com.welvirel.nuvoton.util.LocaleUtil;

import java.util.ArrayList;

public class ProductSeries extends Activity {
	/**
	 * Opened here and closed when onCreate ends; the list helper reads all it needs before that.
	 */
	SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_product_series);

			Intent intent = getIntent();
			Bundle bun = intent.getBundleExtra("data");
			// Without the bundle, only the empty layout is shown.
			if (bun != null) {
				String parentPath = bun.getString("PATH");

				// Header
				ArrayList<String> headerBtn = new ArrayList<String>();
				headerBtn.add("back");
				headerBtn.add("home");
				headerBtn.add("fav");
				headerBtn.add("share");
				headerBtn.add("search");

				new Header(this, bun.getString("TITLE"), headerBtn);
				// Header end

				ListView lv = (ListView) findViewById(R.id.product_series_list);

				// The finally block closes this only if it was assigned, since a missing bundle
				// never opens it.
				db = DBHelper.getDataBase(this);
				NavDAO dao = new NavDAO(db, new LocaleUtil(this).getLocale());

				DataUtil.setNavListContent(lv, parentPath, this, dao);
				lv.setOnItemClickListener(new ListViewItemClickListener(this,
						ListViewItemClickListener.CATEGORY_PRODUCT_PART));
			}
		} catch (Exception e) {
			Log.e("ProductSeries", e.toString());
		} finally {
			if(db != null)
				db.close();
		}

	}
}
