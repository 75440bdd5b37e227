/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the 16-byte digest as Base64 without
 * line breaks, which is 24 characters. Null input, or a missing algorithm or charset, yields null.
 */
package com.tellevan.securitylight.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    public static String EncoderByMd5(String str) {
        if(str == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return Base64.encodeToString(digest.digest(str.getBytes("utf-8")), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }

    }

}
