package com.tellevan.securitylight.util;

import com.lib.funsdk.support.FunSupport;
import com.tellevan.securitylight.MyApplication;
import com.tellevan.securitylight.entity.UserInfoXM;
import com.tellevan.server.AccountServer;
import com.tellevan.uitls.ApiError;
import com.tellevan.uitls.ApiException;
import com.tellevan.uitls.HttpUtils;
import com.tellevan.uitls.ObservableUtils;
import com.tellevan.uitls.TokenUtil;
import com.tellevan.vo.RegistrationVo;
import com.tellevan.vo.UserInfoVo;

import io.reactivex.observers.TestObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import static com.tellevan.securitylight.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {
    private AccountServer server;
    private String email;

    @Before
    public void setUp() throws Exception {
        server = com.tellevan.securitylight.TestServer.account();
        email = "user" + System.nanoTime() + "@example.com";
        server.addUser(email, MD5Util.EncoderByMd5("secret1")).first_name = "Ann";
    }

    @Test
    public void signInStoresLoginAndSignsInToTheSdkAccount() throws Exception {
        await(LoginUtil.getLoginUtil().logining(email, "secret1")).assertNoErrors().assertValueCount(1);
        TokenUtil tokenUtil = TokenUtil.getInstance();
        assertTrue(tokenUtil.isLogined());
        assertEquals(email, tokenUtil.getUsername());
        assertEquals("secret1", tokenUtil.getPassword());
        assertEquals("Ann", tokenUtil.getFirstName());
        assertNotNull(tokenUtil.getToken());
        String xmName = server.user(email).xm_user_name;
        assertEquals(xmName, new UserInfoXM(MyApplication.getInstance()).getUsername());
        assertEquals(xmName, FunSupport.getInstance().getUserName());

        FunSupport.getInstance().logout();
        await(LoginUtil.getLoginUtil().login()).assertNoErrors().assertValueCount(1);
        assertEquals(xmName, server.user(email).xm_user_name);
        assertTrue(FunSupport.getInstance().hasLogin());
    }

    @Test
    public void wrongPasswordFailsWithTheServersCode() throws Exception {
        TestObserver<Integer> login = await(LoginUtil.getLoginUtil().logining(email, "wrong1"));
        login.assertError(ApiException.class);
        assertEquals(ApiError.wrong_password.getCode(), (int) ((ApiException) login.errors().get(0)).getCode());
        assertFalse(TokenUtil.getInstance().isLogined());
    }

    @Test
    public void expiredTokenSignsInAgainAndRetries() throws Exception {
        await(LoginUtil.getLoginUtil().logining(email, "secret1")).assertNoErrors();
        String oldToken = TokenUtil.getInstance().getToken();
        server.expireTokens();
        server.user(email).isSubscribe = true;

        TestObserver<UserInfoVo> info = await(ObservableUtils.convert(HttpUtils.apiService().getUserInfo()));
        info.assertNoErrors();
        assertTrue(info.values().get(0).isSubscribe());
        assertNotEquals(oldToken, TokenUtil.getInstance().getToken());

        server.user(email).password = MD5Util.EncoderByMd5("changed");
        server.expireTokens();
        await(ObservableUtils.convert(HttpUtils.apiService().getUserInfo())).assertError(IOException.class);
        assertFalse(TokenUtil.getInstance().isLogined());
    }

    @Test
    public void exemptPathsCarryNoToken() throws Exception {
        await(LoginUtil.getLoginUtil().logining(email, "secret1")).assertNoErrors();
        String newEmail = "new" + email;
        await(ObservableUtils.convert1(HttpUtils.apiService().sendVerifyCode(Collections.singletonMap("email", newEmail)))).assertNoErrors();
        RegistrationVo vo = new RegistrationVo();
        vo.setEmail(newEmail);
        vo.setPassword(MD5Util.EncoderByMd5("secret2"));
        vo.setConfirm_code(server.lastCode(newEmail));
        int before = server.requests().size();
        await(LoginUtil.getLoginUtil().register(vo, "secret2")).assertNoErrors().assertValueCount(1);

        List<String> requests = server.requests().subList(before - 1, server.requests().size());
        assertEquals("PUT /v1.0/auth/send_verify_code null", requests.get(0));
        assertEquals("POST /v1.0/auth/registration null", requests.get(1));
        assertEquals("POST /v1.0/auth/login null", requests.get(2));
        assertEquals("PUT /v1.0/auth/bind_xm " + TokenUtil.getInstance().getToken(), requests.get(3));
        assertEquals(newEmail, TokenUtil.getInstance().getUsername());
    }
}
