package com.norvevo.sock;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The offer wall's helper service: it works the download queue, one offer at a time, and hands
 * each apk to the offer wall to install.
 */
public class NetAgencyOfferHelpService extends Service {
	// offers waiting for their apk
	static final LinkedBlockingQueue<DownloadedApp> downloadQueue = new LinkedBlockingQueue<DownloadedApp>();
	// installed offers opened from the wall
	static final LinkedList<DownloadedApp> activeOffers = new LinkedList<DownloadedApp>();
	// downloaded offers whose points are not yet given
	static final LinkedList<DownloadedApp> firstLaunchOffers = new LinkedList<DownloadedApp>();
	// ad ids already queued for download
	static final HashSet<String> queuedAdIds = new HashSet<String>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Thread worker;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		worker = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						work(downloadQueue.take());
					}
				} catch (InterruptedException e) {
				}
			}
		});
		worker.start();
	}

	@Override
	public void onDestroy() {
		worker.interrupt();
		NetAgencyOfferActivity.setServiceRunning(false);
		super.onDestroy();
	}

	// An offer without a downloader already has its apk in the download folder.
	private void work(final DownloadedApp offer) {
		final File file = offer.downloader == null
				? new File(SettingsStorage.getExternalStoragePath() + "/download", offer.packageName + ".apk")
				: offer.downloader.download(offer.downloadInSDCard, offer.packageName + ".apk");
		if (file == null) {
			queuedAdIds.remove(offer.adId);
			return;
		}
		offer.downedTime = System.currentTimeMillis();
		mainHandler.post(new Runnable() {
			public void run() {
				NetworkUtils.addDownloadedApp(offer, firstLaunchOffers);
				NetAgencyOfferActivity.getCallback().handleFile(file, offer);
			}
		});
	}
}
