/*
 * Receives message 7 posted by NetAgencyOfferActivity.showToast and shows its text as a long
 * toast, using the static activity as the context; all other message codes are ignored.
 */
package com.norvevo.sock;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler {

    // shows the toast text posted by NetAgencyOfferActivity.showToast
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 7:
                Toast.makeText(NetAgencyOfferActivity.activity, msg.getData().getString("toast"),
                        Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
