/*
 * Checks keyword search. Typing in the header bar and pressing Enter starts MainSearch with the
 * keyword and hides the bar. MainSearch lists hit counts per category, and each category leads
 * through SubSearch to a detail screen carrying the matching key in its bundle. With no hits, a
 * no-data layout shows the keyword coloured inside its message.
 */
package com.welvirel.nuvoton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvirel.nuvoton.activity.EventDetail;
import com.welvirel.nuvoton.activity.MainSearch;
import com.welvirel.nuvoton.activity.NewsDetail;
import com.welvirel.nuvoton.activity.ProductFamily;
import com.welvirel.nuvoton.activity.ProductPartDetail;
import com.welvirel.nuvoton.activity.SubApplicationDetail;
import com.welvirel.nuvoton.activity.SubSearch;

import java.util.List;

import org.junit.Test;

/** The header search, MainSearch's categories and SubSearch's hits. */
public class SearchTest extends AppTestBase {

	@Test
	public void searchFromTheHeaderToEachCategorysDetail() throws Exception {
		firstStart();
		ProductFamily family = open(ProductFamily.class);
		// The search icon only shows the bar; the search itself starts on Enter.
		tap(family.findViewById(R.id.img_functionBar_srch));
		assertEquals(View.VISIBLE, family.findViewById(R.id.layout_header_search_bar).getVisibility());
		EditText bar = family.findViewById(R.id.edit_header_search_text);
		bar.setText("motor");
		// Only a key-down Enter is dispatched, and that alone starts MainSearch.
		bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		MainSearch search = open(MainSearch.class, next(family, MainSearch.class));
		assertEquals(View.GONE, family.findViewById(R.id.layout_header_search_bar).getVisibility());
		assertEquals("motor", text(search.getWindow().getDecorView(), R.id.textview_main_search_keyword_content));

		ListView categories = search.findViewById(R.id.main_search_list);
		assertEquals(List.of("Products", "News", "Events", "Applications"), texts(categories, R.id.textview_search_main_list_item_title));
		// Counts follow the category rows: two products and one each of news, events and
		// applications.
		assertEquals(List.of("(2)", "(1)", "(1)", "(1)"), texts(categories, R.id.textview_search_main_list_item_count));
		// details and expected are paired with the category rows by index. Products are identified
		// by PARTNO, news and events by CATEGORY, and applications by PATH.
		Class<?>[] details = { ProductPartDetail.class, NewsDetail.class, EventDetail.class, SubApplicationDetail.class };
		String[][] expected = { { "PARTNO", "AC2001" }, { "CATEGORY", "news-2" }, { "CATEGORY", "event-2" },
				{ "PATH", "/applications/home/washer/" } };
		for (int i = 0; i < details.length; i++) {
			clickRow(categories, i);
			SubSearch sub = open(SubSearch.class, next(search, SubSearch.class));
			ListView hits = sub.findViewById(R.id.sub_search_list);
			// Row 0 is the first hit of each category.
			clickRow(hits, 0);
			Bundle bun = next(sub, details[i]).getBundleExtra("data");
			assertEquals(expected[i][1], bun.getString(expected[i][0]));
		}
	}

	@Test
	public void noHitsShowsTheKeywordMarked() throws Exception {
		firstStart();
		// The keyword arrives as a plain KEYWORD extra, not in the data bundle.
		MainSearch search = open(MainSearch.class, new android.content.Intent().putExtra("KEYWORD", "zzz"));
		assertEquals(View.VISIBLE, search.findViewById(R.id.layout_main_search_no_data).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.layout_main_search_list).getVisibility());
		TextView message = search.findViewById(R.id.textview_main_search_no_results);
		assertEquals("No results for zzz.", message.getText().toString());
		Spanned marked = (Spanned) message.getText();
		ForegroundColorSpan[] spans = marked.getSpans(0, marked.length(), ForegroundColorSpan.class);
		// The single coloured span starts at offset 15, where zzz begins, because "No results for
		// " is 15 characters long.
		assertTrue(spans.length == 1 && marked.getSpanStart(spans[0]) == 15);
	}
}
