package eu.brivabex.parking.visitors.license.plate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParkingSessionTest {

	@Rule
	public final Host host = new Host();

	@Test
	public void detailsLoadIntoTheRow() throws Exception {
		Host.addCard("Visitor", "AB-123-C");
		FavoriteViews row = Host.row(Robolectric.setupActivity(MainActivity.class), 0);
		assertEquals("Visitor", row.nameView.getText().toString());
		assertEquals("AB-123-C", row.licensePlateView.getText().toString());
		Host.await(() -> row.loadingBar.getVisibility() == View.GONE);
		assertEquals("Not parked", row.statusView.getText().toString());
		assertEquals("Balance: 120 minutes", row.infoView.getText().toString());
		assertFalse(row.toggleButton.isChecked());
	}

	@Test
	public void startThenStopParkingChargesTheMinuteBegun() throws Exception {
		ParkingSession card = Host.addCard("Visitor", "AB-123-C");
		FavoriteViews row = Host.park(Robolectric.setupActivity(MainActivity.class));
		assertTrue(row.toggleButton.isChecked());
		assertEquals("120 min left", row.timeLeftView.getText().toString());
		List<Notification> notifications = shadowOf(notificationManager()).getAllNotifications();
		assertEquals(1, notifications.size());
		assertTrue(notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("AB-123-C parked until "));
		assertNotEquals(-1, NotificationHelper.getRequestCode(card.sessionId.hashCode()));

		row.toggleButton.performClick();
		Host.await(() -> "Parking stopped".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
		assertEquals(-1, NotificationHelper.getRequestCode(card.sessionId.hashCode()));
		// The minute begun is charged.
		assertEquals(119, ParkingSession.call(Host.context(), "check", card).getLong("balance"));
	}

	@Test
	public void credentialsCheckShowsTheBalance() throws Exception {
		EditFavoriteActivity activity = checkCredentials("secret");
		Host.await(() -> activity.findViewById(R.id.imageView_Info).getVisibility() == View.VISIBLE);
		assertEquals("Balance: 120 minutes", message(activity));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void credentialsCheckShowsWhatStoppedIt() throws Exception {
		EditFavoriteActivity wrongPassword = checkCredentials("wrong");
		Host.await(() -> wrongPassword.findViewById(R.id.imageView_Error).getVisibility() == View.VISIBLE);
		assertEquals("Wrong identifier or password", message(wrongPassword));

		host.service.stop(0);
		EditFavoriteActivity unreachable = checkCredentials("secret");
		Host.await(() -> unreachable.findViewById(R.id.imageView_Error).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, unreachable.findViewById(R.id.imageView_Info).getVisibility());

		shadowOf((ConnectivityManager) Host.context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		EditFavoriteActivity offline = checkCredentials("secret");
		assertEquals("No internet connection", message(offline));
		assertEquals(View.VISIBLE, offline.findViewById(R.id.imageView_Error).getVisibility());
	}

	private static EditFavoriteActivity checkCredentials(String password) {
		EditFavoriteActivity activity = Robolectric.setupActivity(EditFavoriteActivity.class);
		ShadowLooper.idleMainLooper();
		((EditText) activity.findViewById(R.id.editText_Identifier)).setText("resident-1");
		((EditText) activity.findViewById(R.id.editText_Password)).setText(password);
		activity.findViewById(R.id.button_TestParkingCard).performClick();
		return activity;
	}

	private static String message(EditFavoriteActivity activity) {
		return ((android.widget.TextView) activity.findViewById(R.id.textView_CredentialsTestInformation)).getText().toString();
	}

	private static NotificationManager notificationManager() {
		return (NotificationManager) Host.context().getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
