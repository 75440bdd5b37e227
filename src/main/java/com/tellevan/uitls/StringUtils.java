package com.tellevan.uitls;

import org.apache.commons.lang3.RandomStringUtils;

import java.security.SecureRandom;

public class StringUtils {

    /**
     * Random letters and digits, e.g. for a generated password.
     */
    public static String randomString(int length) {
        // Start and end 0 leave the range to the library; only letters and digits.
        return RandomStringUtils.random(length, 0, 0, true, true, null, new SecureRandom());
    }
}
