/*
 * Click handler for the settings button on the network-error screen; it passes the activity to
 * DateUtil.openSettings.
 */
package com.norvevo.sock;

import android.view.View;

class SettingsButtonListener implements View.OnClickListener {

    final NetAgencyOfferActivity activity;

    SettingsButtonListener(NetAgencyOfferActivity parent) {
        activity = parent;
    }

    public void onClick(View v) {
        DateUtil.openSettings(activity);
    }
}
