package eu.brivabex.parking.visitors.license.plate;

import android.app.Application;

/**
 * Start wiring: records crashes and runs the scheduled notification cancels.
 */
public class ParkingApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler(), this));
		com.evernote.android.job.i.a(new SyncJobCreator(this));
	}
}
