/*
 * Checks the product screens after a first-start download. It covers the family lists, series,
 * parts and the part detail with its data sheet link, a series with no parts, the product line and
 * its two top-bar buttons. It also covers the parametric filter, which narrows a family's parts by
 * chosen column values. Each step reads rows built from the downloaded data, clicks, and opens the
 * started intent as the next screen.
 */
package com.welvirel.nuvoton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.welvirel.nuvoton.activity.MainApplication;
import com.welvirel.nuvoton.activity.Parametric;
import com.welvirel.nuvoton.activity.ProductFamily;
import com.welvirel.nuvoton.activity.ProductLine;
import com.welvirel.nuvoton.activity.ProductPart;
import com.welvirel.nuvoton.activity.ProductPartDetail;
import com.welvirel.nuvoton.activity.ProductSeries;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

/** The product screens, the top bars and the parametric filter. */
public class ProductsTest extends AppTestBase {

	@Before
	public void download() throws Exception {
		firstStart();
	}

	@Test
	public void familySeriesPartsAndDetail() throws Exception {
		ProductFamily family = open(ProductFamily.class);
		assertEquals("Microcontrollers", text(family.getWindow().getDecorView(), R.id.textview_product_family_microcontroller));
		assertEquals("Microprocessors", text(family.getWindow().getDecorView(), R.id.textview_product_family_microprocessor));
		ListView controllers = family.findViewById(R.id.product_family_microcontroller_list);
		assertEquals(List.of("AC100 Family", "AC200 Family"), texts(controllers, R.id.textview_family_list_item_title));
		assertEquals(List.of("AP300 Family", "AP400 Family"),
				texts(family.findViewById(R.id.product_family_microprocessor_list), R.id.textview_family_list_item_title));

		// The parametric icon inside a family row starts Parametric, while a tap on the row itself
		// starts ProductSeries; both use row 0.
		tap(row(controllers, 0).findViewById(R.id.img_family_list_item_parametric));
		next(family, Parametric.class);
		tap(row(controllers, 0));
		ProductSeries series = open(ProductSeries.class, next(family, ProductSeries.class));
		ListView seriesList = series.findViewById(R.id.product_series_list);
		assertEquals(List.of("AC100 Basic Series", "AC100 USB Series"), texts(seriesList, R.id.text_content));

		clickRow(seriesList, 0);
		ProductPart part = open(ProductPart.class, next(series, ProductPart.class));
		ListView parts = part.findViewById(R.id.product_part_list);
		assertEquals(List.of("AC1001", "AC1002"), texts(parts, R.id.textview_part_list_partNo));
		// The row's description shows the part's short summary under its number.
		assertEquals("32-bit MCU, 32 KB flash, 48 pins", text(row(parts, 0), R.id.textview_part_list_des));

		tap(row(parts, 0).findViewById(R.id.layout_part_list_content));
		ProductPartDetail detail = open(ProductPartDetail.class, next(part, ProductPartDetail.class));
		assertEquals("AC1001", text(detail.getWindow().getDecorView(), R.id.textview_product_detail_title));
		assertTrue(html(detail, R.id.webView_product_detail_content).contains("<b>AC1001</b>"));
		Button datasheet = detail.findViewById(R.id.btn_datasheet);
		// The label joins the data sheet caption and the file size with no space after the colon.
		assertEquals("Data sheet:1.2 Mb", datasheet.getText().toString());
		tap(datasheet);
		Intent view = next(detail);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The data sheet opens as a VIEW intent on the site base URL plus the PDF path.
		assertEquals(System.getProperty("nuvoton.webSite") + "/datasheet/AC1001.pdf", view.getDataString());

		tap(row(parts, 1).findViewById(R.id.layout_part_list_content));
		ProductPartDetail noSheet = open(ProductPartDetail.class, next(part, ProductPartDetail.class));
		// AC1002 has no data sheet, so its detail hides the button.
		assertEquals(View.GONE, noSheet.findViewById(R.id.btn_datasheet).getVisibility());
	}

	@Test
	public void seriesWithoutPartsShowsNoResult() throws Exception {
		ProductPart part = open(ProductPart.class, data("PATH", "/products/microcontrollers/ac200/base/", "TITLE", "AC200 Base Series"));
		// A series with no parts hides the list and shows the no-result image instead.
		assertEquals(View.GONE, part.findViewById(R.id.product_part_list).getVisibility());
		assertEquals(View.VISIBLE, part.findViewById(R.id.img_product_part_no_result).getVisibility());
	}

