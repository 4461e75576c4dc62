/*
 * Computes the MD5 digest of a string and renders it as lowercase hex, returning null for null or
 * empty input or if the algorithm is unavailable.
 */
package com.ixdetro.commonlibrary.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        MessageDigest instance = null;
        try {
            instance = MessageDigest.getInstance("MD5");
            byte[] digest = instance.digest(str.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte aDigest : digest) {
                // Masking with 0xFF gives 0 to 255, and single digits get a leading zero, e.g.
                // byte 0x0a becomes "0a", so a digest always yields 32 characters.
                String hex = Integer.toHexString(aDigest & 0xFF);
                if (hex.length() == 1) {
                    sb.append("0" + hex);
                } else {
                    sb.append(hex);
                }
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }
}
