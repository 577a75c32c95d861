/*
 * Holder for a status display: info and error images, a progress dialog and a message view.
 */
package eu.brivabex.parking.visitors.license.plate;

import android.app.ProgressDialog;
import android.widget.ImageView;
import android.widget.TextView;

public final class StatusViews extends CardViewsBase {

	ImageView infoImage;

	ImageView errorImage;

	ProgressDialog progressDialog;

	TextView messageView;
}
