/*
 * Hashes a file with MD5 by streaming it in 8 KB chunks, so a large file is never held in memory
 * whole.
 */
package com.dradador.papnb.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/** The file's MD5 in lower-case hex, or "" when it can't be read. */
	public static String md5sum(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// %02x pads to two digits and treats the byte as unsigned, so -1 becomes ff; the
				// 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (IOException e) {
			// This includes a missing file, since FileNotFoundException is an IOException.
			return "";
		} catch (NoSuchAlgorithmException e) {
			return "";
		} finally {
			// A failed close is ignored, and the hash already computed is still returned.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
