/*
 * Single callback taking one string value; it has no failure method.
 */
package com.norvevo.sock;

interface GetOnlineParamsListener {
	void onParamsReturn(String value);
}
