/*
 * Receives an ad-account answer: an error text, or a currency name and amount.
 */
package com.norvevo.sock;

interface GetADAcountListener {
	void getADAcountFailed(String error);

	void getADAcountSuccessed(String moneyName, long adAccount);
}
