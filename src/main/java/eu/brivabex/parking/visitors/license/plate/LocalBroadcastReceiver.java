/*
 * Handles sign-out and dismiss broadcasts that carry a card identity and a notification id.
 * Sign-out uses findCard to look up the stored card by its UUID. It then starts the card's
 * SignOutTask when the network is up, or shows a toast otherwise, and cancels the notification.
 * Dismiss only cancels the notification. The action and extra names all come from
 * NotificationHelper.actionFor.
 */
package eu.brivabex.parking.visitors.license.plate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.util.UUID;

public class LocalBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "LocalBroadcastReceiver";

    public static final String ACTION_SIGN_OUT = NotificationHelper.actionFor("sign_out");
    public static final String ACTION_DISMISS = NotificationHelper.actionFor("dismiss");
    public static final String EXTRA_IDENTITY = NotificationHelper.actionFor("identity");
    /**
     * Same derived key that CancelNotificationSyncJob uses for its job extra.
     */
    public static final String EXTRA_NOTIFICATION_IDENTITY = NotificationHelper.actionFor("notification_identity");

    /**
     * Scans stored cards 0 to card_count - 1 for a matching identity and returns null when none
     * match. Every index in that range needs a parseable identity entry, or UUID.fromString throws
     * IllegalArgumentException. Text fields are decrypted for this device, and the city defaults
     * to 4.
     */
    private static ParkingSession findCard(Context context, UUID cardIdentity) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        int count = sharedPreferences.getInt("card_count", 0);
        for (int i = 0; i < count; i++) {
            String index = String.valueOf(i);
            // Cards are stored under indexed keys. For i = 2, this reads identity_2, and the
            // fields below read friendly_name_2, password_2 and so on.
            UUID uuid = UUID.fromString(sharedPreferences.getString("identity_" + index, ""));
            if (cardIdentity.equals(uuid)) {
                String friendlyName = FavoriteAdapter.decryptForDevice(context,
                        sharedPreferences.getString("friendly_name_" + index, ""));

                String identifier = FavoriteAdapter.decryptForDevice(context,
                        sharedPreferences.getString("identifier_" + index, ""));
                String password = FavoriteAdapter.decryptForDevice(context,
                        sharedPreferences.getString("password_" + index, ""));
                String licensePlate = FavoriteAdapter.decryptForDevice(context,
                        sharedPreferences.getString("license_plate_" + index, ""));
                int cityIdentity = sharedPreferences.getInt("card_city_identity_" + index, 4);
                // Reuses the stored UUID, so the returned session keeps the card's identity.
                return new ParkingSession(uuid, friendlyName, identifier, password, licensePlate, cityIdentity);
            }
        }

        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Received a message.....: " + context);

        String action = intent.getAction();

        // The action must not be null, since equals is called on it; any other action is ignored.
        if (action.equals(ACTION_SIGN_OUT)) {
            // The identity extra must be a valid UUID string, or UUID.fromString throws. When no
            // stored card matches, nothing happens and the notification stays.
            ParkingSession card = findCard(context, UUID.fromString(intent.getStringExtra(EXTRA_IDENTITY)));
            if (card != null) {
                if (ParkingSession.isNetworkAvailable(context)) {
                    ParkingSession.SignOutTask recallTask = card.new SignOutTask(context);
                    recallTask.execute(card);
                } else {
                    Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
                }

                // A missing id is passed on as -1. The notification is cancelled whether or not
                // the sign-out task started.
                int notificationIdentity = intent.getIntExtra(EXTRA_NOTIFICATION_IDENTITY, -1);

                NotificationHelper.cancelNotification(context, notificationIdentity);
            }

        } else if (action.equals(ACTION_DISMISS)) {
            int notificationIdentity = intent.getIntExtra(EXTRA_NOTIFICATION_IDENTITY, -1);

            NotificationHelper.cancelNotification(context, notificationIdentity);
        }
    }
}
