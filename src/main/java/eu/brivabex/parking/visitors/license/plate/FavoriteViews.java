/*
 * Row holder for a saved session: text views for its name, plate, status, time left and
 * information, plus a loading bar and a toggle.
 */
package eu.brivabex.parking.visitors.license.plate;

import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

public final class FavoriteViews extends CardViewsBase {

	TextView statusView;

	TextView nameView;

	TextView licensePlateView;

	TextView timeLeftView;

	TextView infoView;

	ProgressBar loadingBar;

	ToggleButton toggleButton;
}
