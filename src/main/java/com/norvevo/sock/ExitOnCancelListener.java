/*
 * Negative-button handler for the exit dialog; choosing it finishes the offer activity and closes
 * the offer page.
 */
package com.norvevo.sock;

import android.content.DialogInterface;

class ExitOnCancelListener implements DialogInterface.OnClickListener {
    final NetAgencyOfferActivity activity;

    ExitOnCancelListener(NetAgencyOfferActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog,
                        int whichButton) {
        activity.finish();
    }
}
