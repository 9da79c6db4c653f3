/*
 * Downloads an apk from a URL into a "download" folder and keeps a notification updated with its
 * progress state. The notification opens the offer activity with the page URL it came from. The
 * caller builds the downloader, may set the page URL and auto-install, then calls download on a
 * worker thread. Download returns the file or null, and installs it first when asked.
 */
package com.norvevo.sock;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one apk into the download folder and shows its state in a notification; tapping it
 * opens the offer wall on the page the download came from.
 */
final class ApkDownloader {
	/**
	 * Shared counter, so each downloader gets its own notification id and PendingIntent request
	 * code.
	 */
	private static int nextId = 1;

	private final Context context;
	private final String url;
	private final String ticker;
	private final String title;
	private final String text;
	/**
	 * Assigned at construction: the first downloader gets 1, the next 2, and so on.
	 */
	private final int notificationId = nextId++;
	private String pageUrl;
	private boolean autoInstall;

	ApkDownloader(Context context, String url, String ticker, String title, String text) {
		this.context = context;
		this.url = url;
		this.ticker = ticker;
		this.title = title;
		this.text = text;
	}

	void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	void setAutoInstall(boolean autoInstall) {
		this.autoInstall = autoInstall;
	}

	/**
	 * Downloads into "download" on the external storage (or in the app's files when inSdCard is
	 * false) under fileName; the file, or null when the download fails.
	 */
	File download(boolean inSdCard, String fileName) {
		File dir = new File(inSdCard ? SettingsStorage.getExternalStoragePath() : context.getFilesDir().getPath(),
				"download");
		File file = new File(dir, fileName);
		// The notification shows the given text before the connection opens.
		notifyState(text);
		try {
			dir.mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// HTTP error statuses make getInputStream throw, so they end in the catch branch.
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			// Removes any partly written file so no truncated apk is left behind.
			file.delete();
			notifyState("下载失败");
			return null;
		}
		notifyState("下载完成");
		// Installing happens only after a complete, successful download.
		if (autoInstall) {
			NetworkUtils.installApk(context, file);
		}
		return file;
	}

	private void notifyState(String message) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android O on, a channel is needed; creating an existing channel id again does not
		// add a second one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, "download");
		} else {
			builder = new Notification.Builder(context);
		}
		// pageUrl is null here unless setPageUrl was called first.
		Intent intent = new Intent(context, NetAgencyOfferActivity.class).putExtra("currentPageUrl", pageUrl);
		// Using notificationId as the request code keeps each notification's intent and extras
		// separate from the others.
		builder.setSmallIcon(android.R.drawable.stat_sys_download).setTicker(ticker).setContentTitle(title)
				.setContentText(message).setContentIntent(PendingIntent.getActivity(context, notificationId,
						intent, PendingIntent.FLAG_IMMUTABLE));
		// The same id on every call replaces this download's one notification instead of adding
		// new ones.
		nm.notify(notificationId, builder.build());
	}
}
