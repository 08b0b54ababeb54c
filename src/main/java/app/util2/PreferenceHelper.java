/*
 * Holds the app's default SharedPreferences, created at class load from MainApplication's context,
 * and reads int values from it.
 */
package app.util2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welralix.MainApplication;

public class PreferenceHelper {

	/**
	 * Built during class initialization, so MainApplication's context must already be available
	 * before this class is first touched.
	 */
	public static SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext());

	static {
		prefs.edit();
	}

	public static int getPrefInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

}
