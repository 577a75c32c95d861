/*
 * Base for background tasks that take parking sessions and keep a context and a view holder for
 * subclasses to use.
 */
package eu.brivabex.parking.visitors.license.plate;

import android.content.Context;
import android.os.AsyncTask;

public abstract class CardLoadTask<THolder> extends AsyncTask<ParkingSession, Void, Object> {

	final Context context;

	final THolder holder;

	public CardLoadTask(Context context, THolder holder) {
		this.holder = holder;
		this.context = context;
	}
}
