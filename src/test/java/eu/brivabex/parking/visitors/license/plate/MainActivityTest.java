package eu.brivabex.parking.visitors.license.plate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final int MENU_ADD = 1;

	@Rule
	public final Host host = new Host();

	@Test
	public void addedCardIsStoredEncryptedAndCachesItsCity() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).clickMenuItem(MENU_ADD);
		EditFavoriteActivity editor = startedEditor(main);
		((Spinner) editor.findViewById(R.id.spinner_Cities)).setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		type(editor, R.id.editText_FriendlyName, "Visitor");
		type(editor, R.id.editText_Identifier, "resident-9");
		type(editor, R.id.editText_Password, "pw9");
		type(editor, R.id.editText_LicensePlate, "AB-123-C");
		close(main, editor, R.id.actionbar_done);

		assertNotEquals("Visitor", PreferenceManager.getDefaultSharedPreferences(Host.context()).getString("friendly_name_0", ""));
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		FavoriteViews row = Host.row(again, 0);
		assertEquals("Visitor", row.nameView.getText().toString());
		assertEquals(9, row.card.cityIdentity);

		// The next card starts in Leiden with its cached identifier and password; Cancel adds nothing.
		shadowOf(again).clickMenuItem(MENU_ADD);
		editor = startedEditor(again);
		assertEquals("Leiden", ((Cities.City) ((Spinner) editor.findViewById(R.id.spinner_Cities)).getSelectedItem()).name);
		assertEquals("resident-9", text(editor, R.id.editText_Identifier));
		assertEquals("pw9", text(editor, R.id.editText_Password));
		close(again, editor, R.id.actionbar_cancel);
		assertEquals("Visitor", storedLabels());
	}

	@Test
	public void editedCardIsRebound() throws Exception {
		Host.addCard("Visitor", "AB-123-C");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		FavoriteViews row = Host.row(main, 0);
		ListView listView = (ListView) main.findViewById(R.id.listView_Cards);
		listView.performItemClick(listView.getChildAt(0), 0, 0);
		EditFavoriteActivity editor = startedEditor(main);
		assertEquals("AB-123-C", text(editor, R.id.editText_LicensePlate));
		type(editor, R.id.editText_LicensePlate, "XY-987-Z");
		close(main, editor, R.id.actionbar_done);

		assertEquals("XY-987-Z", row.licensePlateView.getText().toString());
		assertEquals("XY-987-Z", ((ParkingSession) new FavoriteAdapter(Host.context()).getItem(0)).licensePlate);
	}

	@Test
	public void contextMenuMovesAndDeletes() throws Exception {
		Host.addCard("First", "AA-111-A");
		Host.addCard("Second", "BB-222-B");
		Host.addCard("Third", "CC-333-C");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		chooseFromContextMenu(main, 1, 0);
		assertEquals("Second First Third", storedLabels());
		chooseFromContextMenu(main, 1, 1);
		assertEquals("Second Third First", storedLabels());
		chooseFromContextMenu(main, 0, 2);
		assertEquals("Third First", storedLabels());
		assertEquals("Third", Host.row(main, 0).nameView.getText().toString());
	}

	@Test
	public void notificationDismissKeepsTheParkingAndSignOutStopsIt() throws Exception {
		ParkingSession card = Host.addCard("Visitor", "AB-123-C");
		Host.park(Robolectric.setupActivity(MainActivity.class));
		int job = NotificationHelper.getRequestCode(card.sessionId.hashCode());

		notifications().get(0).actions[1].actionIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(notifications().isEmpty());
		assertFalse(JobManager.instance().cancel(job));
		assertTrue(ParkingSession.call(Host.context(), "check", card).getJSONObject("parked").has("AB-123-C"));

		card.notifyParked(Host.context(), System.currentTimeMillis() + 60000);
		notifications().get(0).actions[0].actionIntent.send();
		Host.await(() -> "Parking stopped".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(notifications().isEmpty());
		assertFalse(ParkingSession.call(Host.context(), "check", card).getJSONObject("parked").has("AB-123-C"));
	}

	@Test
	public void scheduledCancelJobRemovesTheNotificationWhenDue() {
		ParkingSession card = new ParkingSession("Visitor", "resident-1", "secret", "AB-123-C", 4);
		// Due in a minute: the job's window opens 30 seconds before and closes 30 seconds after.
		card.notifyParked(Host.context(), System.currentTimeMillis() + 60000);
		int job = NotificationHelper.getRequestCode(card.sessionId.hashCode());
		JobInfo scheduled = Host.context().getSystemService(JobScheduler.class).getPendingJob(job);
		assertEquals(30000, scheduled.getMinLatencyMillis(), 1000);
		assertEquals(90000, scheduled.getMaxExecutionDelayMillis(), 1000);
		assertEquals(1, notifications().size());

		assertSame(Job.Result.SUCCESS, runAsTheSchedulerDoes(job));
		assertTrue(notifications().isEmpty());
		assertSame(Job.Result.FAILURE, runAsTheSchedulerDoes(
				new JobRequest.Builder("CancelNotificationSyncJob").setExecutionWindow(1, 2).build().schedule()));
	}

	/** What the library's PlatformJobService does when the platform starts the job. */
	private static Job.Result runAsTheSchedulerDoes(int job) {
		JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformJobService.class), new JobCat("test"), job);
		return common.executeJobRequest(common.getPendingRequest(true, true), null);
	}

	@Test
	public void crashIsRecordedAndPassedOn() {
		Throwable[] passedOn = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
		Host.context().onCreate();
		RuntimeException crash = new RuntimeException("crash");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(Host.context()).getBoolean("app_has_crashed", false));
		assertSame(crash, passedOn[0]);
	}

	private static EditFavoriteActivity startedEditor(MainActivity main) {
		EditFavoriteActivity editor = Robolectric.buildActivity(EditFavoriteActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return editor;
	}

	/** Presses Done or Cancel and hands the result to the card list. */
	private static void close(MainActivity main, EditFavoriteActivity editor, int button) {
		editor.getSupportActionBar().getCustomView().findViewById(button).performClick();
		shadowOf(main).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	private static void chooseFromContextMenu(MainActivity main, int position, int item) {
		Host.row(main, 0);
		((ListView) main.findViewById(R.id.listView_Cards)).getChildAt(position).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static void type(EditFavoriteActivity editor, int field, String value) {
		((EditText) editor.findViewById(field)).setText(value);
	}

	private static String text(EditFavoriteActivity editor, int field) {
		return ((EditText) editor.findViewById(field)).getText().toString();
	}

	private static String storedLabels() {
		FavoriteAdapter cards = new FavoriteAdapter(Host.context());
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < cards.getCount(); i++) {
			labels.append(i > 0 ? " " : "").append(((ParkingSession) cards.getItem(i)).label);
		}
		return labels.toString();
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) Host.context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}
}
