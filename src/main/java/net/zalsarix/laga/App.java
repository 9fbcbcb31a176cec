/*
 * Application class holding process-wide constants and flags; PREFS_NAME is the SharedPreferences
 * file FavoritePlantProvider stores favorites in.
 */
package net.zalsarix.laga;

import android.app.Application;

public class App extends Application { 
	public final static String PREFS_NAME = "net.zalsarix.laga";
	public final static String PRODUCT_NAME = "net.zalsarix.laga";
	public static boolean isSplashOpen = false;
	public static long startTime = 0;
	public String udid = null;
	public boolean bRefresh = false;
	public static final String LOG_TAG = "App";
}
