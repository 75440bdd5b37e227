/*
 * Checks that a call made with an expired token signs in again with the stored credentials and
 * retries with the new token, and that send_verify_code goes out with no token. The account server
 * from TestServer logs each request as "method path token", and this log is compared at the end.
 */
package com.tellevan.securitylight.util;

import com.tellevan.server.AccountServer;
import com.tellevan.uitls.HttpUtils;
import com.tellevan.uitls.ObservableUtils;
import com.tellevan.uitls.TokenUtil;
import com.tellevan.vo.UserInfoVo;

import io.reactivex.observers.TestObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static com.tellevan.securitylight.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {
    private AccountServer server;
    /**
     * A fresh address for each run, so addUser always registers a new account.
     */
    private String email;

    @Before
    public void setUp() throws Exception {
        server = com.tellevan.securitylight.TestServer.account();
        email = "user" + System.nanoTime() + "@example.com";
        server.addUser(email, MD5Util.EncoderByMd5("secret1"));
    }

    /** The failed re-login (the login screen opens) is in AccountJobsTest's promotions test. */
    @Test
    public void expiredTokenSignsInAgainAndRetriesAndExemptPathsCarryNoToken() throws Exception {
        await(LoginUtil.getLoginUtil().logining(email, "secret1")).assertNoErrors();
        String oldToken = TokenUtil.getInstance().getToken();
        // Expiring tokens makes the next user_info call fail; isSubscribe is set afterwards, so a
        // true value shows the retried call read the live account.
        server.expireTokens();
        server.user(email).isSubscribe = true;
        int before = server.requests().size();

        TestObserver<UserInfoVo> info = await(ObservableUtils.convert(HttpUtils.apiService().getUserInfo()));
        info.assertNoErrors();
        assertTrue(info.values().get(0).isSubscribe());
        String newToken = TokenUtil.getInstance().getToken();
        assertNotEquals(oldToken, newToken);
        await(ObservableUtils.convert1(HttpUtils.apiService().sendVerifyCode(Collections.singletonMap("email", "new" + email)))).assertNoErrors();
        // Four requests in order: user_info with the old token, login with none, user_info again
        // with the new token, and send_verify_code with none.
        assertEquals(Arrays.asList("GET /v1.0/auth/user_info " + oldToken, "POST /v1.0/auth/login null",
                "GET /v1.0/auth/user_info " + newToken, "PUT /v1.0/auth/send_verify_code null"),
                server.requests().subList(before, server.requests().size()));
    }
}
