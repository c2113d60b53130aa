/*
 * Follows the app's start through Logo, Download, Advertisement and Main against a locally served
 * HTTP site. Each test drives a screen, takes the Intent it started and opens the next screen from
 * it, checking the bundle extras, dialog messages and stored data along the way. Some tests
 * rewrite or delete the site's data files, or stop the site, to reach the update, broken-record,
 * no-ad and offline paths. A test that stops the site starts it again in a finally block at the
 * nuvoton.webSite address, so the tests after it find the site running.
 */
package com.welvirel.nuvoton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.welvirel.nuvoton.activity.Advertisement;
import com.welvirel.nuvoton.activity.Download;
import com.welvirel.nuvoton.activity.Logo;
import com.welvirel.nuvoton.activity.Main;
import com.welvirel.nuvoton.db.DBHelper;
import com.welvirel.nuvoton.db.SetupDAO;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start, the download, the ad, the update notice and the offline notices. */
public class StartTest extends AppTestBase {

	@Test
	public void firstStartDownloadsEnglishThenOpensLogo() throws Exception {
		// With no stored data, Logo goes straight to Download, asking for English with type
		// DOWNLOAD.
		Logo logo = open(Logo.class);
		Intent toDownload = next(logo, Download.class);
		assertEquals("en", toDownload.getBundleExtra("data").getString("WEBSITELOCALE"));
		assertEquals("DOWNLOAD", toDownload.getBundleExtra("data").getString("DOWNLOAD_TYPE"));

		Download download = open(Download.class, toDownload);
		completes(download);
		// Every table of EN_TABLES must hold at least one row; the table name is the failure
		// message.
		for (String table : EN_TABLES) {
			Cursor c = DBHelper.getDataBase(download).rawQuery("SELECT COUNT(*) FROM " + table, null);
			c.moveToFirst();
			assertTrue(table, c.getInt(0) > 0);
			c.close();
		}
		// Status "Y" marks the English data as fully downloaded.
		assertEquals("Y", new SetupDAO(DBHelper.getDataBase(download)).getStatus("en"));
	}

	@Test
	public void laterStartShowsTheAdOnceThenMain() throws Exception {
		firstStart();
		Advertisement ad = open(Advertisement.class, next(open(Logo.class), Advertisement.class));
		// The ad page is loaded for the language in use.
		assertTrue(shadowOf((WebView) ad.findViewById(R.id.webview_ad)).getLastLoadedUrl().endsWith("/hq/app/ad.html?__locale=en"));
		tap(ad.findViewById(R.id.img_ad_skip));
		next(ad, Main.class);

		// A second start skips the ad and opens Main directly, so the ad is shown once.
		next(open(Logo.class), Main.class);
	}

	@Test
	public void newerSiteDataAsksToUpdate() throws Exception {
		firstStart();
		// Makes the site report data newer than the app's, so Logo asks whether to update.
		editableSite();
		Logo logo = open(Logo.class);
		AlertDialog dialog = dialog();
		assertEquals(logo.getString(R.string.new_data_update), shadowOf(dialog).getMessage().toString());
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent update = next(logo, Download.class);
		assertEquals("UPDATE", update.getBundleExtra("data").getString("DOWNLOAD_TYPE"));

		// Clears the earlier dialog, so dialog() returns the one the next Logo shows.
		ShadowAlertDialog.reset();
		Logo again = open(Logo.class);
		tap(dialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		next(again, Main.class);
	}

	@Test
	public void noNetworkAndNoDataGivesANotice() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and no stored data, Logo can only show a notice; confirming it
		// starts no screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		Logo logo = open(Logo.class);
		AlertDialog dialog = dialog();
		assertEquals(logo.getString(R.string.logo_not_connected_and_no_default_data), shadowOf(dialog).getMessage().toString());
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertNull(shadowOf(logo).getNextStartedActivity());
	}

