/*
 * Hashes text with MD5 and returns the digest as a hex string, two digits per byte.
 */
package com.garnovia.lawchatlib.uitl;

import java.security.MessageDigest;

/**
 * MD5 of a string's UTF-8 bytes as 32 lower-case hex digits.
 */
public class MD5 {

    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(("" + str).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps a negative byte such as -1 as ff instead of a
                // sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If hashing throws, the input itself comes back unhashed.
            return str;
        }
    }
}
