/*
 * Saves an XM account's username, password, logged-in flag and token in the private
 * SharedPreferences file userinfo_xm, through a wrapper built from any Context. saveUserName,
 * saveUserPassWord and saveToken use commit, which writes to disk before returning. The other
 * writes use apply and return at once.
 */
package com.tellevan.securitylight.entity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用来保存XM账号的用户名密码和是否保持登录状态和token
 */
public class UserInfoXM {
    private static final String USERNAMEXM= "username_xm";
    private static final String PSWDXM = "password_xm";
    private static final String IS_LOGINEDXM = "is_logined_xm";
    /**
     * Uses the same key string as UserInfoSS's token, but it lives in a different file, so the two
     * values do not collide.
     */
    private static final String TOKEN = "token";

    SharedPreferences sp;

    private static UserInfoXM instance;

    public UserInfoXM(Context context){
        sp = context.getSharedPreferences("userinfo_xm",Context.MODE_PRIVATE);
    }

    public  synchronized void saveUserInfo(String username,String password,boolean isLogined){
        sp.edit()
                .putString(USERNAMEXM,username)
                .putString(PSWDXM,password)
                .putBoolean(IS_LOGINEDXM,isLogined).apply();
    }
    public  synchronized void saveUserName(String username){
        sp.edit()
                .putString(USERNAMEXM,username).commit();
    }
    public  synchronized void saveUserPassWord(String password){
        sp.edit()
                .putString(PSWDXM,password).commit();
    }
    public  synchronized void saveToken(String token){
        sp.edit()
                .putString(TOKEN,token).commit();
    }
    public synchronized void setLogined(boolean isLogined){
        sp.edit()
                .putBoolean(IS_LOGINEDXM,isLogined).apply();
    }

    public synchronized String getUsername(){
        return sp.getString(USERNAMEXM,null);
    }
    public synchronized String getPassword(){
        return sp.getString(PSWDXM,null);
    }
    public synchronized boolean isLogined(){
        return sp.getBoolean(IS_LOGINEDXM,false);
    }
    /**
     * Removes the password and logged-in flag; the username and token stay saved.
     */
    public synchronized void clearPwdAndState(){
        sp.edit()
                .remove(PSWDXM)
                .remove(IS_LOGINEDXM).apply();
    }
}
