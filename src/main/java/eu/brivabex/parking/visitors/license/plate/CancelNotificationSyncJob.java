package eu.brivabex.parking.visitors.license.plate;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.evernote.android.job.c_2;

import java.util.concurrent.TimeUnit;

public class CancelNotificationSyncJob extends c_2 {
    private static final String TAG = "d";
    private static final String EXTRA_NOTIFICATION_IDENTITY = NotificationHelper.actionFor("notification_identity");
    private final Context context;

    public CancelNotificationSyncJob(Context context) {
        this.context = context;
    }

    /**
     * Schedules a one-off job that cancels the notification near when and returns the job id for
     * cancelJob. Example: when = 60000 gives a window of 30000 to 90000.
     */
    public static int scheduleCancelJob(int notificationIdentity, long when) {
        com.evernote.android.job.a.a.b extras = new com.evernote.android.job.a.a.b();
        extras.a.put(EXTRA_NOTIFICATION_IDENTITY, notificationIdentity);

        // The job may run up to 30 seconds before or after the requested time.
        long windowMillis = TimeUnit.SECONDS.toMillis(30);
        long startMillis = when - windowMillis;
        long endMillis = when + windowMillis;
        com.evernote.android.job.m.b builder = new com.evernote.android.job.m.b("CancelNotificationSyncJob")
                .a(startMillis, endMillis);
        builder.p = new com.evernote.android.job.a.a.b(extras);
        builder.j = false;
        builder.k = false;
        builder.o = com.evernote.android.job.m.c.ANY;
        builder.i_2 = false;
        builder.r = false;
        int jobIdentity = builder.a().g();

        return jobIdentity;
    }

    /**
     * -1 stands for no scheduled job and is skipped.
     */
    public static void cancelJob(int jobIdentity) {
        if (jobIdentity != -1) {
            boolean result = com.evernote.android.job.i.a().c(jobIdentity);
            new StringBuilder("Schedule job with ID: ").append(jobIdentity)
                    .append(" canceled successfully: ").append(result);
        }
    }

    /**
     * Returns FAILURE when the notification identity is missing or not an Integer. Otherwise it
     * cancels that notification and returns SUCCESS.
     */
    @Override
    public final c_2.b a(c_2.a params) {
        new StringBuilder("Run job with params: ").append(params.toString());

        // Load the extras from the job request when they are not cached yet.
        if (params.b == null) {
            com.evernote.android.job.m request = params.a;
            if (request.e_3.p == null && !TextUtils.isEmpty(request.e_3.q)) {
                request.e_3.p = com.evernote.android.job.a.a.b.a(request.e_3.q);
            }
            params.b = request.e_3.p;
            // Falls back to empty extras, so the lookup below yields null and the job reports
            // FAILURE.
            if (params.b == null) {
                params.b = new com.evernote.android.job.a.a.b();
            }
        }
        com.evernote.android.job.a.a.b extras = params.b;
        Object value = extras.a.get(EXTRA_NOTIFICATION_IDENTITY);
        int notificationIdentity;
        // Only an Integer is accepted. Any other stored type is treated like a missing value.
        if (value instanceof Integer) {
            notificationIdentity = (Integer) value;
        } else {
            notificationIdentity = -1;
        }

        if (notificationIdentity == -1) {
            return c_2.b.FAILURE;
        } else {
            NotificationManagerCompat.from(context).cancel(notificationIdentity);
            return c_2.b.SUCCESS;
        }
    }
}
