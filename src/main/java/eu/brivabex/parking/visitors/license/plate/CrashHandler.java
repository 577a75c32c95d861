/*
 * Installed as an uncaught exception handler, it logs the failure with the thread's name and id
 * and records a crash flag in the default shared preferences. It then hands the exception on to
 * the handler it wraps, which must not be null.
 */
package eu.brivabex.parking.visitors.license.plate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Logs uncaught exceptions, remembers that the app has crashed and then passes the exception
 * on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Context context;

	private final Thread.UncaughtExceptionHandler defaultHandler;

	private static final String TAG = "CrashHandler";

	public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler, Context context) {
		this.defaultHandler = defaultHandler;
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		Log.e(TAG, "Unhandled exception on thread: " + thread.getName() + " [" + thread.getId() + "]", e);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		// The flag is only ever set to true here and is never cleared.
		editor.putBoolean("app_has_crashed", true);
		editor.apply();
		defaultHandler.uncaughtException(thread, e);
	}
}
