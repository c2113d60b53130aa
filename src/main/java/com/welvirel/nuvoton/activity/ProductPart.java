/*
 * Lists part numbers for either a selection-guide filter or a navigation path, and lets each row
 * open a detail page, be added to favourites or be shared. onCreate reads the "data" bundle,
 * builds the header and calls processListView. processListView queries one of two DAOs, copies
 * every cursor row into a map and hands the maps to PartAdapter. PartAdapter binds each row by
 * storing its views in activity fields and then calling processImgView, so those fields hold only
 * the row bound most recently. The database is opened and closed inside processListView, and again
 * inside each favourite click.
 */
package com.welvirel.nuvoton.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welvirel.nuvoton.R;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.db.FavDAO;
import com.welvirel.nuvoton.db.ProductPartDAO;
import com.welvirel.nuvoton.db.SelectionGuideDAO;
import com.welvirel.nuvoton.list.FavItem;
import com.welvirel.nuvoton.util.DataUtil;
import com.welvirel.nuvoton.util.LocaleUtil;
import com.welvirel.nuvoton.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * ProductPart is used to list partNo which matching the parent
 *       folder.
 * 
 *       Parent folder map to navigation.path, then searching query parent path.
 * 
 */

public class ProductPart extends Activity {
	/**
	 * Opened in processListView and closed in its finally block, so it is not usable once the list
	 * is built.
	 */
	SQLiteDatabase db;
	/**
	 * bun is the "data" bundle from the starting intent; extras holds all of the intent's extras
	 * and is read only for the selection-guide condition map.
	 */
	Bundle bun, extras;
	/**
	 * Non-null only when the bundle carries INTENT_TYPE, which switches processListView to the
	 * selection-guide query.
	 */
	String intentType;
	/**
	 * Assigned by PartAdapter.getView for the row being bound and read right after by
	 * processImgView.
	 */
	ImageView img_part_fav, img_part_share;
	TextView text_partNo, text_desc;
	Locale locale;
	RelativeLayout lay_part_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception, including one from layout or header setup, is only logged and leaves a
		// partly built screen.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_product_part);
			locale = new LocaleUtil(this).getLocale();

