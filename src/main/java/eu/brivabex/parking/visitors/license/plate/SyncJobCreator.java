/*
 * Maps job tags to Job instances for the job library. The CancelNotificationSyncJob case must
 * match the tag that scheduleCancelJob builds, and any other tag yields null.
 */
package eu.brivabex.parking.visitors.license.plate;

import android.content.Context;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class SyncJobCreator implements JobCreator {
    private static final String TAG = "SyncJobCreator";
    private final Context context;

    public SyncJobCreator(Context context) {
        this.context = context;
    }

    @Override
    public final Job create(String tag) {
        switch (tag) {
            case "CancelNotificationSyncJob":
                return new CancelNotificationSyncJob(context);
            default:
                return null;
        }
    }
}
