/*
 * Schedules and runs a background job that removes a posted notification. scheduleCancelJob stores
 * the notification id in the request extras under a tag that SyncJobCreator maps back to this
 * class. onRunJob later reads that id and cancels the notification through
 * NotificationManagerCompat. cancelJob drops a pending job by the id that scheduleCancelJob
 * returned, with -1 meaning there is none.
 */
package eu.brivabex.parking.visitors.license.plate;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import java.util.concurrent.TimeUnit;

public class CancelNotificationSyncJob extends Job {
    private static final String TAG = "CancelNotificationSyncJob";
    /**
     * Equal to LocalBroadcastReceiver's EXTRA_NOTIFICATION_IDENTITY, since both come from
     * actionFor with the same argument.
     */
    private static final String EXTRA_NOTIFICATION_IDENTITY = NotificationHelper.actionFor("notification_identity");
    private final Context context;

    public CancelNotificationSyncJob(Context context) {
        this.context = context;
    }

    public static int scheduleCancelJob(int notificationIdentity, long when) {
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putInt(EXTRA_NOTIFICATION_IDENTITY, notificationIdentity);

        // The job may run up to 30 seconds before or after the requested time.
        long windowMillis = TimeUnit.SECONDS.toMillis(30);
        // The window is centered on when: for when = 60000, it runs from 30000 to 90000.
        long startMillis = when - windowMillis;
        long endMillis = when + windowMillis;
        // This tag must equal the case in SyncJobCreator.create, or create returns null for it.
        JobRequest.Builder builder = new JobRequest.Builder("CancelNotificationSyncJob")
                .setExecutionWindow(startMillis, endMillis);
        builder.setExtras(extras);
        builder.setRequiresCharging(false);
        builder.setRequiresDeviceIdle(false);
        builder.setRequiredNetworkType(JobRequest.NetworkType.ANY);
        // No device conditions are required, and setUpdateCurrent(false) leaves existing jobs
        // alone, so each call adds a further job instead of replacing one with this tag.
        builder.setRequirementsEnforced(false);
        builder.setUpdateCurrent(false);
        return builder.build().schedule();
    }

    public static void cancelJob(int jobIdentity) {
        // -1 marks that no job was scheduled, so it is skipped rather than passed to the job
        // manager.
        if (jobIdentity != -1) {
            boolean result = JobManager.instance().cancel(jobIdentity);
            Log.d(TAG, "Schedule job with ID: " + jobIdentity + " canceled successfully: " + result);
        }
    }

    @Override
    public final Job.Result onRunJob(Job.Params params) {
        Log.d(TAG, "Run job with params: " + params);

        // Empty extras when the request has none, so the lookup below yields null and the job
        // reports FAILURE.
        PersistableBundleCompat extras = params.getExtras();
        Object value = extras.get(EXTRA_NOTIFICATION_IDENTITY);
        int notificationIdentity;
        // A missing key or a non-Integer value fails the instanceof test and becomes -1, the same
        // sentinel that cancelJob skips.
        if (value instanceof Integer) {
            notificationIdentity = (Integer) value;
        } else {
            notificationIdentity = -1;
        }

        if (notificationIdentity == -1) {
            return Job.Result.FAILURE;
        } else {
            NotificationManagerCompat.from(context).cancel(notificationIdentity);
            return Job.Result.SUCCESS;
        }
    }
}
