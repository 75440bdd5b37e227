/*
 * Stores one flag in its own ACache file: setProvincialWhiteList saves the key as its own value
 * with lifetime 604800, and getProvincialWhiteList returns true only while no such entry can be
 * read.
 */
package com.tellevan.securitylight.data;

import com.tellevan.securitylight.MyApplication;

public class NoticeData {
    private static NoticeData instance = null;
    private ACache mACache;
    private static final String ProvincialWhiteLisKey = "ProvincialWhiteLisKey";


    public static synchronized NoticeData getInstance() {
        if (instance == null) {
            instance = new NoticeData();
        }
        return instance;
    }

    private NoticeData() {
        mACache = ACache.get(MyApplication.getInstance(), "noticedata.cache");
    }

    public void setProvincialWhiteList() {
        mACache.put(ProvincialWhiteLisKey, ProvincialWhiteLisKey, 604800);
    }

    public boolean getProvincialWhiteList() {
        return mACache.getAsString(ProvincialWhiteLisKey) == null;
    }
}
