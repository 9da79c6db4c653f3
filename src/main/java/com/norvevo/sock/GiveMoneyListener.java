/*
 * Receives an error text, or on success one long total.
 */
package com.norvevo.sock;

interface GiveMoneyListener {
	void giveMoneyFailed(String error);

	void giveMoneySuccess(long totalMoney);
}
