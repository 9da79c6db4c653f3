/*
 * Passes download results back to the offer activity: an intent is started through the activity,
 * and a finished APK file goes to its install prompt together with the offer.
 */
package com.norvevo.sock;

import android.content.Intent;

import java.io.File;

class DownloadCallbackImpl implements DownloadCallback {
    final NetAgencyOfferActivity activity;

    DownloadCallbackImpl(NetAgencyOfferActivity parent) {
        activity = parent;
    }

    public void handleIntent(Intent intent) {
        activity.launchIntent(intent);
    }

    public void handleFile(File file, DownloadedApp offer) {
        activity.installApk(file, offer);
    }
}
