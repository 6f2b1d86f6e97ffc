/*
 * Encrypts a string with Triple DES so it can travel as text. The caller's key string is hashed
 * with MD5, the digest is written as lowercase hex, and the bytes of those hex characters form the
 * cipher key. The data is encrypted in CBC mode with PKCS5 padding and the fixed ivBytes vector,
 * then Base64 encoded and trimmed.
 */
package com.brilazo.wz5755.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtil {
    /**
     * A fixed IV of eight bytes, the DES block size, reused for every encryption.
     */
    protected static byte[] ivBytes = new byte[] { 109, 49, 50, 97, 110, 121, 111, 117 };

    public static String encrypt(String key, String data) {
        byte[] buf = null;
        String result = "";
        try {
            // An MD5 digest is 16 bytes, so toHex gives 32 characters; DESedeKeySpec uses the
            // first 24 of their bytes.
            buf = md5(key);
            buf = tripleDesEncrypt(toHex(buf).getBytes(), data.getBytes());
            result = Base64.encodeToString(buf, Base64.DEFAULT).trim();
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return result;
        }
    }

    protected static String toHex(byte[] buf) {
        StringBuffer strBuf = new StringBuffer("");
        for (int i = 0; i < buf.length; i++) {
            int value = buf[i];
            // Java bytes are signed, so -1 becomes 255 before formatting.
            if (value < 0) {
                value += 256;
            }

            // Pads to two digits, so 5 becomes "05" and 255 becomes "ff".
            if (value < 16) {
                strBuf.append("0");
            }

            strBuf.append(Integer.toHexString(value));
        }

        return strBuf.toString();
    }

    protected static byte[] md5(String strSrc) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(strSrc.getBytes());
        return messageDigest.digest();
    }

    protected static byte[] tripleDesEncrypt(byte[] bytKey, byte[] bytData) {
        byte[] retBuf = null;
        try {
            DESedeKeySpec spec = new DESedeKeySpec(bytKey);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
            SecretKey deskey = keyFactory.generateSecret(spec);
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec ips = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
            retBuf = cipher.doFinal(bytData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retBuf;
    }
}
