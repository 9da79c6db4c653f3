/*
 * Receives an app path and update text, or an error text.
 */
package com.norvevo.sock;

interface GetUpdateMessageListener {
	void getGetUpdateMessageFailed(String error);

	void getGetUpdateMessageSuccessed(String appPath, String updateInfo);
}
