package eu.brivabex.parking.visitors.license.plate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.UUID;

/**
 * A parking card: a city's visitor-parking permit and the visitor's licence plate, with the tasks
 * that talk to the city's parking service about it.
 */
public final class ParkingSession {

	private static final String CHANNEL = "parking";

	final UUID sessionId;

	String label;

	String identifier;

	String password;

	String licensePlate;

	int cityIdentity;

	public ParkingSession(String label, String identifier, String password, String licensePlate, int cityIdentity) {
		this(UUID.randomUUID(), label, identifier, password, licensePlate, cityIdentity);
	}

	public ParkingSession(UUID sessionId, String label, String identifier, String password, String licensePlate, int cityIdentity) {
		this.sessionId = sessionId;
		this.label = label;
		this.identifier = identifier;
		this.password = password;
		this.licensePlate = licensePlate;
		this.cityIdentity = cityIdentity;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo network = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/**
	 * Shows the card's name and plate at once, then loads its state in the background. The row's
	 * previous load is cancelled.
	 */
	public final void bindCard(final Context context, final FavoriteViews views) {
		views.nameView.setText(label);
		views.licensePlateView.setText(licensePlate);
		views.statusView.setText("");
		views.timeLeftView.setText("");
		views.infoView.setText("");
		views.loadingBar.setVisibility(View.VISIBLE);
		views.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (views.toggleButton.isChecked()) {
					new StartTask(context, views).execute(ParkingSession.this);
				} else {
					new SignOutTask(context).execute(ParkingSession.this);
					NotificationHelper.cancelNotification(context, sessionId.hashCode());
				}
			}
		});
		CardLoadTask<FavoriteViews> previous = views.taskRef != null ? views.taskRef.task.get() : null;
		if (previous != null) {
			previous.cancel(true);
		}
		DetailsTask task = new DetailsTask(context, views, "check");
		views.taskRef = new TaskRef<FavoriteViews>(task);
		task.execute(this);
	}

	/** Shows the card's changed texts and reloads its state. */
	public final void rebindCard(Context context, FavoriteViews views) {
		bindCard(context, views);
	}

	/** Posts this service call's form to the service and returns its answer. */
	static JSONObject call(Context context, String path, ParkingSession card) throws IOException, ParkingException {
		String serviceUrl = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("service_url", context.getString(R.string.service_url));
		HttpURLConnection connection = (HttpURLConnection)new URL(new URL(serviceUrl), path).openConnection();
		try {
			connection.setDoOutput(true);
			String form = "city=" + card.cityIdentity
					+ "&identifier=" + URLEncoder.encode(card.identifier, "UTF-8")
					+ "&password=" + URLEncoder.encode(card.password, "UTF-8")
					+ "&plate=" + URLEncoder.encode(card.licensePlate, "UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			boolean failed = connection.getResponseCode() >= 400;
			InputStream in = failed ? connection.getErrorStream() : connection.getInputStream();
			JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			if (failed) {
				throw new ParkingException(answer.getString("error"));
			}
			return answer;
		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		} finally {
			connection.disconnect();
		}
	}

	/** Shows the service's answer, or the exception that stopped the call, in the row. */
	final void showState(Context context, FavoriteViews views, Object result) {
		views.loadingBar.setVisibility(View.GONE);
		if (result instanceof Exception) {
			views.toggleButton.setChecked(false);
			views.infoView.setText(((Exception)result).getMessage());
			return;
		}
		JSONObject state = (JSONObject)result;
		long until = state.optJSONObject("parked").optLong(licensePlate);
		boolean parked = until > 0;
		views.toggleButton.setChecked(parked);
		views.statusView.setText(parked ? R.string.parked : R.string.not_parked);
		views.timeLeftView.setText(parked ? context.getString(R.string.minutes_left, (until - System.currentTimeMillis() + 59999) / 60000) : "");
		views.infoView.setText(context.getString(R.string.balance, state.optLong("balance")));
	}

	/**
	 * Says until when the plate is parked, with Sign out and Dismiss actions, and schedules the
	 * notification's cancel for that time.
	 */
	final void notifyParked(Context context, long until) {
		int notificationIdentity = sessionId.hashCode();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(until));
		Notification notification = new NotificationCompat.Builder(context, CHANNEL)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(label)
				.setContentText(context.getString(R.string.parked_until, licensePlate, time))
				.setContentIntent(PendingIntent.getActivity(context, notificationIdentity,
						new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT))
				.addAction(0, context.getString(R.string.sign_out), actionIntent(context, LocalBroadcastReceiver.ACTION_SIGN_OUT))
				.addAction(0, context.getString(R.string.dismiss), actionIntent(context, LocalBroadcastReceiver.ACTION_DISMISS))
				.build();
		NotificationManagerCompat.from(context).notify(notificationIdentity, notification);
		int jobIdentity = CancelNotificationSyncJob.scheduleCancelJob(notificationIdentity, until - System.currentTimeMillis());
		NotificationHelper.putRequestCode(notificationIdentity, jobIdentity);
	}

	private PendingIntent actionIntent(Context context, String action) {
		Intent intent = new Intent(context, LocalBroadcastReceiver.class).setAction(action)
				.putExtra(LocalBroadcastReceiver.EXTRA_IDENTITY, sessionId.toString())
				.putExtra(LocalBroadcastReceiver.EXTRA_NOTIFICATION_IDENTITY, sessionId.hashCode());
		return PendingIntent.getBroadcast(context, sessionId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** A call to the service: its result is the answer, or the exception that stopped it. */
	abstract class ServiceTask<THolder> extends CardLoadTask<THolder> {

		private final String path;

		ServiceTask(Context context, THolder holder, String path) {
			super(context, holder);
			this.path = path;
		}

		@Override
		protected final Object doInBackground(ParkingSession... cards) {
			try {
				return call(context, path, cards[0]);
			} catch (IOException | ParkingException e) {
				return e;
			}
		}
	}

	/** Shows the service's answer in the card's row; a row that shows another card by now drops it. */
	class DetailsTask extends ServiceTask<FavoriteViews> {

		DetailsTask(Context context, FavoriteViews views, String path) {
			super(context, views, path);
		}

		@Override
		protected void onPostExecute(Object result) {
			if (holder.card == ParkingSession.this) {
				showState(context, holder, result);
			}
		}
	}

	/** Parks the plate, shows it in the row and posts the notification. */
	final class StartTask extends DetailsTask {

		StartTask(Context context, FavoriteViews views) {
			super(context, views, "start");
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result instanceof JSONObject) {
				notifyParked(context, ((JSONObject)result).optLong("until"));
			}
		}
	}

	/** Stops the plate's parking and says the outcome in a toast. */
	final class SignOutTask extends ServiceTask<Void> {

		SignOutTask(Context context) {
			super(context, null, "stop");
		}

		@Override
		protected void onPostExecute(Object result) {
			String message = result instanceof Exception ? ((Exception)result).getMessage() : context.getString(R.string.parking_stopped);
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	/** Checks the card's credentials and shows the balance, or the error. */
	final class CredentialsCheckTask extends ServiceTask<StatusViews> {

		CredentialsCheckTask(Context context, StatusViews views) {
			super(context, views, "check");
		}

		@Override
		protected void onPostExecute(Object result) {
			holder.progressDialog.dismiss();
			boolean failed = result instanceof Exception;
			holder.messageView.setText(failed ? ((Exception)result).getMessage()
					: context.getString(R.string.balance, ((JSONObject)result).optLong("balance")));
			holder.infoImage.setVisibility(failed ? View.GONE : View.VISIBLE);
			holder.errorImage.setVisibility(failed ? View.VISIBLE : View.GONE);
			holder.messageView.setVisibility(View.VISIBLE);
		}
	}
}