	@Test
	public void siteUnreachableWithDataOpensMain() throws Exception {
		firstStart();
		// With the site down but data stored, Logo still reaches Main.
		site.stop();
		try {
			next(open(Logo.class), Main.class);
		} finally {
			site.start(System.getProperty("nuvoton.webSite"));
		}
	}

	@Test
	public void downloadWithTheSiteUnreachableGivesANoticeAndCloses() throws Exception {
		site.stop();
		try {
			// Download opened directly for English with the site down shows a notice, and
			// confirming it finishes the screen.
			Download download = open(Download.class, data("WEBSITELOCALE", "en", "DOWNLOAD_TYPE", "DOWNLOAD"));
			tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
			assertTrue(download.isFinishing());
		} finally {
			site.start(System.getProperty("nuvoton.webSite"));
		}
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void firstStartOnAChineseDeviceDownloadsBothAndUsesChinese() throws Exception {
		Intent toDownload = next(open(Logo.class), Download.class);
		assertEquals("zh_TW", toDownload.getBundleExtra("data").getString("EXTRA_LOCALE"));
		Download download = open(Download.class, toDownload);
		completes(download);
		SetupDAO setup = new SetupDAO(DBHelper.getDataBase(download));
		assertEquals("Y", setup.getStatus("en"));
		assertEquals("Y", setup.getStatus("zh_TW"));
		assertEquals("zh_TW", setup.getStatus(setup.LANGUAGE_USE));
	}

	@Test
	public void updateDownloadsWhatChangedAndANewAdShowsAgain() throws Exception {
		// Rewriting these files moves their modification times forward, and the site reports that
		// as newer data. The changed ad image makes the ad new again.
		File data = editableSite();
		firstStart();
		next(open(Logo.class), Advertisement.class);
		File news = new File(data, "en/news.txt");
		Files.write(news.toPath(), new String(Files.readAllBytes(news.toPath()), "UTF-8").replace("AC200 samples ship", "AC200 in volume").getBytes("UTF-8"));
		File ad = new File(data, "en/ad.txt");
		Files.write(ad.toPath(), new String(Files.readAllBytes(ad.toPath()), "UTF-8").replace("ad.png", "about2.png").getBytes("UTF-8"));

		Logo logo = open(Logo.class);
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		completes(open(Download.class, next(logo, Download.class)));
		assertEquals("AC200 in volume", SetupTest.newsTitle());
		// The ad that was already seen shows again because its record changed.
		next(open(Logo.class), Advertisement.class);
	}

	@Test
	public void aBrokenRecordLeavesTheDownloadedDataInPlace() throws Exception {
		firstStart();
		File news = new File(editableSite(), "en/news.txt");
		String records = new String(Files.readAllBytes(news.toPath()), "UTF-8");
		// A news file holding only one record without content must not replace the stored news.
		Files.write(news.toPath(), "{\"category\":\"news-9\",\"title\":\"No content\"}\n".getBytes("UTF-8"));
		next(open(Download.class, data("WEBSITELOCALE", "en", "DOWNLOAD_TYPE", "UPDATE")), Logo.class);
		assertEquals("AC200 samples ship", SetupTest.newsTitle());

		// a record cut off after good ones
		Files.write(news.toPath(), (records.replace("AC200 samples ship", "AC200 in volume") + "{\"category\":\"news-9\"\n").getBytes("UTF-8"));
		// Good records followed by a cut-off one are also rejected as a whole, so the changed
		// title is not kept.
		next(open(Download.class, data("WEBSITELOCALE", "en", "DOWNLOAD_TYPE", "UPDATE")), Logo.class);
		assertEquals("AC200 samples ship", SetupTest.newsTitle());
	}

	@Test
	public void laterStartWithoutAnAdRecordOpensMain() throws Exception {
		File data = editableSite();
		firstStart();
		// With ad.txt gone the site answers the ad check with 404, and Logo then goes straight to
		// Main.
		new File(data, "en/ad.txt").delete();
		next(open(Logo.class), Main.class);
	}
}
