package com.tellevan.securitylight.util;

import com.tellevan.uitls.L;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes digests with the standard MessageDigest API; the string constants are algorithm names.
 */
public class SHAUtil {
    public static final String MD5 = "MD5";
    public static final String NONE = "NONE";
    public static final String SHA_256 = "SHA-256";
    public static final String SHA_384 = "SHA-384";
    public static final String SHA_512 = "SHA-512";

    /**
     * Returns the raw 48-byte SHA-384 digest of the UTF-8 bytes, with no text encoding. Returns
     * null when the algorithm or charset is unavailable.
     */
    public static byte[] getSHA384(String content) {
        byte[] digest = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(
                    SHA_384);
            messageDigest.update(content.getBytes("UTF-8"));
            digest = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            L.e("myThrowable", e.getMessage());
        } catch (UnsupportedEncodingException e) {
            L.e("myThrowable", e.getMessage());
        }
        return digest;
    }

}
