/*
 * Tracks the notification request code for each card identity. It also cancels a card's pending
 * activity intent, its visible notification and its related sync job. The mapping lives only in a
 * static in-memory SparseIntArray, so it starts empty in every new process.
 */
package eu.brivabex.parking.visitors.license.plate;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.util.SparseIntArray;

/**
 * Manages notifications.
 */
public class NotificationHelper {

    private static final String TAG = "NotificationHelper";

    /**
     * Maps the identity of a card to its associated request code.
     */
    private static final SparseIntArray requestCodes = new SparseIntArray();

    public static int getRequestCode(int cardIdentity) {
        // Returns -1 when no code is stored for the identity.
        return requestCodes.get(cardIdentity, -1);
    }

    /**
     * Builds a fully qualified action name; with this package name, actionFor("X") returns
     * eu.brivabex.parking.visitors.license.plate.action.X.
     */
    public static String actionFor(String action) {
        String packageName = "eu.brivabex.parking.visitors.license.plate";
        if (packageName.endsWith(".debug")) {
            // Remove .debug from the full package name.
            packageName = packageName.substring(0, packageName.length() - 6);
        }
        String result = packageName + ".action." + action;
        Log.d(TAG, "Action: " + action + " resolved into: " + result);
        return result;
    }

    public static void putRequestCode(int cardIdentity, int requestCode) {
        requestCodes.put(cardIdentity, requestCode);
    }

    public static boolean cancelNotification(Context context, int cardIdentity) {
        Intent activityIntent = new Intent(context, MainActivity.class);
        // The card identity itself serves as both the activity request code and the notification
        // id.
        int requestCode = cardIdentity;
        // With FLAG_NO_CREATE the call returns null instead of creating an intent, so a non-null
        // result shows that one was already pending.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode,
                activityIntent, PendingIntent.FLAG_NO_CREATE);

        boolean cancelled = pendingIntent != null;

        if (cancelled) {

            pendingIntent.cancel();

            // Remove the notification from the notification bar (dismiss it).
            NotificationManagerCompat.from(context).cancel(requestCode);
        }

        // This runs whether or not an intent was found; when no code is stored, -1 is passed on.
        int requestCodeForNotification = getRequestCode(requestCode);
        CancelNotificationSyncJob.cancelJob(requestCodeForNotification);

        requestCodes.delete(requestCode);

        return cancelled;
    }
}
