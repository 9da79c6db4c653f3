/*
 * Wraps a private SharedPreferences file named after the host package, offering string reads with
 * a default and writes through commit().
 */
package com.norvevo.sock;

import android.content.Context;
import android.content.SharedPreferences;

final class PrefsStore {
	private Context context = null;
	private boolean ready = false;
	private SharedPreferences prefs = null;

	public PrefsStore(Context loader) {
		context = loader;
		prefs = context.getSharedPreferences(context.getPackageName()
				+ "dianlesdk", Context.MODE_PRIVATE);
	}

	String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	String putString(String key, String value) {
		// commit() writes synchronously, so the value is on disk when this returns.
		prefs.edit().putString(key, value).commit();
		return value;
	}
}
