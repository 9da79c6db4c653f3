/*
 * Handles downloads that the WebView starts, acting on the offer stored by the last launchTask
 * call rather than on the download URL. An installed app is launched, and if its package is in the
 * installed-ids list it is also added once to activeOffers. For an app that is not installed, the
 * ad id keeps the same download from being queued twice. A downloader is made if the file is
 * missing, and the offer is then put on the service's download queue.
 */
package com.norvevo.sock;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.DownloadListener;


class OfferDownloadListener implements DownloadListener {
    final NetAgencyOfferActivity activity;

    OfferDownloadListener(NetAgencyOfferActivity parent) {
        activity = parent;
    }

    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {
        try {
            // The url and the other callback arguments are not used; any exception in this handler
            // is caught and printed.
            final DownloadedApp offer = activity.currentTask;
            String packageName = offer.packageName;
            String adId = offer.adId;
            PackageManager pm = NetAgencyOfferActivity.activity.getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                // A tracked package is added to activeOffers only when no entry with the same
                // package name exists yet; in both branches the app is then launched.
                if (HttpClient2.getInstalledIds()
                        .contains(packageName)) {
                    offer.downedTime = System.currentTimeMillis();
                    boolean newTask = true;
                    for (DownloadedApp t : NetAgencyOfferHelpService.activeOffers) {
                        if (t.packageName.equals(offer.packageName)) {
                            newTask = false;
                            break;
                        }
                    }
                    if (newTask) {
                        NetAgencyOfferHelpService.activeOffers.add(offer);
                        HttpClient2.addInstalledId(offer.packageName);
                    }
                    NetAgencyOfferActivity.activity.startActivity(launchIntent);
                } else {
                    NetAgencyOfferActivity.activity.startActivity(launchIntent);
                }
            } else {
                // If the file is already present, no downloader is made and the offer goes
                // straight onto the download queue.
                if (!offer.isFileExist()) {
                    // A repeated ad id only shows a toast and returns before queueing, for as long
                    // as the id stays in queuedAdIds.
                    if (NetAgencyOfferHelpService.queuedAdIds
                            .contains(adId)) {
                        NetAgencyOfferActivity.showToast(offer.appName + " 已加入下载任务中或已下载完成！");
                        return;
                    } else {
                        NetAgencyOfferHelpService.queuedAdIds.add(adId);
                        NetAgencyOfferActivity.showToast(offer.appName + "已加入下载队列...请稍候...");
                        // The package is recorded as an installed id before the download starts,
                        // so a later launch of this app takes the tracked branch above.
                        HttpClient2.addInstalledId(offer.packageName);
                        offer.downloader = new ApkDownloader(activity, offer.url,
                                offer.appName + ",准备下载!", offer.appName,
                                "准备下载! ");
                        offer.downloader.setPageUrl(activity.webView.getUrl());
                    }
                }
                NetAgencyOfferHelpService.downloadQueue.add(offer);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
