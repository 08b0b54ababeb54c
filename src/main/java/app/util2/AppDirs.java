package app.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.welralix.MainApplication;

import java.io.File;
import java.util.Locale;

/**
 * The app's folder, its store channel and the language helpers used at start.
 */
public class AppDirs {

    /** The app's own folder on external storage, or its files folder when there is none. */
    public static File getAppDirectory() {
        Context context = MainApplication.getAppContext();
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /** The channel named by the manifest meta-data "channel", or "" when it has none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("channel") != null) {
                return info.metaData.getString("channel");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }

    public static Locale getSystemLocale() {
        Configuration config = Resources.getSystem().getConfiguration();
        return config.getLocales().get(0);
    }

    public static String getSystemLanguage() {
        return getSystemLocale().getLanguage();
    }

    /**
     * The locale of a chosen language tag such as "de" or "pt-BR"; the system locale when none was
     * chosen.
     */
    public static Locale getLocale(String language) {
        if (TextUtils.isEmpty(language)) {
            return getSystemLocale();
        }
        return Locale.forLanguageTag(language);
    }

    public static Context wrapContext(Context base, Locale locale) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
