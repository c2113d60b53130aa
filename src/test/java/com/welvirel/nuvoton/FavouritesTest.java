/*
 * Checks favourites end to end: starring a family, a series and parts, the per-category counts and
 * lists, removal through the tick list, and the share intent built for a part. FAMILY, SERIES and
 * PART are nested paths, each extending the one before. They reach the screens in the data bundle
 * that data() builds. Each test runs after a first-start download.
 */
package com.welvirel.nuvoton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.welvirel.nuvoton.activity.MainFavorite;
import com.welvirel.nuvoton.activity.ProductPart;
import com.welvirel.nuvoton.activity.ProductPartDetail;
import com.welvirel.nuvoton.activity.ProductSeries;
import com.welvirel.nuvoton.activity.RemoveFavorite;
import com.welvirel.nuvoton.activity.SubFavorite;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Adding, listing and removing favourites, and sharing. */
public class FavouritesTest extends AppTestBase {
	static final String FAMILY = "/products/microcontrollers/ac100/";
	static final String SERIES = FAMILY + "basic/";
	static final String PART = SERIES + "ac1001/";

	@Before
	public void download() throws Exception {
		firstStart();
	}

	/**
	 * Taps the header star and checks the toast. A null toast argument expects the added message,
	 * and any other value expects the already-added message; the string itself is never shown.
	 */
	void star(android.app.Activity screen, String toast) {
		tap(screen.findViewById(R.id.img_functionBar_fav));
		assertEquals(screen.getString(toast == null ? R.string.fav_add_success : R.string.fav_add_repeat), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addListAndRemoveFavourites() throws Exception {
		MainFavorite empty = open(MainFavorite.class);
		// With no favourites yet, the empty-state image is visible.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.img_main_fav_no_data).getVisibility());

		star(open(ProductSeries.class, data("PATH", FAMILY, "TITLE", "AC100 Family")), null);
		ProductPart part = open(ProductPart.class, data("PATH", SERIES, "TITLE", "AC100 Basic Series"));
		star(part, null);
		ListView parts = part.findViewById(R.id.product_part_list);
		// Row 1 of the part list is AC1002; the row's own star adds it without using the header.
		tap(row(parts, 1).findViewById(R.id.img_part_list_fav));
		assertEquals(part.getString(R.string.fav_add_success), ShadowToast.getTextOfLatestToast());
		ProductPartDetail detail = open(ProductPartDetail.class, data("PATH", PART, "PARTNO", "AC1001"));
		star(detail, null);
		// Starring AC1001 a second time must not add a duplicate, so the Part count below stays at
		// two.
		star(detail, "again");

		MainFavorite main = open(MainFavorite.class);
		ListView categories = main.findViewById(R.id.fav_main_list);
		assertEquals(List.of("Family", "Series", "Part"), texts(categories, R.id.textview_search_main_list_item_title));
		// Counts are one family, one series and two parts: AC1002 from the row and AC1001 from the
		// detail screen.
		assertEquals(List.of("(1)", "(1)", "(2)"), texts(categories, R.id.textview_search_main_list_item_count));
		clickRow(categories, 2);
		SubFavorite sub = open(SubFavorite.class, next(main, SubFavorite.class));
		ListView items = sub.findViewById(R.id.sub_fav_list);
		// Parts are listed in the order they were added: the row star on AC1002 came before the
		// detail star on AC1001.
		assertEquals(List.of("AC1002", "AC1001"), texts(items, R.id.text_content));
		clickRow(items, 1);
		assertEquals("AC1001", next(sub, ProductPartDetail.class).getBundleExtra("data").getString("PARTNO"));

		tap(sub.findViewById(R.id.img_functionBar_remove));
		RemoveFavorite remove = open(RemoveFavorite.class, next(sub, RemoveFavorite.class));
		// Pressing remove with nothing ticked only shows a toast and starts no screen.
		tap(remove.findViewById(R.id.layout_fav_remove_btn));
		assertEquals(remove.getString(R.string.fav_remove_choose_one), ShadowToast.getTextOfLatestToast());
		ListView ticks = remove.findViewById(R.id.remove_fav_list);
		tap(row(ticks, 0).findViewById(R.id.checkbox_fav_title));
		// row() builds a fresh view, so a ticked box here shows that the list's data keeps the
		// tick, not only the tapped view.
		assertTrue(((CheckBox) row(ticks, 0).findViewById(R.id.checkbox_fav_title)).isChecked());
		tap(remove.findViewById(R.id.layout_fav_remove_btn));
		SubFavorite left = open(SubFavorite.class, next(remove, SubFavorite.class));
		// After removal the Part list keeps only AC1001.
		assertEquals(List.of("AC1001"), texts(left.findViewById(R.id.sub_fav_list), R.id.text_content));

		// The categories list from the earlier MainFavorite is reused; its row 0 is Family.
		clickRow(categories, 0);
		SubFavorite families = open(SubFavorite.class, next(main, SubFavorite.class));
		clickRow(families.findViewById(R.id.sub_fav_list), 0);
		// A family favourite opens ProductSeries with the family path in its bundle.
		assertEquals(FAMILY, next(families, ProductSeries.class).getBundleExtra("data").getString("PATH"));
	}

	@Test
	public void shareFromTheHeaderAndAPartRow() throws Exception {
		ProductPartDetail detail = open(ProductPartDetail.class, data("PATH", PART, "PARTNO", "AC1001"));
		tap(detail.findViewById(R.id.img_functionBar_share));
		Intent send = next(detail);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The subject is the category label followed by the part number.
		assertEquals("Microcontroller: AC1001", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains(System.getProperty("nuvoton.webSite") + PART + "?__locale=en"));
		// The body holds the part description with its HTML bold tags removed.
		assertTrue(text.contains("AC1001: 32-bit MCU") && !text.contains("<b>"));
		// The exact length fixes the whole text format. It includes the site URL from the system
		// property, so a URL of another length also fails this check.
		assertEquals(216, text.length());

		ProductPart part = open(ProductPart.class, data("PATH", SERIES, "TITLE", "AC100 Basic Series"));
		tap(row(part.findViewById(R.id.product_part_list), 0).findViewById(R.id.img_part_list_share));
		Intent rowSend = next(part);
		assertEquals("Microcontroller: AC1001", rowSend.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(rowSend.getStringExtra(Intent.EXTRA_TEXT).contains(System.getProperty("nuvoton.webSite") + PART + "?__locale=en"));
		// The row share must build the same text as the header share, checked by the same length.
		assertEquals(216, rowSend.getStringExtra(Intent.EXTRA_TEXT).length());
	}
}
