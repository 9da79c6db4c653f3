/*
 * Receives a list of package names, or an error text.
 */
package com.norvevo.sock;

import java.util.List;

interface GetLocalInstalledAppListener {
	void onGetListSucceeded(List packageNames);

	void onGetListFailed(String error);
}
