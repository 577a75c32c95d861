package eu.brivabex.parking.visitors.license.plate;

import android.app.Application;

import com.evernote.android.job.JobManager;

/**
 * Start wiring: records crashes and runs the scheduled notification cancels.
 */
public class ParkingApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler(), this));
		JobManager.create(this).addJobCreator(new SyncJobCreator(this));
	}
}
