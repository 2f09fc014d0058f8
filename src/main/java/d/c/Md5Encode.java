/*
 * Hashes the UTF-8 bytes of a string with MD5 into 32 lowercase hex digits; md5 is the same call.
 */
package d.c;

import java.security.MessageDigest;

/**
 * MD5 摘要(小写十六进制)
 */
public class Md5Encode {

	public static String getMd5String(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes the byte non-negative so %02x gives two digits, e.g. -1
				// becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static String md5(String str) {
		return getMd5String(str);
	}
}
