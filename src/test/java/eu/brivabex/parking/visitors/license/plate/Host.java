package eu.brivabex.parking.visitors.license.plate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.evernote.android.job.JobManager;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.security.Security;
import java.util.function.BooleanSupplier;

/**
 * The phone that Robolectric plays (an ANDROID_ID, BouncyCastle's PBEWithMD5AndDES first), and the
 * parking service stand-in with the accounts of stubs/accounts.txt, which the app is pointed at.
 */
final class Host extends ExternalResource {

	private final int port;

	HttpServer service;

	/** The service on a free port. */
	Host() {
		this(0);
	}

	Host(int port) {
		this.port = port;
	}

	static android.app.Application context() {
		return RuntimeEnvironment.getApplication();
	}

	@Override
	protected void before() throws Exception {
		// Robolectric keeps static fields from test to test, where a phone starts each process
		// afresh: the job manager of an earlier test's application goes, and this one wires its own.
		Method destroy = JobManager.class.getDeclaredMethod("destroy");
		destroy.setAccessible(true);
		destroy.invoke(JobManager.instance());
		context().onCreate();
		Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "3f2504e04f8911d3");
		Security.removeProvider("BC");
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
		service = cityparking.ParkingService.start(port, "stubs/accounts.txt");
		PreferenceManager.getDefaultSharedPreferences(context()).edit()
				.putString("service_url", "http://localhost:" + service.getAddress().getPort() + "/").apply();
	}

	@Override
	protected void after() {
		service.stop(0);
	}

	/** Stores a card of the account in stubs/accounts.txt, as the card list does. */
	static ParkingSession addCard(String label, String licensePlate) {
		ParkingSession card = new ParkingSession(label, "resident-1", "secret", licensePlate, 4);
		new FavoriteAdapter(context()).addCard(card);
		return card;
	}

	/** Parks the card of the list's first row through its toggle. */
	static FavoriteViews park(MainActivity activity) throws InterruptedException {
		FavoriteViews row = row(activity, 0);
		await(() -> row.loadingBar.getVisibility() == View.GONE);
		row.toggleButton.performClick();
		await(() -> row.statusView.getText().toString().equals("Parked"));
		return row;
	}

	static FavoriteViews row(MainActivity activity, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView listView = (ListView) activity.findViewById(R.id.listView_Cards);
		return (FavoriteViews) listView.getChildAt(position).getTag();
	}

	/** Runs the main looper until the background tasks have brought it about. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
