/*
 * Drives the offer page: it shows the progress bar while a page loads, reports setups data found
 * in page URLs, and routes tapped links. The return scheme closes the page, possibly after the
 * exit dialog. A WTAI call link opens the dialer. Any other link first requires external storage,
 * starts the helper service if it is not running, and passes download or seconds links to
 * launchTask before the default loading continues.
 */
package com.norvevo.sock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

class OfferWebViewClient extends WebViewClient {
    final NetAgencyOfferActivity activity;

    OfferWebViewClient(NetAgencyOfferActivity parent) {
        activity = parent;
    }

    public final void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A return URL that reaches onPageStarted finishes the activity directly, without the exit
        // dialog.
        if (url.equals("dianjoy:return")) {
            activity.finish();
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.bringToFront();
            // The setups query value is reported only when present; parseQuery gives "" for a key
            // with no value, and that case is skipped.
            HashMap hm = NetAgencyOfferActivity.parseQuery(url);
            String setupsData = (String) hm.get("setups");
            if (setupsData != null && !setupsData.equals("")) {
                HttpClient2.reportSetups(setupsData);
            }
        }
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.showNetworkError();
        view.setVisibility(View.INVISIBLE);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.equals("dianjoy:return")) {
            // If the exit dialog is shown, the activity stays open and the dialog's buttons decide
            // what happens.
            if (!activity.maybeShowExitDialog()) {
                activity.finish();
            }
            return true;
        }
        if (url.startsWith("wtai://wp/mc;")) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("tel:" + url.substring("wtai://wp/mc;".length())));
            activity.startActivity(intent);
            return true;
        } else {
            // Without external storage every other link is blocked, including plain page
            // navigation.
            if (SettingsStorage.getExternalStoragePath() == null) {
                NetAgencyOfferActivity.showToast("无SD卡！");
                return true;
            } else {
                if (!NetAgencyOfferActivity.isServiceRunning()) {
                    NetAgencyOfferActivity.setServiceRunning(true);
                    Intent intent = new Intent(activity, NetAgency.serviceClass);
                    activity.startService(intent);
                }
                if (url.contains("download.php?") || url.contains("seconds.php?")) {
                    activity.launchTask(url);
                }
            }
            // The default returns false, so the WebView still loads the link after launchTask has
            // acted on it.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
