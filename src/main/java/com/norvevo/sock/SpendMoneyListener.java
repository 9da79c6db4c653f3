package com.norvevo.sock;

/** Answer to NetAgency.spendMoney, delivered on the main thread. */
public interface SpendMoneyListener {
	void spendMoneyFailed(String error);

	void spendMoneySuccess(long totalMoney);
}
