/*
 * Returns Base64 text. A null input gives null, and any crypto or encoding failure becomes an
 * IllegalStateException.
 */
package com.dradador.papnb.common.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a stored password with AES, keyed by a digest of the app's package
 * name, as Base64 text.
 */
public class DecryptUtil {

	public static String encrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			// Each call rebuilds the key and cipher; MD5 yields 16 bytes, so AES runs with a
			// 128-bit key.
			byte[] key = MessageDigest.getInstance("MD5").digest(
					"com.dradador.papnb".getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			// NO_WRAP keeps the output free of line breaks, so it can be stored as a single
			// preference value.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
