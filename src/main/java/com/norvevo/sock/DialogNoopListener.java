/*
 * Positive-button handler for the exit dialog; it does nothing, so the dialog only closes and the
 * user stays on the offer page.
 */
package com.norvevo.sock;

import android.content.DialogInterface;

class DialogNoopListener implements DialogInterface.OnClickListener {
    final NetAgencyOfferActivity activity;

    DialogNoopListener(NetAgencyOfferActivity parent) {
        activity = parent;
    }

    public void onClick(DialogInterface dialog,
                        int whichButton) {

    }
}
