package eu.brivabex.parking.visitors.license.plate;

import android.app.ProgressDialog;
import android.widget.ImageView;
import android.widget.TextView;

public final class StatusViews extends CardViewsBase {

	ImageView frontImage;

	ImageView backImage;

	ProgressDialog progressDialog;

	TextView messageView;
}
