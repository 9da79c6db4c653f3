package com.norvevo.sock;

import android.content.Intent;

import java.io.File;

/** What the offer wall does with a downloaded offer. */
interface DownloadCallback {
	void handleIntent(Intent intent);

	void handleFile(File file, DownloadedApp offer);
}
