package com.tellevan.securitylight;

import android.os.Looper;

import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.StandIn;
import com.tellevan.securitylight.util.LoginUtil;
import com.tellevan.securitylight.util.MD5Util;
import com.tellevan.server.AccountServer;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Starts the account-server stand-in once (per class loader) and points the app's URL settings at it. */
public class TestServer {
    private static AccountServer account;

    public static synchronized AccountServer account() throws Exception {
        if (account == null) {
            account = new AccountServer(0);
            System.setProperty("securitylight.baseUrl", account.baseUrl());
            System.setProperty("securitylight.feedbackUrl", account.feedbackUrl());
            System.setProperty("securitylight.firmwareInfoUrl", account.baseUrl() + "stellarcam");
        }
        return account;
    }

    /** Subscribes and runs the main looper until the observable terminates (10 s at most). */
    public static <T> TestObserver<T> await(Observable<T> observable) throws InterruptedException {
        TestObserver<T> observer = observable.test();
        for (int i = 0; i < 1000 && !observer.isTerminated(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return observer;
    }

    /** Runs the main looper, letting OkHttp threads answer, until the condition holds (10 s at most). */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!condition.call()) throw new AssertionError("condition not met within 10 s");
    }

    /**
     * Signs in a new user (password "secret1") through LoginUtil, as LoginActivity does, and binds an
     * online stand-in camera to the user's device SDK account for each name (serials SN0, SN1, …).
     * Returns the user's email.
     */
    public static String signedInUser(String... cameraNames) throws Exception {
        String email = "user" + System.nanoTime() + "@example.com";
        account().addUser(email, MD5Util.EncoderByMd5("secret1"));
        await(LoginUtil.getLoginUtil().logining(email, "secret1")).assertNoErrors();
        String sdkUser = account().user(email).xm_user_name;
        for (int i = 0; i < cameraNames.length; i++) StandIn.addCamera(sdkUser, "SN" + i, cameraNames[i]);
        await(FunSupport.getInstance().requestDeviceList1()).assertNoErrors();
        return email;
    }
}