	@Test
	public void productLineAndTopBars() throws Exception {
		ProductLine line = open(ProductLine.class);
		ListView list = line.findViewById(R.id.product_line_list);
		assertEquals(List.of("Microcontrollers", "Microprocessors"), texts(list, R.id.text_content));
		clickRow(list, 1);
		// Row 1 opens ProductFamily with the microprocessor path in its bundle.
		assertEquals("/products/microprocessors/", next(line, ProductFamily.class).getBundleExtra("data").getString("PATH"));

		// On ProductLine, the product top-bar button starts ProductFamily and the application
		// button starts MainApplication.
		tap(line.findViewById(R.id.btn_product_topbar_product));
		next(line, ProductFamily.class);
		tap(line.findViewById(R.id.btn_product_topbar_application));
		next(line, MainApplication.class);

		MainApplication application = open(MainApplication.class);
		tap(application.findViewById(R.id.btn_product_topbar_product));
		next(application, ProductFamily.class);
		// Tapping the application tab while already on MainApplication still starts
		// MainApplication again.
		tap(application.findViewById(R.id.btn_product_topbar_application));
		next(application, MainApplication.class);
	}

	@Test
	public void parametricFiltersTheFamilysParts() throws Exception {
		Parametric parametric = open(Parametric.class, data("PATH", "/products/microcontrollers/ac100/", "TITLE", "AC100 Family"));
		ListView columns = parametric.findViewById(R.id.parametric_list);
		List<String> titles = texts(columns, R.id.textview_parametric_list_title);
		// Column order is not asserted, so the titles are compared as sets and the Package and
		// Voltage positions are looked up by name.
		assertEquals(new TreeSet<String>(List.of("Flash (KB)", "Voltage (V)", "Package")), new TreeSet<String>(titles));
		int pack = titles.indexOf("Package"), voltage = titles.indexOf("Voltage (V)");

		clickRow(columns, pack);
		AlertDialog packages = dialog();
		// Package values keep the data's order, not alphabetical order.
		assertEquals(List.of("LQFP48", "QFN33", "LQFP64", "LQFP100"), items(packages));
		packages.getListView().setItemChecked(0, true);
		tap(packages.getButton(DialogInterface.BUTTON_POSITIVE));
		// Ticking item 0 and pressing the positive button sets the Package condition to LQFP48,
		// shown in that row.
		assertEquals("LQFP48", text(row(columns, pack), R.id.textview_parametric_list_condition));

		clickRow(columns, voltage);
		AlertDialog voltages = dialog();
		// A blank voltage value is offered as the item Empty, first in the list.
		assertEquals(List.of("Empty", "1.8-3.6", "2.5-5.5"), items(voltages));
		// Item 2 picks 2.5-5.5. Both conditions then apply together, leaving only AC1001 and
		// AC1011.
		voltages.getListView().setItemChecked(2, true);
		tap(voltages.getButton(DialogInterface.BUTTON_POSITIVE));

		tap(parametric.findViewById(R.id.btn_parametric_filter));
		ProductPart part = open(ProductPart.class, next(parametric, ProductPart.class));
		assertEquals(List.of("AC1001", "AC1011"), texts(part.findViewById(R.id.product_part_list), R.id.textview_part_list_partNo));

		// a blank value, shown as "Empty", filters the parts whose value is blank
		Parametric blank = open(Parametric.class, data("PATH", "/products/microcontrollers/ac100/", "TITLE", "AC100 Family"));
		// A new Parametric screen starts with no conditions, so only the blank voltage applies. It
		// reuses the voltage index from the first screen, so both screens must list their columns
		// in the same order.
		clickRow(blank.findViewById(R.id.parametric_list), voltage);
		// dialog() returns the latest dialog, so both calls reach the voltage dialog just opened.
		dialog().getListView().setItemChecked(0, true);
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		tap(blank.findViewById(R.id.btn_parametric_filter));
		part = open(ProductPart.class, next(blank, ProductPart.class));
		assertEquals(List.of("AC1002"), texts(part.findViewById(R.id.product_part_list), R.id.textview_part_list_partNo));
	}

	/**
	 * Collects each list item's toString in adapter order, which is the order the dialog shows.
	 */
	static List<String> items(AlertDialog dialog) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
			items.add(dialog.getListView().getAdapter().getItem(i).toString());
		}
		return items;
	}
}
