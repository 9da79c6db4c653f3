package com.norvevo.sock;

import android.os.Environment;

final class SettingsStorage {
	/** The external storage's path, or null when none is mounted. */
	static String getExternalStoragePath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getPath();
	}
}
