/*
 * Key handler on the offer WebView: a back-key press steps back through the page history if it
 * can, and otherwise asks the activity whether to show its exit dialog.
 */
package com.norvevo.sock;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final NetAgencyOfferActivity activity;

    BackKeyListener(NetAgencyOfferActivity parent) {
        activity = parent;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (activity.webView.canGoBack()) {
                activity.webView.goBack();
                return true;
            } else {
                return activity.maybeShowExitDialog();
            }
        }
        // Key-up events and all other keys return false, so the default handling still runs.
        return false;
    }
}
