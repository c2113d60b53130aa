/*
 * Maps the locale of the wrapped Context onto a small set of supported locales and onto the
 * language codes used for the web site. The instance methods read or replace the locale in the
 * Context's resource configuration. getLocale normalizes a locale through strToLocale, and
 * getWebSiteLocale then turns the normalized locale into one of the static code strings. The two
 * static methods need no Context.
 */
package com.welvirel.nuvoton.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

public class LocaleUtil {
	private Context context ;
	/* web site language list */
	public static String webSiteLocale_en = "en" ;
	public static String webSiteLocale_zhTW = "zh_TW" ;
	public static String webSiteLocale_zhCN = "zh" ;
	public static String webSiteLocale_ja = "ja" ;
	public static String webSiteLocale_de = "de" ;
	
	public LocaleUtil(Context context) {
		this.context = context ;
	}
	
	public void setLocale(Locale locale){
		Resources resources = context.getResources();
	    DisplayMetrics dm = resources.getDisplayMetrics();
	    Configuration config = resources.getConfiguration();
	    // The shared Configuration is changed in place, and updateConfiguration applies it so that
	    // later resource lookups use the new locale.
	    config.locale = locale;
	    resources.updateConfiguration(config, dm);
	    Log.i("LocaleUtil_setLocale", locale.toString());
	}
	
	public Locale getLocale(){
	    Resources resources = context.getResources();
	    Configuration config = resources.getConfiguration();
	    Locale locale = config.locale;
	    return getLocale(locale);
	}
	
	/**
	 * If normalizing throws, the input is returned unchanged; a null locale makes toString throw,
	 * so null comes back as null.
	 */
	public Locale getLocale(Locale locale){
		try {
			String localeStr = locale.toString();
			locale = strToLocale(localeStr);
		} catch (Exception e) {
			Log.e("LocaleUtil_getLocale", e.toString()) ;
		}
	    return locale ;
	}
	
	public String getWebSiteLocale() {
		Context applicationContext = context.getApplicationContext() ;
		// Locale.US is kept only when there is no application context.
		Locale locale = Locale.US ;
		if (applicationContext != null) {
			Resources resources = applicationContext.getResources();
			Configuration config = resources.getConfiguration();
			locale = config.locale;
		}
		return getWebSiteLocale(getLocale(locale)) ;
	}
	
	/**
	 * Comparison uses equals, so only the exact locales that strToLocale produces match.
	 * Locale.JAPAN (ja_JP) falls back to "en", while the normalized Locale.JAPANESE gives "ja".
	 */
	public static String getWebSiteLocale(Locale locale) {
		String webSiteLocale = webSiteLocale_en ;
		if ( locale.equals(Locale.TAIWAN) ) {
			webSiteLocale = webSiteLocale_zhTW ;
		} else if (locale.equals(Locale.CHINA) ) {
			webSiteLocale = webSiteLocale_zhCN ;
		} else if (locale.equals(Locale.JAPANESE) ) {
			webSiteLocale = webSiteLocale_ja ;
		} else if (locale.equals(Locale.GERMAN) ) {
			webSiteLocale = webSiteLocale_de ;
		}
		return webSiteLocale ;
	}
	
	/**
	 * Never returns null; anything unmatched becomes Locale.US. For example, "zh_HK_#Hant" splits
	 * to "zh_HK" and gives TAIWAN, "de_AT" gives GERMAN, and "zh_SG" gives US. The zh checks
	 * ignore case, but startsWith is case-sensitive.
	 */
	public static Locale strToLocale(String localeStr){
		Locale locale = null ;
		// A script tag, as in zh_TW_#Hant, is left out of the comparisons.
		localeStr = localeStr.split("_#")[0] ;
		// ja_JP en：US zh_CN zh_TW zh_HK fr
		if (localeStr.equalsIgnoreCase("zh_HK") || localeStr.equalsIgnoreCase("zh_TW")) {
			locale = Locale.TAIWAN ;
		} else if (localeStr.equalsIgnoreCase("zh_CN")) {
			locale = Locale.CHINA ;
		} else if (localeStr.startsWith("de")) {
			locale = Locale.GERMAN ;
		} else if (localeStr.startsWith("ja")) {
			locale = Locale.JAPANESE ;
		// eg. en,en_US or includes other
		} else {
			locale = Locale.US ;
		} 
	    return locale ;
	}
}
