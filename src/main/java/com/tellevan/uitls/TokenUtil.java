/*
 * Keeps the login state in three stores. The server account's username, password, token and
 * logged-in flag go through UserInfoSS, and the device SDK account goes through UserInfoXM. Names,
 * uuid and the promotions flag go to the userinfo_token SharedPreferences. Callers share the
 * lazily created singleton, and each method builds a fresh store object against MyApplication's
 * current instance, so this class holds no copy of the values.
 */
package com.tellevan.uitls;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellevan.securitylight.MyApplication;
import com.tellevan.securitylight.entity.UserInfoSS;
import com.tellevan.securitylight.entity.UserInfoXM;

/**
 * 保存登录状态: 服务器账号 (UserInfoSS), xm 账号 (UserInfoXM), 名字, uuid 和是否接收推广
 */
public class TokenUtil {
    /**
     * Keys in the userinfo_token file; renaming one loses the value saved under the old key.
     */
    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String UUID = "uuid";
    private static final String IS_SUBSCRIBE = "is_subscribe";

    private static TokenUtil instance;

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized TokenUtil getInstance() {
        if (instance == null) {
            instance = new TokenUtil();
        }
        return instance;
    }

    // 每次取当前 Application 的存储
    private UserInfoSS ss() {
        return new UserInfoSS();
    }

    private UserInfoXM xm() {
        return new UserInfoXM(MyApplication.getInstance());
    }

    private SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences("userinfo_token", Context.MODE_PRIVATE);
    }

    /**
     * The uuid goes to the preferences file and the rest to UserInfoSS, so the two writes are
     * separate.
     */
    public void setUserAndPwd(String username, String password, int uuid, boolean isLogined) {
        ss().saveUserInfo(username, password, isLogined);
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        sp().edit().putInt(UUID, uuid).apply();
    }

    public void setXMUserAndPwd(String username, String password) {
        xm().saveUserInfo(username, password, true);
    }

    public String getUsername() {
        return ss().getUsername();
    }

    public void setUsername(String username) {
        ss().saveUserName(username);
    }

    public String getPassword() {
        return ss().getPassword();
    }

    public String getToken() {
        return ss().getToken();
    }

    public void setToken(String token) {
        ss().saveToken(token);
    }

    public boolean isLogined() {
        return ss().isLogined();
    }

    public void setLogined(boolean isLogined) {
        ss().setLogined(isLogined);
    }

    /**
     * Null until a first name has been saved; getLastName behaves the same.
     */
    public String getFirstName() {
        return sp().getString(FIRST_NAME, null);
    }

    public void setFirstName(String firstName) {
        sp().edit().putString(FIRST_NAME, firstName).apply();
    }

    public String getLastName() {
        return sp().getString(LAST_NAME, null);
    }

    public void setLastName(String lastName) {
        sp().edit().putString(LAST_NAME, lastName).apply();
    }

    /**
     * False when the flag was never saved.
     */
    public boolean getIsSubscribe() {
        return sp().getBoolean(IS_SUBSCRIBE, false);
    }

    public void setIsSubscribe(boolean isSubscribe) {
        sp().edit().putBoolean(IS_SUBSCRIBE, isSubscribe).apply();
    }
}
