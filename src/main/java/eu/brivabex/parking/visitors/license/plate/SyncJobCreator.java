package eu.brivabex.parking.visitors.license.plate;

import android.content.Context;

import com.evernote.android.job.c_2;

public class SyncJobCreator implements com.evernote.android.job.f {
    private static final String TAG = "c";
    private final Context context;

    public SyncJobCreator(Context context) {
        this.context = context;
    }

    /**
     * Maps a job tag to a new job and returns null for unknown tags. The tag must equal the one
     * used in CancelNotificationSyncJob.scheduleCancelJob.
     */
    @Override
    public final c_2 a(String tag) {
        switch (tag) {
            case "CancelNotificationSyncJob":
                return new CancelNotificationSyncJob(context);
            default:
                return null;
        }
    }
}
