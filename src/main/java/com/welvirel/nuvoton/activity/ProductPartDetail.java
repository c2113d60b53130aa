/*
 * Shows one part's number, its HTML overview in a WebView and, when a datasheet path exists, a
 * sized button that opens that path with ACTION_VIEW. onCreate opens the database and finds the
 * views through processView. It then reads PARTNO from the "data" bundle, queries ProductPartDAO,
 * fills the screen from the first row and closes the cursor and database in finally.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.db.ProductPartDAO;
import com.welvirel.nuvoton.util.ContentUtil;
import com.welvirel.nuvoton.util.ImageUtil;
import com.welvirel.nuvoton.util.LocaleUtil;
import com.welvirel.nuvoton.util.Util;

import java.util.ArrayList;

public class ProductPartDetail extends Activity {
	private TextView partNoView;
	private WebView overviewView;
	private Button datasheet_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_part_detail);

		// Opened before the try so that the finally block can always close it.
		SQLiteDatabase db = DBHelper.getDataBase(this);
		ProductPartDAO dao = new ProductPartDAO(db, new LocaleUtil(
				ProductPartDetail.this).getLocale());

		Cursor cursor = null;

		try {
			// Must run before the cursor is read, because the button and text views it finds are
			// used below.
			processView();
			Intent intent = getIntent();
			Bundle bun = intent.getBundleExtra("data");

			if (bun != null) {
				String partNo = bun.getString("PARTNO");
				// Header
				ArrayList<String> headerBtn = new ArrayList<String>();
				headerBtn.add("back");
				headerBtn.add("home");
				headerBtn.add("share");
				headerBtn.add("fav");
				headerBtn.add("search");

				new Header(this, bun.getString("PARTNO"), headerBtn);
				// Header end

				cursor = dao.getPartNo(partNo);

				// With no matching row, the title, overview and button stay as the layout defines
				// them.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					String overview = cursor.getString(cursor
							.getColumnIndex("OVERVIEW"));

					String datasheetPath = cursor.getString(cursor
							.getColumnIndex("DATASHEET_PATH"));
					// A null or blank DATASHEET_PATH hides the button; otherwise its label is the
					// datasheet string, a colon, DATASHEET_SIZE and " Mb".
					if (datasheetPath != null
							&& datasheetPath.trim().length() > 0) {
						String datasheetSize = cursor.getString(cursor
								.getColumnIndex("DATASHEET_SIZE"));
						datasheet_btn.setText(getResources().getString(
								R.string.product_part_data_sheet)
								+ ":"
								+ datasheetSize + " Mb");
						// action
						int btnWidth = Double.valueOf(
								Util.getDeviceSize(ProductPartDetail.this).get(
										"width")
										* ImageUtil.detail_page_btn_width_scale)
								.intValue();
						// Width and height are the device size times fixed scales, truncated by
						// intValue, so a product of 486.9 becomes 486.
						int btnHeight = Double
								.valueOf(Util.getDeviceSize(
										ProductPartDetail.this).get("height")
										* ImageUtil.detail_page_btn_height_scale)
								.intValue();
						ImageUtil.setButtonSize(datasheet_btn,
								new DatasheetClick(datasheetPath), btnWidth,
								btnHeight);
					} else {
						datasheet_btn.setVisibility(View.GONE);
					}

					partNoView.setText(partNo);
					// getDimension returns pixels as a float, so the size handed on is text such
					// as "16.0".
					String htmlFontSize = Float
							.valueOf(
									getResources().getDimension(
											R.dimen.htmlContent)).toString();
					ContentUtil.processWebView(overviewView, overview,
							htmlFontSize);

				}

			}
		} catch (Exception e) {
			Log.e("ProductPartDetail", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();

		}
	}

	public void processView() {
		partNoView = (TextView) findViewById(R.id.textview_product_detail_title);
		overviewView = (WebView) findViewById(R.id.webView_product_detail_content);
		datasheet_btn = (Button) findViewById(R.id.btn_datasheet);
	}

	/**
	 * Holds the datasheet path and, on click, parses it as a URI and opens it with ACTION_VIEW.
	 */
	public class DatasheetClick implements View.OnClickListener {
		private String datasheetPath;

		public DatasheetClick(String path) {
			this.datasheetPath = path;
		}

		@Override
		public void onClick(View v) {
			Uri uri = Uri.parse(datasheetPath);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}
}
