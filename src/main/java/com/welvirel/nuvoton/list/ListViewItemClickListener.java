/*
 * Opens a detail screen when a list row is tapped. The category given at construction picks the
 * target activity, and the tapped row's CATEGORY, PATH and TITLE go into a Bundle under the "data"
 * extra. When Util.hideSearchBar returns true, the tap is consumed and no activity starts.
 */
package com.welvirel.nuvoton.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welvirel.nuvoton.activity.EventDetail;
import com.welvirel.nuvoton.activity.NewsDetail;
import com.welvirel.nuvoton.activity.ProductPart;
import com.welvirel.nuvoton.activity.ProductSeries;
import com.welvirel.nuvoton.activity.SubApplication;
import com.welvirel.nuvoton.activity.SubApplicationDetail;
import com.welvirel.nuvoton.util.Util;

import java.util.HashMap;

/**
 * List view item click listener
 */
public class ListViewItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Category names compared with the constructor argument to choose the target activity.
	 */
	public static String CATEGORY_PRODUCT_SERIES = "ProductSeries";
	public static String CATEGORY_PRODUCT_PART = "ProductPart";
	public static String CATEGORY_SUB_APPLICATION = "SubApplication";
	public static String CATEGORY_SUB_APPLICATION_DETAIL = "SubApplicationDetail";
	public static String CATEGORY_NEWS_DETAIL = "NewsDetail";
	public static String CATEGORY_EVENT_DETAIL = "EventDetail";
	
	private String category;
	Context context;
	/**
	 * Set from the category on each click, and kept in the field between clicks.
	 */
	Class forwardActivity;
	
	public ListViewItemClickListener(Context context, String category) {

		this.category = category;
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Boolean searchBarHidden = Util.hideSearchBar(context);
		if (!searchBarHidden) {
			if (this.category.equals(CATEGORY_PRODUCT_SERIES)) {
				forwardActivity = ProductSeries.class;
			} else if (this.category.equals(CATEGORY_PRODUCT_PART)) {
				forwardActivity = ProductPart.class;
			} else if (this.category.equals(CATEGORY_SUB_APPLICATION)) {
				forwardActivity = SubApplication.class;
			} else if (this.category.equals(CATEGORY_SUB_APPLICATION_DETAIL)) {
				forwardActivity = SubApplicationDetail.class;
			} else if (this.category.equals(CATEGORY_NEWS_DETAIL)) {
				
				forwardActivity = NewsDetail.class;
			} else if (this.category.equals(CATEGORY_EVENT_DETAIL)) {
				
				forwardActivity = EventDetail.class;
			}
		
			// Rows that are not HashMaps start nothing; a null map still starts the activity, but
			// without the "data" extra.
			if (parent.getItemAtPosition(position) instanceof HashMap<?, ?>) {
				HashMap<String, String> data = (HashMap<String, String>) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(context, forwardActivity);
				Bundle bun = new Bundle();
				if (data != null) {
					// Keys missing from the row map are stored as null in the Bundle.
					bun.putString("CATEGORY", data.get("CATEGORY"));
					bun.putString("PATH", data.get("PATH"));
					bun.putString("TITLE", data.get("TITLE"));
		
					intent.putExtra("data", bun);
				}
				context.startActivity(intent);
			}
		}
	}

}
