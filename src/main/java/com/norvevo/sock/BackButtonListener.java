/*
 * Click handler for the back button on the network-error screen; a click finishes the owning offer
 * activity.
 */
package com.norvevo.sock;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final NetAgencyOfferActivity activity;

    BackButtonListener(NetAgencyOfferActivity parent) {
        activity = parent;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
