package com.welvirel.nuvoton;

import static org.junit.Assert.assertEquals;

import com.welvirel.nuvoton.util.LocaleUtil;

import org.junit.Test;

/** The mapping from device locales to the app's locales and the site's language codes. */
public class LocaleUtilTest {

	@Test
	public void deviceLocalesMapToTheSitesLanguages() {
		// Hong Kong and Traditional Chinese map to zh_TW, Simplified to zh, and an unlisted
		// language such as French falls back to en.
		String[][] cases = { { "zh_HK", "zh_TW" }, { "zh_TW_#Hant", "zh_TW" }, { "zh_CN", "zh" }, { "de_DE", "de" }, { "ja_JP", "ja" }, { "fr_FR", "en" } };
		for (String[] c : cases) {
			assertEquals(c[0], c[1], LocaleUtil.getWebSiteLocale(LocaleUtil.strToLocale(c[0])));
		}
	}
}
