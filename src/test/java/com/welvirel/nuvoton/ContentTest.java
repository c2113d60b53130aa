/*
 * Checks that the content screens show the downloaded data and pass the right intents on. It
 * covers the application tree down to a series' parts, the news and event lists with their details
 * and outbound link, the about titles with their overview page, and the footer layout. Each test
 * opens a screen, reads list rows or web view HTML, clicks a row or button, then opens the started
 * intent as the next screen. Every step therefore depends on the one before it.
 */
package com.welvirel.nuvoton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvirel.nuvoton.activity.AboutNuvoton;
import com.welvirel.nuvoton.activity.EventDetail;
import com.welvirel.nuvoton.activity.EventList;
import com.welvirel.nuvoton.activity.Footer;
import com.welvirel.nuvoton.activity.MainApplication;
import com.welvirel.nuvoton.activity.NewsDetail;
import com.welvirel.nuvoton.activity.NewsList;
import com.welvirel.nuvoton.activity.Overview;
import com.welvirel.nuvoton.activity.ProductPart;
import com.welvirel.nuvoton.activity.SubApplication;
import com.welvirel.nuvoton.activity.SubApplicationDetail;
import com.welvirel.nuvoton.activity.SubApplicationSeries;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Applications, news, events, about and the footer. */
public class ContentTest extends AppTestBase {

	/**
	 * Every test reads the filled database, so the first-start download runs before each one; the
	 * base class's teardown closes and clears the database afterwards.
	 */
	@Before
	public void download() throws Exception {
		firstStart();
	}

	@Test
	public void applicationsDownToTheirSeriesParts() throws Exception {
		MainApplication main = open(MainApplication.class);
		ListView list = main.findViewById(R.id.main_application_list);
		// Row order follows the downloaded data, so a change in that data or in the list's query
		// order fails here.
		assertEquals(List.of("Home Appliances", "Industrial Control"), texts(list, R.id.text_content));
		clickRow(list, 0);
		SubApplication sub = open(SubApplication.class, next(main, SubApplication.class));
		ListView subList = sub.findViewById(R.id.sub_application_list);
		assertEquals(List.of("Refrigerator", "Washing Machine"), texts(subList, R.id.text_content));
		// Position 1 is the second row, Washing Machine, whose detail is checked next.
		clickRow(subList, 1);
		SubApplicationDetail detail = open(SubApplicationDetail.class, next(sub, SubApplicationDetail.class));
		assertEquals("Washing Machine", text(detail.getWindow().getDecorView(), R.id.textview_subapp_title));
		String overview = html(detail, R.id.webView_subapp_overview);
		// The image placeholder must be replaced by an inline base64 PNG. A raw %(imgPosition1)
		// token left in the HTML means the substitution did not run.
		assertTrue(overview.contains("Inverter motor drives") && overview.contains("data:image/png;base64,"));
		assertFalse(overview.contains("%(imgPosition1)"));

		// The series entry is a plain button, so it is tapped rather than clicked as a list row.
		tap(detail.findViewById(R.id.btn_subapp_series_entry));
		SubApplicationSeries series = open(SubApplicationSeries.class, next(detail, SubApplicationSeries.class));
		ListView seriesList = series.findViewById(R.id.subapp_series_list);
		// AC200 is listed before AC100 here, so this list is not in name order.
		assertEquals(List.of("AC200 Motor Series", "AC100 Basic Series"), texts(seriesList, R.id.text_content));
		clickRow(seriesList, 0);
		ProductPart part = open(ProductPart.class, next(series, ProductPart.class));
		// Row 0 of the series list was the AC200 series, so its parts are AC2001 and AC2002.
		assertEquals(List.of("AC2001", "AC2002"), texts(part.findViewById(R.id.product_part_list), R.id.textview_part_list_partNo));
	}

	@Test
	public void newsAndEvents() throws Exception {
		NewsList news = open(NewsList.class);
		ListView list = news.findViewById(R.id.list_view);
		assertEquals("2026-03-10", text(row(list, 0), R.id.text_news_releaseDate));
		// The row shows the title cut short and ending in three dots, while the detail screen
		// below shows it in full.
		assertEquals("Acme opens a new design centre...", text(row(list, 0), R.id.text_news_title));
		assertEquals("A new centre for low-power designs.", text(row(list, 0), R.id.text_news_content));
		assertEquals("AC200 samples ship", text(row(list, 1), R.id.text_news_title));
		clickRow(list, 0);
		NewsDetail detail = open(NewsDetail.class, next(news, NewsDetail.class));
		assertEquals("Acme opens a new design centre for low-power microcontrollers",
				text(detail.getWindow().getDecorView(), R.id.textview_news_detail_title));
		assertTrue(html(detail, R.id.webView_news_detail_content).contains("battery devices"));

		// The top bars swap screens: Event starts from news and News starts from events. Each is
		// checked only by the intent it starts.
		tap(news.findViewById(R.id.btn_new_event_top_bar_event));
		EventList events = open(EventList.class, next(news, EventList.class));
		tap(events.findViewById(R.id.btn_new_event_top_bar_news));
		next(events, NewsList.class);
		ListView eventList = events.findViewById(R.id.event_list);
		// The event list reuses the news row's date view id.
		assertEquals("2026-04-14", text(row(eventList, 0), R.id.text_news_releaseDate));
		clickRow(eventList, 0);
		EventDetail event = open(EventDetail.class, next(events, EventDetail.class));
		assertEquals("Embedded Systems Fair", text(event.getWindow().getDecorView(), R.id.textview_event_detail_title));
		String overview = html(event, R.id.webView_event_detail_overview);
		// The detail HTML labels each field in bold and joins the start and end dates with a
		// tilde. The first assert prints the HTML if it fails.
		assertTrue(overview, overview.contains("<b>Date: </b>2026-04-14 ~ 2026-04-16"));
		assertTrue(overview.contains("<b>Location: </b>Nuremberg Exhibition Centre"));
		assertTrue(overview.contains("<b>Booth: </b>Hall 4, Booth 210") && overview.contains("live demos"));
		tap(event.findViewById(R.id.btn_event_detail_link_to_website));
		Intent web = next(event);
		// The website link is the site base URL from the system property, plus the event's path
		// and an English locale query.
		assertEquals(System.getProperty("nuvoton.webSite") + "/events/event-1/?__locale=en", web.getDataString());
	}

	@Test
	public void aboutTitlesOpenTheirOverview() throws Exception {
		AboutNuvoton about = open(AboutNuvoton.class);
		ListView list = about.findViewById(R.id.list_view);
		assertEquals(List.of("Company Profile", "Quality"), texts(list, R.id.text_content));
		clickRow(list, 1);
		Overview overview = open(Overview.class, next(about, Overview.class));
		assertEquals("Quality", text(overview.getWindow().getDecorView(), R.id.textView_overview_title));
		String content = html(overview, R.id.webView_overview_content);
		// Three pieces after the split mean the base64 marker occurs twice, so the overview holds
		// two inline images.
		assertTrue(content.contains("Every part is tested.") && content.split("data:image/png;base64,").length == 3);
	}

	@Test
	public void footerShowsItsLayout() {
		// Footer is opened without extras; its content root must hold exactly one child, the
		// inflated LinearLayout.
		ViewGroup content = open(Footer.class).findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		assertTrue(content.getChildAt(0) instanceof LinearLayout);
	}
}
