/*
 * Encrypts and decrypts byte arrays with AES in ECB mode and PKCS5 padding, using a caller-given
 * or built-in key.
 */
package com.renlerio.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES with PKCS5 padding for the question bank and the fields stored in the database. */
public class CryptoUtils {
	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final byte[] DEFAULT_KEY = "yesorno.renlerio".getBytes();

	public static byte[] getDefaultKey() {
		// Returns a copy, so callers cannot change the shared key array.
		return DEFAULT_KEY.clone();
	}

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		return crypt(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		return crypt(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] crypt(int mode, byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(key, ALGORITHM));
		// The padding always adds 1 to 16 bytes. A 20-byte input becomes 32 bytes, and a 16-byte
		// input also becomes 32. Decrypting with the wrong key or a bad length throws.
		return cipher.doFinal(data);
	}
}
