/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using a fixed key and IV,
 * and carries ciphertext as uppercase hex text. encrypt goes UTF-8 bytes, cipher, hex; decrypt
 * reverses it through stringToBytes. The hex helpers rely on byteToShort and shortToByte to move
 * between signed bytes and 0-255 values.
 */
package com.prirara.qualatec.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MJDes {

	// 向量
	private final static byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };
	// 加解密统一使用的编码方式
	private final static String encoding = "utf-8";
	private final static String baseAlgorithm = "DES";
	private final static String algorithm = baseAlgorithm + "/CBC/PKCS5Padding";
	/**
	 * Turned into key bytes with the platform default charset, unlike the plaintext, which always
	 * uses UTF-8.
	 */
	private final static String desKey = "CHANGEME";

	/**
	 * 加密
	 * 
	 * @param plaintext
	 *            普通文本
	 */
	public static String encrypt(String plaintext) throws Exception {
		// A null plaintext throws NullPointerException here, which callers catch.
		byte[] plain = plaintext.getBytes(encoding);
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		SecretKeySpec keySpec = new SecretKeySpec(desKey.getBytes(),
				baseAlgorithm);
		Cipher desCipher;
		desCipher = Cipher.getInstance(algorithm);

		desCipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

		byte[] cipher = desCipher.doFinal(plain);

		// Each cipher byte becomes two hex characters, so output length is twice the ciphertext
		// length.
		return bytesToString(cipher);
	}

	/**
	 * 解密
	 * 
	 * @param ciphertext
	 *            加密文本
	 */
	public static String decrypt(String ciphertext) throws Exception {

		// Both directions must share the same IV, key and algorithm string, or doFinal fails with
		// a padding error.
		byte[] cipher = stringToBytes(ciphertext);
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		SecretKeySpec keySpec = new SecretKeySpec(desKey.getBytes(),
				baseAlgorithm);
		Cipher desCipher;
		desCipher = Cipher.getInstance(algorithm);
		desCipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
		byte[] plain = desCipher.doFinal(cipher);
		return new String(plain, encoding);
	}

	/**
	 * Builds uppercase hex, high nibble first; for byte -89, byteToShort gives 167, so s is 10 and
	 * sr is 7, and the output is "A7".
	 */
	private static String bytesToString(byte[] barray) {
		String str = new String("");
		for (int i = 0; i < barray.length; i++) {
			short shortVal = byteToShort(barray[i]);
			short sr = (short) (shortVal & 0x000f);
			short s = (short) (shortVal & 0x00f0);
			s = (short) (s >> 4);
			char cr;
			char c;
			if ((s >= 0) && (s <= 9))
				c = (char) (s + 0x30);
			else
				c = (char) ((s + 0x41) - 10);
			if ((sr >= 0) && (sr <= 9))
				cr = (char) (sr + 0x30);
			else
				cr = (char) ((sr + 0x41) - 10);
			str += c;
			str += cr;
		}
		return str;
	}

	/**
	 * Accepts upper and lower case hex; with odd length the last character is ignored, since the
	 * length is str.length() / 2.
	 */
	private static byte[] stringToBytes(String str) {
		byte b[] = new byte[str.length() / 2];
		for (int i = 0; i < (str.length() / 2); i++) {
			short sl;
			short sr;
			char cl = str.charAt(i * 2);
			char cr = str.charAt((i * 2) + 1);
			if ((cl >= 0x30) && (cl <= 0x39))
				sl = (short) (cl - 0x30);
			else if ((cl >= 0x41) && (cl <= 0x46))
				sl = (short) ((cl - 0x41) + 10);
			else if ((cl >= 0x61) && (cl <= 0x66))
				sl = (short) ((cl - 0x61) + 10);
			else
				sl = 0;
			// An invalid high digit was set to 0, so only that nibble is lost; the low digit's
			// case is stricter.
			sl = (short) (sl << 4);
			if ((cr >= 0x30) && (cr <= 0x39))
				sr = (short) (cr - 0x30);
			else if ((cr >= 0x41) && (cr <= 0x46))
				sr = (short) ((cr - 0x41) + 10);
			else if ((cr >= 0x61) && (cr <= 0x66))
				sr = (short) ((cr - 0x61) + 10);
			else {
				// an invalid low digit zeroes the whole byte
				sl = 0;
				sr = 0;
			}
			sr = (short) (sr & 0x00ff);
			short v = (short) (sl | sr);
			b[i] = shortToByte(v);
		}
		return b;
	}

	/**
	 * Maps 0 to 255 back to a signed byte; for 167, v - (byte)128 is 295, and OR with -128 gives
	 * the byte -89.
	 */
	private static byte shortToByte(short v) {
		byte valueB;
		v &= 255;
		if (v <= 127)
			valueB = (byte) v;
		else {
			byte base = (byte) 128;
			v = (short) (v - base);
			valueB = (byte) (v | base);
		}
		return valueB;
	}

	/**
	 * Returns the unsigned value 0 to 255; for -89, the low seven bits are 39, plus 128 gives 167.
	 */
	public static short byteToShort(byte value) {
		short v = 0;
		if ((value & 0x80) != 0) {
			v = (short) (value & 0x7f);
			v = (short) (v + 128);
		} else
			v = value;
		return v;
	}

	public static final byte[] input2byte(InputStream inStream)
			throws IOException {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[100];
		int rc = 0;
		// Reads in 100-byte chunks until read returns 0 or -1; the stream is not closed here.
		while ((rc = inStream.read(buff, 0, 100)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		return swapStream.toByteArray();
	}

	/**
	 * Prints the hex ciphertext of a fixed sample JSON string.
	 */
	public static void main(String args[]) {

		String enc_data = "";
		try {
			enc_data = MJDes
					.encrypt("{\"imei\":\"438fb3a35ac82d5f2d32193dbeda34727f25aa4f\",codetype=\"activecode\":\"123534512313\"}");
			System.out.println(enc_data);
			System.out.println();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
