/*
 * Holds the user's saved parking sessions as a list adapter and keeps them mirrored in the default
 * shared preferences. Construction reads every stored session and decrypts its text fields with a
 * key built from a fixed password, salted with the device's ANDROID_ID. Every later add, insert,
 * remove, move or update rewrites the whole set under index-numbered keys. Automatic change
 * notification is switched off, so each mutating method saves first and then calls
 * notifyDataSetChanged itself.
 */
package eu.brivabex.parking.visitors.license.plate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class FavoriteAdapter extends ArrayAdapter {

	/**
	 * Shared password for every encrypt and decrypt call; the per-device part comes only from the
	 * salt.
	 */
	private static final char[] secret = "PBE_PASSWORD_PLACEHOLDER".toCharArray();

	private final LayoutInflater inflater;

	public static final String TAG = "FavoriteAdapter";

	public FavoriteAdapter(Context context) {
		this(context, loadCards(context));
	}

	private FavoriteAdapter(Context context, ArrayList<ParkingSession> cards) {
		super(context, R.layout.favorite_item, cards);
		setNotifyOnChange(false);
		inflater = LayoutInflater.from(context);
	}

	public static String encryptForDevice(Context context, String value) {
		String key = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return encrypt(key, value);
	}

	/**
	 * Encrypts the value's UTF-8 bytes with PBEWithMD5AndDES, using id's UTF-8 bytes as the salt
	 * and 20 iterations, and returns unwrapped Base64 text. A null value is encrypted as zero
	 * bytes. Any failure, including a null id, is logged and yields an empty string.
	 */
	public static String encrypt(String id, String value) {
		try {
			byte[] bytes = value != null ? value.getBytes("UTF-8") : new byte[0];
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
			SecretKey key = keyFactory.generateSecret(new PBEKeySpec(secret));
			Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
			pbeCipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(id.getBytes("UTF-8"), 20));
			return new String(Base64.encode(pbeCipher.doFinal(bytes), Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			return "";
		}
	}

	/**
	 * Reads card_count, then reads each index below it from identity_N, friendly_name_N,
	 * identifier_N, password_N, license_plate_N and card_city_identity_N. Every such index must
	 * have a valid identity_N, because UUID.fromString throws on the empty default.
	 */
	static private ArrayList<ParkingSession> loadCards(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		int count = preferences.getInt("card_count", 0);
		ArrayList<ParkingSession> cards = new ArrayList<ParkingSession>(count);
		for (int index = 0; index < count; index++) {
			String indexString = String.valueOf(index);
			String uuidString = preferences.getString("identity_" + indexString, "");
			UUID id = UUID.fromString(uuidString);
			// A decryption failure yields an empty string here rather than an exception, so the
			// session is still added.
			String label = decryptForDevice(context, preferences.getString("friendly_name_" + indexString, ""));
			String identifier = decryptForDevice(context, preferences.getString("identifier_" + indexString, ""));
			String password = decryptForDevice(context, preferences.getString("password_" + indexString, ""));
			String licensePlate = decryptForDevice(context, preferences.getString("license_plate_" + indexString, ""));
			int cityIdentity = preferences.getInt("card_city_identity_" + indexString, 4);
			cards.add(new ParkingSession(id, label, identifier, password, licensePlate, cityIdentity));
		}
		return cards;
	}

	/**
	 * Writes each session at its current adapter position, so stored indexes always match the list
	 * order. The count and the removal of leftover keys go into the same editor and take effect
	 * with one apply.
	 */
	private void saveCards() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor editor = preferences.edit();
		Context context = getContext();
		int count = getCount();
		for (int index = 0; index < count; index++) {
			ParkingSession card = (ParkingSession)getItem(index);
			String indexString = String.valueOf(index);
			editor.putString("identity_" + indexString, card.sessionId.toString());
			editor.putString("friendly_name_" + indexString, encryptForDevice(context, card.label));
			editor.putString("identifier_" + indexString, encryptForDevice(context, card.identifier));
			editor.putString("password_" + indexString, encryptForDevice(context, card.password));
			editor.putString("license_plate_" + indexString, encryptForDevice(context, card.licensePlate));
			editor.putInt("card_city_identity_" + indexString, card.cityIdentity);
		}
		editor.putInt("card_count", count);
		// Example: shrinking from 3 sessions to 2 leaves the keys for index 2 behind, and this
		// call removes them starting at nextIndex 2.
		removeExtraCards(preferences, editor, count);
		editor.apply();
	}

	public static void removeExtraCards(SharedPreferences preferences, SharedPreferences.Editor editor, int nextIndex) {
		removeKeysFrom(preferences, editor, "identity_", nextIndex);
		removeKeysFrom(preferences, editor, "friendly_name_", nextIndex);
		removeKeysFrom(preferences, editor, "identifier_", nextIndex);
		removeKeysFrom(preferences, editor, "password_", nextIndex);
		removeKeysFrom(preferences, editor, "license_plate_", nextIndex);
		removeKeysFrom(preferences, editor, "card_city_identity_", nextIndex);
	}

	/**
	 * Walks upward from nextIndex and stops at the first index whose key is absent, so it relies
	 * on stored indexes being contiguous. It checks the stored preferences, not edits still
	 * pending in the editor.
	 */
	private static void removeKeysFrom(SharedPreferences preferences, SharedPreferences.Editor editor, String key, int nextIndex) {
		while (true) {
			String nextKey = key + String.valueOf(nextIndex);
			if (preferences.contains(nextKey)) {
				editor.remove(nextKey);
			} else {
				return;
			}
			nextIndex++;
		}
	}

	/**
	 * NOTE: The salt is used to make the encryption device dependent.
	 */
	public static String decryptForDevice(Context context, String value) {
		String key = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return decrypt(key, value);
	}

	/**
	 * Mirror of encrypt: decodes the Base64 text, then decrypts with the same password, salt and
	 * 20 iterations. A null input becomes zero bytes, and malformed input or any other exception
	 * is logged and returns an empty string.
	 */
	public static String decrypt(String id, String base64String) {
		try {
			byte[] bytes = base64String != null ? Base64.decode(base64String, Base64.DEFAULT) : new byte[0];

			// create a key factory based on the algorithm
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");

			// Generate the secret key from the generic key and the key factory
			SecretKey key = keyFactory.generateSecret(new PBEKeySpec(secret));

			// Create a cipher based upon our cipher
			Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");

			// initialize the cipher
			pbeCipher.init(Cipher.DECRYPT_MODE, key, new PBEParameterSpec(id.getBytes("UTF-8"), 20));

			// pass our message into the cipher
			return new String(pbeCipher.doFinal(bytes), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			return "";
		}
	}

	/**
	 * Calls the inherited remove and insert directly, because the overridden versions would save
	 * and notify after each of the two steps.
	 */
	public final void moveCard(int fromPosition, int toPosition) {
		if (fromPosition != toPosition) {
			ParkingSession card = (ParkingSession)getItem(fromPosition);
			super.remove(card);
			super.insert(card, toPosition);
			saveCards();
			notifyDataSetChanged();
		}
	}

	/**
	 * Changes the stored session in place and saves it, but does not call notifyDataSetChanged.
	 * Instead it rebinds the given row only when that row's session id is the same UUID instance
	 * as the updated session's id.
	 */
	public final void updateCard(int index, String label, String identifier, String password, String licensePlate, int cityIdentity, FavoriteViews views) {
		ParkingSession card = (ParkingSession)getItem(index);
		card.label = label;
		card.identifier = identifier;
		card.password = password;
		card.licensePlate = licensePlate;
		card.cityIdentity = cityIdentity;
		saveCards();
		if (views != null) {
			if (views.card.sessionId == card.sessionId) {
				card.rebindCard(getContext(), views);
			}
		}
	}

	public final void addCard(ParkingSession card) {
		super.add(card);
		saveCards();
		notifyDataSetChanged();
	}

	public final void insertCard(ParkingSession card, int index) {
		super.insert(card, index);
		saveCards();
		notifyDataSetChanged();
	}

	public final void removeCard(ParkingSession card) {
		super.remove(card);
		saveCards();
		notifyDataSetChanged();
	}

	/**
	 * These overrides route the inherited mutators through the card methods, so every change is
	 * saved; the cast throws for any object that is not a ParkingSession.
	 */
	@Override
	public void add(Object object) {
		addCard((ParkingSession)object);
	}

	@Override
	public void insert(Object object, int index) {
		insertCard((ParkingSession)object, index);
	}

	@Override
	public void remove(Object object) {
		removeCard((ParkingSession)object);
	}

	/**
	 * A new row has its child views looked up once and stored as its tag, and a recycled row gets
	 * its holder back from that tag. The holder's card is set before bindCard, so updateCard can
	 * later match the row against a session.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoriteViews holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.favorite_item, parent, false);
			holder = new FavoriteViews();
			holder.toggleButton = convertView.findViewById(R.id.toggleButton_Card);
			holder.licensePlateView = convertView.findViewById(R.id.textView_LicensePlate);
			holder.nameView = convertView.findViewById(R.id.textView_FavoriteName);
			holder.loadingBar = convertView.findViewById(R.id.progressBar_CardDetailsLoading);
			holder.statusView = convertView.findViewById(R.id.textView_CardStatus);
			holder.timeLeftView = convertView.findViewById(R.id.textView_CardTimeLeft);
			holder.infoView = convertView.findViewById(R.id.textView_CardInformation);
			convertView.setTag(holder);
		} else {
			holder = (FavoriteViews)convertView.getTag();
		}
		holder.card = (ParkingSession)getItem(position);
		holder.card.bindCard(getContext(), holder);
		return convertView;
	}
}
