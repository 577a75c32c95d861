/*
 * Clears a preference and adds a card before MainActivity is set up, then waits on each laid-out
 * row, prints it and draws the window.
 */
package eu.brivabex.parking.visitors.license.plate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: the app under Robolectric, its host here, with the parking service stand-in
 * on its default address (the service_url resource) and a card of stubs/accounts.txt. It runs the
 * card list and writes what the screen shows: the rows' texts, and target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Rule
	public final Host host = new Host(8470);

	@Test
	public void start() throws Exception {
		// apply() updates the in-memory preferences at once, so the activity created below finds
		// no stored service_url.
		PreferenceManager.getDefaultSharedPreferences(Host.context()).edit().remove("service_url").apply();
		Host.addCard("Visitor", "AB-123-C");
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView listView = (ListView) activity.findViewById(R.id.listView_Cards);
		// getChildCount counts only rows the ListView has laid out, so cards out of view are not
		// printed.
		for (int i = 0; i < listView.getChildCount(); i++) {
			FavoriteViews row = Host.row(activity, i);
			// Waits until the row's loading bar is gone, so the texts are read after loading ends.
			Host.await(() -> row.loadingBar.getVisibility() == View.GONE);
			System.out.println("Card " + i + ": " + row.nameView.getText() + " | " + row.licensePlateView.getText() + " | "
					+ row.statusView.getText() + " | " + row.timeLeftView.getText() + " | " + row.infoView.getText()
					+ " | " + row.toggleButton.getText());
		}
		View screen = activity.getWindow().getDecorView();
		// NATIVE graphics mode lets draw() paint real pixels into this window-sized bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/screen.png");
	}
}
