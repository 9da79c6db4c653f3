package com.norvevo.sock;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.DownloadListener;

import java.util.LinkedList;

class OfferDownloadListener implements DownloadListener {
    final NetAgencyOfferActivity activity;

    OfferDownloadListener(NetAgencyOfferActivity parent) {
        activity = parent;
    }

    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {
        try {
            final DownloadedApp cu = activity.currentTask;
            String packName = cu.packageName;
            String adId = cu.adId;
            PackageManager pm = NetAgencyOfferActivity.activity.getPackageManager();
            Intent lanchIntent = pm.getLaunchIntentForPackage(packName);
            if (lanchIntent != null) {
                if (HttpClient2.getInstalledIds()
                        .contains(packName)) {
                    cu.downedTime = System.currentTimeMillis();
                    boolean newTask = true;
                    for (DownloadedApp t : (LinkedList<DownloadedApp>) NetAgencyOfferHelpService.activeOffers) {
                        if (t.packageName.equals(cu.packageName)) {
                            newTask = false;
                            break;
                        }
                    }
                    if (newTask) {
                        NetAgencyOfferHelpService.activeOffers.add(cu);
                        HttpClient2.addInstalledId(cu.packageName);
                    }
                    NetAgencyOfferActivity.activity.startActivity(lanchIntent);
                } else {
                    NetAgencyOfferActivity.activity.startActivity(lanchIntent);
                }
            } else {
                if (!cu.isFileExist()) {
                    if (NetAgencyOfferHelpService.shortcutCreated
                            .contains(adId)) {
                        NetAgencyOfferActivity.showToast(cu.appName + " 已加入下载任务中或已下载完成！");
                        return;
                    } else {
                        NetAgencyOfferHelpService.shortcutCreated.add(adId);
                        NetAgencyOfferActivity.showToast(cu.appName + "已加入下载队列...请稍候...");
                        HttpClient2.addInstalledId(cu.packageName);
                        cu.notifiManager = new ApkDownloader(activity, cu.url,
                                cu.appName + ",准备下载!", cu.appName,
                                "准备下载! ");
                        cu.notifiManager.setPageUrl(activity.webView.getUrl());
                    }
                }
                NetAgencyOfferHelpService.downloadQueue.add(cu);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
