/*
 * Answers whether the device has a connected active network using ConnectivityManager, unless
 * AppFlags.assumeOnline forces isOnline to report true without checking.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppFlags;

public class NetworkUtils {
	public static boolean isOnline(@NonNull Context ctx) {
		if (AppFlags.assumeOnline) {
			return true;
		}
		return isNetworkConnected(ctx);
	}

	public static boolean isNetworkConnected(@NonNull Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		return info != null && info.isConnected();
	}

	@Nullable
	public static NetworkInfo getActiveNetworkInfo(@NonNull Context ctx) {
		// Explicit null check despite @NonNull, so a null context fails fast with a clear message.
		if (ctx == null) {
			throw new NullPointerException("context must not be null");
		}
		ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service or no active network both yield null, which
		// isNetworkConnected treats as offline.
		return connectivity == null ? null : connectivity.getActiveNetworkInfo();
	}
}