			Intent intent = getIntent();
			bun = intent.getBundleExtra("data");
			// Without the bundle, neither the header nor the list is set up.
			if (bun != null) {
				intentType = bun.getString("INTENT_TYPE");
				extras = intent.getExtras();

				ArrayList<String> headerBtn = new ArrayList<String>();
				headerBtn.add("back");
				headerBtn.add("home");
				headerBtn.add("fav");
				headerBtn.add("share");
				headerBtn.add("search");
				new Header(this, bun.getString("TITLE"), headerBtn);

				processListView();
			}
		} catch (Exception e) {
			Log.e("ProductPart_onCreate", e.toString());
		}

	}

	/**
	 * Must run after img_part_fav and img_part_share point at the current row's views; each
	 * listener keeps the row's map, not the views.
	 */
	public void processImgView(HashMap data) {
		FavClickListener fl = new FavClickListener(data);
		img_part_fav.setOnClickListener(fl);

		ShareClickListener sc = new ShareClickListener(data);
		img_part_share.setOnClickListener(sc);
	}

	public void processListView() {
		ListView lv = (ListView) findViewById(R.id.product_part_list);
		db = DBHelper.getDataBase(this);
		Cursor cursor = null;
		try {

			if (intentType != null) {// Selection guide
				SelectionGuideDAO dao = new SelectionGuideDAO(db);

				// The condition map comes from the intent extras rather than the data bundle and
				// is cast unchecked; a missing entry reaches the DAO as null.
				HashMap<String, TreeSet<String>> columnCondition = (HashMap<String, TreeSet<String>>) extras.get("COLUMN_CONDITION");
				String familyName = bun.getString("FAMILY_NAME");
				cursor = dao.getFilterResult(columnCondition, familyName, locale);

			} else {// Product
				String parentPath = bun.getString("PATH");

				ProductPartDAO dao = new ProductPartDAO(db, locale);
				cursor = dao.getPartNoList(parentPath);
			}
			// A null cursor leaves the list as it is, with neither rows nor the no-result image.
			if (cursor != null) {
				Log.i("Filter_Count", Integer.toString(cursor.getCount()));
				ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {

						// Rows are copied into maps so the adapter keeps working after the cursor
						// and database close in finally; DESCRIPTION is stored under DESC.
						HashMap<String, String> data = new HashMap<String, String>();
						String partNo = cursor.getString(cursor
								.getColumnIndex("PARTNO"));
						String path = cursor.getString(cursor
								.getColumnIndex("PATH"));
						String desc = cursor.getString(cursor
								.getColumnIndex("DESCRIPTION"));
						String overview = cursor.getString(cursor
								.getColumnIndex("OVERVIEW"));
						data.put("PARTNO", partNo);
						data.put("PATH", path);
						data.put("DESC", desc);
						data.put("OVERVIEW", overview);

						listData.add(data);
					}

					// Only PARTNO and DESC are bound to views; PATH and OVERVIEW stay in the map
					// for the row's listeners.
					String keys[] = { "PARTNO", "DESC" };
					PartAdapter pa = new PartAdapter(this, listData,
							R.layout.part_list_item, keys, new int[] {
									R.id.textview_part_list_partNo,
									R.id.textview_part_list_des });
					lv.setAdapter(pa);
				} else {
					// With zero rows, the list is hidden and the no-result image is shown in its
					// place.
					ImageView noResultView = (ImageView) findViewById(R.id.img_product_part_no_result);
					lv.setVisibility(View.GONE);
					noResultView.setVisibility(View.VISIBLE);
				}

			}

			
		} catch (Exception e) {
			Log.e("ProductPart_processListView", e.toString());
		} finally {
			// Runs after the adapter is set, which is harmless because the list reads only the
			// copied maps.
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

	}

	// Listener
	public class PartContentClickListener implements View.OnClickListener {
		private HashMap data;

		public PartContentClickListener(HashMap data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			// Opens ProductPartDetail with the row's PARTNO and PATH only when Util.hideSearchBar
			// returns false; otherwise the tap does nothing.
			Boolean hideSearchBar = Util.hideSearchBar(ProductPart.this);
			if (!hideSearchBar) {
				Bundle bun = new Bundle();
				bun.putString("PARTNO", data.get("PARTNO").toString());
				bun.putString("PATH", data.get("PATH").toString());

				Intent intent = new Intent(ProductPart.this,
						ProductPartDetail.class);
				intent.putExtra("data", bun);
				startActivity(intent);
			}
		}

	}

	/**
	 * Adds the row's PATH to favourites with type "productPart", opening and closing its own
	 * database connection on each click.
	 */
	public class FavClickListener implements View.OnClickListener {
		SQLiteDatabase db;
		private HashMap data;

		public FavClickListener(HashMap data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			Boolean hideSearchBar = Util.hideSearchBar(ProductPart.this);
			if (!hideSearchBar) {
				db = DBHelper.getDataBase(ProductPart.this);
				FavDAO dao = new FavDAO(db);
				try {
					String path = data.get("PATH").toString();
					String[] pathAry = path.split("/");
					// familyPath keeps the first four '/'-separated segments plus a trailing
					// slash, so "a/b/c/d/e" gives "a/b/c/d/"; a path with fewer than four segments
					// throws, which is logged and shows no toast.
					String familyPath = pathAry[0] + "/" + pathAry[1] + "/" + pathAry[2] + "/" + pathAry[3] + "/";
					
					FavItem item = new FavItem(path, "productPart", familyPath);
					// A true result from insert switches the toast from the success message to the
					// repeat message.
					Boolean isExists = dao.insert(item);
	
					String toastMsg = getResources().getString(R.string.fav_add_success);

					if (isExists) {
						toastMsg = getResources().getString(
								R.string.fav_add_repeat);
					}
					Toast.makeText(ProductPart.this, toastMsg,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Log.e("ProductPart_FavClickListener", e.toString());
				}finally{
					db.close();
				}

			}
		}

	}

	/**
	 * Shares the row as plain text through ACTION_SEND, with a subject and body built from the
	 * part number, path and overview.
	 */
	public class ShareClickListener implements View.OnClickListener {
		private HashMap data;

		public ShareClickListener(HashMap data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			Boolean hideSearchBar = Util.hideSearchBar(ProductPart.this);
			if (!hideSearchBar) {
				String path = data.get("PATH").toString();
				String title = data.get("PARTNO").toString();
				// The overview is decoded from HTML and any remaining tag-like text is stripped,
				// so the body is plain text.
				String overview = Html.fromHtml(data.get("OVERVIEW").toString()).toString().replaceAll("<[^>]+>", "");

				String prefix = getResources().getString(R.string.header_share_product_MCU);
				// The MCU prefix is kept only when the path contains "microcontrollers" or
				// "microprocessors"; any other path uses the IC prefix.
				if (!path.contains("microcontrollers") && !path.contains("microprocessors")) {
					prefix = getResources().getString(
							R.string.header_share_product_IC);
				}

				String subject = prefix + title;
				// The link joins DataUtil.webSite, the row path and the site locale code, which is
				// passed as the __locale query parameter.
				String content = prefix + title + "\n\n" + DataUtil.webSite
						+ path + "?__locale=" + LocaleUtil.getWebSiteLocale(locale) + "\n\n" + overview;

				// Caps the body at 216 characters: a 300-character body keeps its first 213
				// characters plus "...", which gives exactly 216.
				if (content.length() > 216) {
					content = content.substring(0, 213) + "...";
				}

				// 设置分享文本内容
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				shareIntent.putExtra(Intent.EXTRA_TEXT, content);
				shareIntent.setType("text/plain");
				startActivity(shareIntent);
			}
		}

	}

	/**
	 * Binds each row map into part_list_item, reusing convertView when one is given, and attaches
	 * the detail, favourite and share listeners for that row.
	 */
	public class PartAdapter extends SimpleAdapter {

		public PartAdapter(Context context,
				List<HashMap<String, String>> listData, int listItemLayout,
				String[] keys, int[] viewId) {
			super(context, listData, listItemLayout, keys, viewId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = null;

			// A non-map item, or a null map, makes getView return null.
			if (getItem(position) instanceof HashMap<?, ?>) {

				HashMap data = (HashMap) getItem(position);

				if (data != null) {
					if (convertView == null) {
						view = getLayoutInflater().inflate(
								R.layout.part_list_item, parent, false);
					} else {
						view = convertView;
					}
					if (view != null) {
						view.setClickable(true);

						text_partNo = (TextView) view
								.findViewById(R.id.textview_part_list_partNo);
						text_partNo.setText(data.get("PARTNO").toString());

						text_desc = (TextView) view
								.findViewById(R.id.textview_part_list_des);
						text_desc.setText(data.get("DESC").toString());

						lay_part_content = (RelativeLayout) view
								.findViewById(R.id.layout_part_list_content);
						lay_part_content.setClickable(true);
						lay_part_content
								.setOnClickListener(new PartContentClickListener(
										data));

						// processImgView reads these two fields, so they must be assigned before
						// the call below.
						img_part_fav = (ImageView) view
								.findViewById(R.id.img_part_list_fav);
						img_part_share = (ImageView) view
								.findViewById(R.id.img_part_list_share);

						processImgView(data);
					}

				}

			}

			return view;
		}

	}

}
