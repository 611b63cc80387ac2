/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using one fixed key and
 * IV from static fields, and carries the ciphertext as an uppercase hexadecimal string. encrypt
 * turns the UTF-8 bytes of the text into cipher bytes and then into hex with bytesToString, and
 * decrypt reverses this with stringToBytes. The class keeps no mutable state, and each call builds
 * its own Cipher, so calls do not depend on each other's order.
 */
package com.qualatec.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Des {
    /**
     * Every encrypt and decrypt uses this same IV, so a ciphertext only decrypts with this exact
     * array together with desKey.
     */
    private static final byte[] iv = {1,2,3,4,5,6,7,8};
    private static final String desKey = "CHANGEME";
    private static final String algorithm = "DES/CBC/PKCS5Padding";
    private static final String baseAlgorithm = "DES";
    private static final String encoding = "utf-8";

    public static String encrypt(String plaintext) throws Exception {
        byte[] plain = plaintext.getBytes(encoding);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        // The key bytes come from desKey through getBytes with the platform default charset, while
        // the plaintext uses the UTF-8 encoding field.
        SecretKeySpec keySpec = new SecretKeySpec(desKey.getBytes(), baseAlgorithm);
        Cipher cipherInstance = Cipher.getInstance(algorithm);
        cipherInstance.init(Cipher.ENCRYPT_MODE, keySpec,ivSpec);
        // PKCS5 padding always fills to whole 8-byte blocks, so a 5-byte plaintext gives 8 cipher
        // bytes (16 hex characters), and an 8-byte plaintext gives 16.
        byte[] cipher = cipherInstance.doFinal(plain);
        return bytesToString(cipher);
    }


    public static String decrypt(String ciphertext) throws Exception {
        byte[] cipher = stringToBytes(ciphertext);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec keySpec = new SecretKeySpec(desKey.getBytes(), baseAlgorithm);
        Cipher cipherInstance = Cipher.getInstance(algorithm);
        cipherInstance.init(Cipher.DECRYPT_MODE, keySpec,ivSpec);
        // doFinal throws if the decoded input is not a multiple of 8 bytes or its padding does not
        // check out, and the exception reaches the caller.
        byte[] plain = cipherInstance.doFinal(cipher);
        return new String(plain, encoding);
    }



    //字节数组转为大写十六进制字符串
    private static String bytesToString(byte[] barray){
        // Each byte becomes two uppercase hex digits, high nibble first. For example 0x3C gives sl
        // 60, so sr is 12 and sl becomes 3, which yields "3C". An empty array gives "".
        String str = new String("");
        for (int i = 0;i < barray.length;i++){
            short sl,sr;
            char cl,cr;
            // Widening to 0..255 first makes the mask and shift treat negative bytes as unsigned.
            sl = byteToShort(barray[i]);
            sr = (short) (sl&0x0f);
            sl = (short) (sl & 0xf0);
            sl >>= 4;
            if (sl >= 0 && sl <= 9){
                cl = (char) (sl + '0');
            }
            else
                cl = (char) (sl +'A'-10);
            if (sr >= 0 && sr <= 9){
                cr = (char) (sr + '0');
            }
            else
                cr = (char) (sr + 'A' - 10);
            str += cl;
            str += cr;
        }
        return str;
    }

    //十六进制字符串转为字节数组，非法字符按0处理
    private static byte[] stringToBytes(String str){
        // Input of odd length loses its last character, because length/2 rounds down: "3C7" gives
        // the single byte 0x3C. Lowercase a to f is read the same as uppercase.
        byte []b = new byte[str.length()/2];
        for (int i = 0; i<str.length()/2;i++){
            char l,r;short tv;
            l = str.charAt(i * 2);
            r = str.charAt(i * 2 + 1);
            if (l >= '0' && l <= '9')
                tv = (short) (l - '0');
            else if(l >= 'A' && l <= 'F')
                tv = (short) (l - 'A' + 10);
            else if (l >= 'a'&& l <= 'f')
                tv = (short) (l - 'a' + 10);
            else
                tv = 0;
            // The left digit moves into the high four bits before the right digit is ORed into the
            // low four.
            tv = (short) (tv << 4);
            if (r >= '0' && r <= '9')
                tv |= (short) (r - '0');
            else if(r >= 'A' && r <= 'F')
                tv |= (short) (r - 'A' + 10);
            else if (r >= 'a'&& r <= 'f')
                tv |= (short) (r - 'a' + 10);
            else
                tv = 0;
            b[i] = shortToByte(tv);
        }
        return b;
    }

    private static byte shortToByte(short v){
        // Only the low 8 bits are kept, and 128..255 map to -128..-1. For example 200 drops to 72,
        // and -128|72 gives -56, which has the same bits as 200.
        short lowByte = (short) (v & 0xff);
        byte result;
        if(lowByte <= 127)
            result = (byte) lowByte;
        else{
            lowByte -= 128;
            result = (byte) (-128|(byte)lowByte);
        }
        return result;
    }

    public static short byteToShort(byte value){
        short v;
        // A byte with the top bit set is rebuilt as its unsigned value: -1 gives 127 + 128 = 255.
        // Other values pass through, so the result is always 0..255.
        if(( value & 0x80) != 0){
            v = (short) ((short) (value & 0x7F) + 128);
        }
        else
            v = value;
        return v;
    }

    //输入流转byte数组
    public static final byte[] input2byte(InputStream inStream)
            throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        // Reads at most 100 bytes per call and stops once read returns -1 at end of stream, or 0.
        // The stream is not closed here.
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        return swapStream.toByteArray();
    }
}
