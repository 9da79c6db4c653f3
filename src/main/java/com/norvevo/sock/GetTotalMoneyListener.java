package com.norvevo.sock;

/** Answer to NetAgency.getTotalMoney, delivered on the main thread. */
public interface GetTotalMoneyListener {
	void getTotalMoneyFailed(String error);

	void getTotalMoneySuccessed(String moneyName, long totalMoney);
}
