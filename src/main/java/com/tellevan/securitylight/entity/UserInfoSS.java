/*
 * Saves login data for the server account in the private SharedPreferences file userinfo_ss:
 * username, password, logged-in flag, token and a first-and-last name. getInstance lazily creates
 * one shared wrapper from MyApplication's context, while the Context constructor builds further
 * wrappers over the same file. Every write uses apply, so the in-memory values change at once and
 * the disk write happens in the background.
 */
package com.tellevan.securitylight.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellevan.securitylight.MyApplication;

/**
 * 用来保存登录服务器的用户名密码和是否保持登录状态和token
 */
public class UserInfoSS {
    private static final String USERNAMESS = "username_ss";
    private static final String PSWD = "password_ss";
    private static final String IS_LOGINEDSS = "is_logined_ss";
    private static final String TOKEN = "token";
    /**
     * A separate key from USERNAMESS, so the login username and the display name are stored
     * independently.
     */
    private static final String USERFIRSTANDLASTNAME = "username";

    private SharedPreferences sp;

    private static UserInfoSS instance;

    public UserInfoSS(Context context) {
        sp = context.getSharedPreferences("userinfo_ss", Context.MODE_PRIVATE);
    }

    public UserInfoSS() {
        sp = MyApplication.getInstance().getSharedPreferences("userinfo_ss", Context.MODE_PRIVATE);
    }


    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized UserInfoSS getInstance() {
        if (instance == null) {
            instance = new UserInfoSS();
        }
        return instance;
    }

    public  synchronized void saveUserInfo(String username, String password, boolean isLogined) {
        sp.edit()
                .putString(USERNAMESS, username)
                .putString(PSWD, password)
                .putBoolean(IS_LOGINEDSS, isLogined).apply();
    }

    public synchronized void saveUserName(String username) {
        sp.edit()
                .putString(USERNAMESS, username).apply();
    }

    public synchronized void saveUserPassWord(String password) {
        sp.edit()
                .putString(PSWD, password).apply();
    }

    public synchronized void saveToken(String token) {
        sp.edit()
                .putString(TOKEN, token).apply();
    }

    public synchronized void saveFirstAndLastName(String firstAndLastName) {
        sp.edit()
                .putString(USERFIRSTANDLASTNAME, firstAndLastName).apply();
    }

    public synchronized void setLogined(boolean isLogined) {
        sp.edit()
                .putBoolean(IS_LOGINEDSS, isLogined).apply();
    }

    public synchronized String getUsername() {
        // Each getter returns null, or false for the logged-in flag, when its key was never saved
        // or has been removed.
        return sp.getString(USERNAMESS, null);
    }

    public synchronized String getPassword() {
        return sp.getString(PSWD, null);
    }

    public synchronized String getToken() {
        return sp.getString(TOKEN, null);
    }

    public synchronized String getFirstAndLastName() {
        return sp.getString(USERFIRSTANDLASTNAME, null);
    }

    public synchronized boolean isLogined() {
        return sp.getBoolean(IS_LOGINEDSS, false);
    }

    /**
     * Logs out without forgetting the account: it removes the password and logged-in flag but
     * keeps the username, token and name.
     */
    public synchronized void clearPwdAndState() {
        sp.edit()
                .remove(PSWD)
                .remove(IS_LOGINEDSS).apply();
    }
}
