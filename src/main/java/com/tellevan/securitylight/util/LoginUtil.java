/*
 * Chains the account login steps as RxJava streams. The server login sends a hashed password, the
 * returned token and user data are stored in TokenUtil, and then the app logs in to the FunSupport
 * device service. When the token carries no FunSupport account yet, one is registered with
 * generated credentials, bound to the server account and then used to log in. register runs the
 * server registration first and then the same chain, while login reuses the stored username and
 * password.
 */
package com.tellevan.securitylight.util;

import android.text.TextUtils;

import com.lib.funsdk.support.FunError;
import com.lib.funsdk.support.FunSupport;
import com.tellevan.uitls.HttpUtils;
import com.tellevan.uitls.L;
import com.tellevan.uitls.ObservableUtils;
import com.tellevan.uitls.StringUtils;
import com.tellevan.uitls.TokenUtil;
import com.tellevan.uitls.XmApiException;
import com.tellevan.vo.Auth;
import com.tellevan.vo.BindXmVo;
import com.tellevan.vo.RegistrationVo;
import com.tellevan.vo.ResultData;
import com.tellevan.vo.Token;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class LoginUtil {
    private static LoginUtil loginUtil;

    public static LoginUtil getLoginUtil() {
        if (loginUtil == null) {
            loginUtil = new LoginUtil();
        }
        return loginUtil;
    }

    public Observable<Integer> register(RegistrationVo regVo, String passWord) {
        return ObservableUtils.convertObserveMainThread1(HttpUtils.apiService().registration(regVo))
                .flatMap(new Function<ResultData, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(ResultData resultData) throws Exception {
                        // The registration result is not inspected; any emitted result moves on to
                        // logining with the registration email and the plain password.
                        return getLoginUtil().logining(regVo.getEmail(), passWord);
                    }
                });

    }


    public Observable<Integer> login() {
        TokenUtil tokenUtil = TokenUtil.getInstance();
        final String username = tokenUtil.getUsername();
        final String pwd = tokenUtil.getPassword();
        return logining(username, pwd);



    }

    public Observable<Integer> logining(final String username, final String pwd) {
        Auth auth = new Auth();
        // The server gets the Base64 MD5 of the password, while saveToken stores the plain one so
        // that login can run the chain again later.
        auth.setPassword(MD5Util.EncoderByMd5(pwd));
        auth.setEmail(username);

        return ObservableUtils.convert(HttpUtils.apiService().login(auth))
                .flatMap(new Function<Token, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Token token) throws Exception {
                        saveToken(token, username, pwd);
                        // The stored FunSupport name and password must both be non-empty to log in
                        // directly; otherwise a new account is created from the uuid.
                        if (!TextUtils.isEmpty(token.getXm_user_name()) && !TextUtils.isEmpty(token.getXm_password())) {
                            return loginXM(token.getXm_user_name(), token.getXm_password());
                        } else {
                            return registerXMByEmail(token.getUuid() + "");
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());


    }

    private void saveXMNameAndPsw(String name, String psw) {
        TokenUtil.getInstance().setXMUserAndPwd(name, psw);
    }

    private void saveToken(Token t, String username, String pwd) {
        L.e("token:" + t.getXm_user_name());
        TokenUtil.getInstance().setFirstName(t.getFirst_name());
        TokenUtil.getInstance().setLastName(t.getLast_name());
        TokenUtil.getInstance().setToken(t.getToken());
        TokenUtil.getInstance().setUserAndPwd(username, pwd, t.getUuid(), true);
        TokenUtil.getInstance().setIsSubscribe(t.isSubscribe());
    }

    private Observable<Integer> registerXMByEmail(String uuid) {

        // The name is a fixed prefix followed by the uuid, and the password is a random
        // 10-character string.
        final String name = "tellevan" + uuid;

        final String psw = StringUtils.randomString(10);
        final BindXmVo bindXmVo = new BindXmVo();
        bindXmVo.setXm_user_name(name);
        bindXmVo.setXm_password(psw);
        return FunSupport.getInstance().registerByEmail(name, psw)
                .flatMap(new Function<Integer, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(final Integer errorId) throws Exception {
                        // A non-zero code from registerByEmail ends the stream with an
                        // XmApiException carrying that code and its text, so binding and login are
                        // skipped.
                        if (errorId != 0) {
                            throw new XmApiException(FunError.getErrorStr(errorId), errorId);
                        }
                        return bindXm(bindXmVo);
                    }
                });
    }

    /**
     * Sends the new credentials to the server before logging in with them.
     */
    private Observable<Integer> bindXm(final BindXmVo bindXmVo) {
        return ObservableUtils.convert1(HttpUtils.apiService().bindXm(bindXmVo))
                .flatMap(new Function<ResultData, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(ResultData resultData) throws Exception {
                        return loginXM(bindXmVo.getXm_user_name(), bindXmVo.getXm_password());
                    }
                });
    }

    private Observable<Integer> loginXM(String username, String password) {
        // Credentials are stored before the login call, so they stay saved even when that login
        // fails.
        saveXMNameAndPsw(username, password);
        return FunSupport.getInstance().login1(username, password);
    }

}
