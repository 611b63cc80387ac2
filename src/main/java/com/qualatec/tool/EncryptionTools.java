/*
 * Encrypts and decrypts strings with DES/CBC under a fixed key and IV, and carries the ciphertext
 * as uppercase hex text. encrypt passes the UTF-8 bytes through the cipher and then into
 * bytesToString. decrypt runs stringToBytes first and then reverses the cipher. input2byte
 * separately drains a stream into a byte array.
 */
package com.qualatec.tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionTools 
{
    private final static String baseAlgorithm = "DES";
    private final static String algorithm = "DES/CBC/PKCS5Padding";
    private final static String desKey = "<DESKEY>";
    /**
     * The same eight-byte IV is used for every call, so equal plaintexts always give equal
     * ciphertexts.
     */
    private static final byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };//向量
    private final static String encoding = "utf-8";
    
    /**
     * 加密
     * @param plainString    String类型的原始内容
     * @return    加密并进行16进制编码后的String类型内容
     * @throws Exception    可能抛出的异常
     */
    public static String encrypt(String plainString) throws Exception{
    	byte[] plainTextBytes = plainString.getBytes(encoding);
    	IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(desKey.getBytes(), baseAlgorithm);
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key,ivSpec);
        // PKCS5 padding rounds the output up to a multiple of 8 bytes: a 5-byte plaintext gives 8
        // cipher bytes, which is 16 hex characters, and an empty string still gives one padding
        // block.
        byte[] cipherBytes = cipher.doFinal(plainTextBytes);
    	return bytesToString(cipherBytes);
    }
    
    /**
     * 解密
     * @param cipherString    String类型的密文内容
     * @return    解密后的String类型内容
     * @throws Exception    可能抛出的异常
     */
    public static String decrypt(String cipherString) throws Exception{
    	byte[] cipherBytes=stringToBytes(cipherString);
    	IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(desKey.getBytes(), baseAlgorithm);
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, key,ivSpec);
        // doFinal throws when the byte count is not a multiple of 8 or the padding does not check
        // out, and that surfaces here as the declared Exception.
        byte[] plainBytes = cipher.doFinal(cipherBytes);
    	return new String(plainBytes,encoding);
    }
    
    /**
     * 将16进制编码后的byte[]转换成String
     * @param barray    16进制编码后的byte[]
     * @return    转换后的String
     */
    private static String bytesToString(byte[] barray)
	{
		String result = new String("");
		for (int i = 0; i < barray.length; i++)
		{
			// Works on the 0–255 value: byte -1 becomes 255 and splits into nibbles 15 and 15,
			// giving "FF", while byte 58 splits into 3 and 10, giving "3A".
			short s = byteToShort(barray[i]);
			short sr = (short) (s & 0x000f);
			short sl = (short) (s & 0x00f0);
			sl >>= 4;
			char cl;
			if (sl < 0 || sl > 9)
			{
				cl = (char) (sl + ((short)'A') - 10);
			}
			else
			{
				cl = (char) (sl + ((short)'0'));
			}
			char cr;
			if (sr < 0 || sr > 9)
			{
				cr = (char) (sr + ((short)'A') - 10);
			}
			else
			{
				cr = (char) (sr + ((short)'0'));
			}
			result += cl;
			result += cr;
		}
		return result;
	}
    
    /**
	 * 将String转换成十六进制编码byte[]
	 * 
	 * @param str
	 *            16进制表示字符串
	 * @return 十六进制byte[]；非16进制字符按0处理
	 */
	private static byte[] stringToBytes(String str) {
		int i = 0;
		// The loop runs length/2 times, so an odd trailing character is dropped; "3a" gives 3<<4 |
		// 10 = 58, and letter case does not matter.
		byte[] b = new byte[str.length() / 2];
		for (i = 0; i < str.length() / 2; i++) {
			char l = str.charAt(i * 2);
			char r = str.charAt(i * 2 + 1);
			short tv = 0;
			if (l >= '0' && l <= '9') {
				tv = (short) (l - '0');
			} else if (l >= 'A' && l <= 'F') {
				tv = (short) (l - 'A' + 10);
			} else if (l >= 'a' && l <= 'f') {
				tv = (short) (l - 'a' + 10);
			} else {
				tv = 0;
			}
			tv <<= 4;
			if (r >= '0' && r <= '9') {
				tv |= (short) (r - '0');
			} else if (r >= 'A' && r <= 'F') {
				tv |= (short) (r - 'A' + 10);
			} else if (r >= 'a' && r <= 'f') {
				tv |= (short) (r - 'a' + 10);
			} else {
				tv = 0;
			}
			b[i] = shortToByte(tv);
		}
		return b;
	}
	
	/**
	 * short类型数转换为byte
	 * @param v
	 * @return
	 */
	private static byte shortToByte(short v) {
		// Keeps the low 8 bits and maps 128–255 back to negative bytes, so 200 becomes -128 | 72 =
		// -56.
		short _v = (short) (v & 0x00FF);
		return (byte) ((_v <= 127) ? (byte) _v
				: -128 | (byte) (_v - 128));
	}

	/**
	 * byte类型数转换为short类型数
	 * @param b
	 * @return
	 */
	public static short byteToShort(byte b) {
		if ((b & 0x80) != 0) // byte类型字符表示大于0x80
		{
			return (short) (128 + (short) (b & 0x7F));
		}
		return (short) b;
	}
	
	/**
	 * 输入流转换成byte[]
	 * @param inStream
	 * @return
	 * @throws IOException
	 */
	public static final byte[] input2byte(InputStream inStream) throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        // Reads 100 bytes at a time until read returns 0 or -1, and leaves the stream open for the
        // caller.
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        return swapStream.toByteArray();
    }

}
