/*
 * Encrypts a string with AES in ECB mode under a fixed built-in key and returns the ciphertext as
 * single-line Base64.
 */
package com.sohu.compass.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncriptUtils {
    private static final String KEY = "PLACEHOLDER_KEY0";
    private static final String MODE = "AES/ECB/PKCS7Padding";

    public static String AESEncript(String srcData) {
        String retData = null;

        try {
            SecretKeySpec key = new SecretKeySpec(KEY.getBytes("utf-8"), MODE);

            Cipher cipher = Cipher.getInstance(MODE);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            byte[] retByte = cipher.doFinal(srcData.getBytes("utf-8"));
            retData = Base64.encodeToString(retByte, Base64.NO_WRAP);

        } catch (Exception e) {

        }

        // Any failure, including a null srcData, is caught and silently yields null.
        return retData;
    }
}
