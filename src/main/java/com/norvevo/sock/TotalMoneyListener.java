/*
 * Receives the total money result: a zero total sets zeroMoney, and the money name is stored for
 * the exit dialog text; a failure changes nothing.
 */
package com.norvevo.sock;

class TotalMoneyListener implements GetTotalMoneyListener {
    final NetAgencyOfferActivity activity;

    TotalMoneyListener(NetAgencyOfferActivity parent) {
        activity = parent;
    }

    public void getTotalMoneyFailed(String error) {
    }

    public void getTotalMoneySuccessed(String moneyName, long totalMoney) {
        // zeroMoney is never cleared here, so a later nonzero result leaves it true.
        if (totalMoney == 0) {
            activity.zeroMoney = true;
        }
        activity.moneyText = moneyName;
    }
}
