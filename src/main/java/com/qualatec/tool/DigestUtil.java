/*
 * encodeByMD5 hashes the UTF-8 bytes and prints each byte as two lowercase hex digits, masking
 * with 0xff so that a byte of -1 prints as ff; the 16 digest bytes give 32 characters.
 */
package com.qualatec.tool;

import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class DigestUtil {

	/** 字符串(UTF-8)的MD5，32位小写十六进制 */
	public static String encodeByMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null input, becomes an unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
