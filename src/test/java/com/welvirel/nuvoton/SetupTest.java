/*
 * Exercises the Setup screen after a first start, with Wi-Fi switched off before each test. Each
 * test taps a Setup button, then opens Setup again from the Intent that the tap started, so that
 * it can check the saved state. Which option is chosen is read from text colours and from whether
 * the switch and update layouts are shown. Downloading or updating a language works only after the
 * in-app network switch is turned on; until then a toast tip appears. The language in use is
 * checked through the first news title that NewsList shows.
 */
package com.welvirel.nuvoton;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.welvirel.nuvoton.activity.Download;
import com.welvirel.nuvoton.activity.Logo;
import com.welvirel.nuvoton.activity.Main;
import com.welvirel.nuvoton.activity.NewsList;
import com.welvirel.nuvoton.activity.Setup;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The network setting, the languages and the update of the current one. */
public class SetupTest extends AppTestBase {

	/**
	 * Runs before every test, so each one begins with the English data present and Wi-Fi disabled,
	 * which is why the download buttons first give the Wi-Fi tip.
	 */
	@Before
	public void download() throws Exception {
		firstStart();
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
	}

	/**
	 * Shared by the tests to tell which button of a pair is chosen: the chosen one is drawn white.
	 */
	static int color(Setup setup, int id) {
		return ((TextView) setup.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void networkSettingToggles() throws Exception {
		Setup setup = open(Setup.class);
		int white = setup.getColor(R.color.white);
		// A white "off" button means the network setting starts off.
		assertEquals(white, color(setup, R.id.btn_setup_network_off));
		tap(setup.findViewById(R.id.btn_setup_network_on));
		// Toggling the setting starts Setup again, and the new instance is opened from that Intent
		// so that it shows the saved choice.
		Setup on = open(Setup.class, next(setup, Setup.class));
		assertEquals(white, color(on, R.id.btn_setup_network_on));
		assertEquals(on.getColor(R.color.textview_content), color(on, R.id.btn_setup_network_off));
		tap(on.findViewById(R.id.btn_setup_network_off));
		assertEquals(white, color(open(Setup.class, next(on, Setup.class)), R.id.btn_setup_network_off));
	}

	@Test
	public void downloadAndSwitchLanguages() throws Exception {
		Setup setup = open(Setup.class);
		// English is in use, so its label takes the title colour, and both switch buttons stay
		// hidden while only one language is present.
		assertEquals(setup.getColor(R.color.textview_title), color(setup, R.id.textview_setup_locale_en));
		assertEquals(View.GONE, setup.findViewById(R.id.btn_setup_switch_en).getVisibility());
		assertEquals(View.GONE, setup.findViewById(R.id.btn_setup_switch_zhTW).getVisibility());
		tap(setup.findViewById(R.id.btn_setup_download_zhTW));
		// With the network setting off, the download goes no further than this toast.
		assertEquals(setup.getString(R.string.setup_wifi_unable_tip), ShadowToast.getTextOfLatestToast());

		tap(setup.findViewById(R.id.btn_setup_network_on));
		Setup on = open(Setup.class, next(setup, Setup.class));
		tap(on.findViewById(R.id.btn_setup_download_zhTW));
		Intent toDownload = next(on, Download.class);
		// The chosen language travels in the "data" bundle under WEBSITELOCALE.
		assertEquals("zh_TW", toDownload.getBundleExtra("data").getString("WEBSITELOCALE"));
		completes(open(Download.class, toDownload));

		Setup after = open(Setup.class);
		// After the download, zh_TW becomes the language in use and its own switch button is
		// hidden.
		assertEquals(after.getColor(R.color.textview_title), color(after, R.id.textview_setup_locale_zhTW));
		assertEquals(View.GONE, after.findViewById(R.id.btn_setup_switch_zhTW).getVisibility());
		assertEquals("AC200 樣品出貨", newsTitle());
		tap(after.findViewById(R.id.btn_setup_switch_en));
		// Switching the language starts Logo, and the news then comes from the English data.
		next(after, Logo.class);
		assertEquals("AC200 samples ship", newsTitle());

		Setup english = open(Setup.class);
		tap(english.findViewById(R.id.btn_setup_switch_zhTW));
		next(english, Logo.class);
		// Logo is opened and whatever screen it starts is followed, before the zh_TW title is
		// checked.
		next(open(Logo.class));
		assertEquals("AC200 樣品出貨", newsTitle());
	}

	/**
	 * Also used by StartTest; reads the title of list row 1 from NewsList, which reflects the
	 * language and data in use.
	 */
	static String newsTitle() {
		return text(row(open(NewsList.class).findViewById(R.id.list_view), 1), R.id.text_news_title);
	}

	@Test
	public void updateOfTheCurrentLanguage() throws Exception {
		assertEquals(View.GONE, open(Setup.class).findViewById(R.id.layout_setup_update).getVisibility());
		// Once the site data is newer, Logo asks about an update; declining it leads to Main, and
		// Setup then offers the update layout.
		editableSite();
		Logo logo = open(Logo.class);
		tap(dialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
		next(logo, Main.class);
		Setup setup = open(Setup.class);
		assertEquals(View.VISIBLE, setup.findViewById(R.id.layout_setup_update).getVisibility());
		tap(setup.findViewById(R.id.btn_setup_locale_update));
		assertEquals(setup.getString(R.string.setup_wifi_unable_tip), ShadowToast.getTextOfLatestToast());

		tap(setup.findViewById(R.id.btn_setup_network_on));
		Setup on = open(Setup.class, next(setup, Setup.class));
		tap(on.findViewById(R.id.btn_setup_locale_update));
		Intent update = next(on, Download.class);
		assertEquals("en", update.getBundleExtra("data").getString("WEBSITELOCALE"));
		// The update request names the current language and sets DOWNLOAD_TYPE to UPDATE, not
		// DOWNLOAD.
		assertEquals("UPDATE", update.getBundleExtra("data").getString("DOWNLOAD_TYPE"));
	}
}
