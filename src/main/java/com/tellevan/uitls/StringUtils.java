package com.tellevan.uitls;

import org.apache.commons.lang3.RandomStringUtils;

public class StringUtils {

    /**
     * 随机的字母数字串
     */
    public static String randomString(int length) {
        return RandomStringUtils.randomAlphanumeric(length);
    }
}
