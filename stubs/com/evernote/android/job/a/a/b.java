// Stand-in for the android-job library's PersistableBundleCompat (ProGuard name a.a.b): the extras
// of a job request, kept in a map.
package com.evernote.android.job.a.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class b {

	public final Map<String, Object> a = new HashMap<String, Object>();

	public b() {
	}

	public b(b extras) {
		a.putAll(extras.a);
	}

	/** Reads extras kept as JSON text, or gives null when the text is not JSON. */
	public static b a(String text) {
		try {
			JSONObject json = new JSONObject(text);
			b extras = new b();
			for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
				String key = keys.next();
				extras.a.put(key, json.get(key));
			}
			return extras;
		} catch (JSONException e) {
			return null;
		}
	}
}
