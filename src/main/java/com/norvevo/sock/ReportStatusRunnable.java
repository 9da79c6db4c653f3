/*
 * Runs the status report of the activity's offerManager; onCreate starts it on a new thread.
 */
package com.norvevo.sock;

class ReportStatusRunnable implements Runnable {
    final NetAgencyOfferActivity activity;

    ReportStatusRunnable(NetAgencyOfferActivity parent) {
        activity = parent;
    }

    public void run() {
        activity.offerManager.reportStatus();
    }
}
