package com.norvevo.sock;

import android.util.Base64;

final class ByteCodec {
	/** Base64 text of the bytes, on one line. */
	static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
