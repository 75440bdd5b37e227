package com.tellevan.securitylight;

import android.os.Looper;

import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.StandIn;
import com.tellevan.securitylight.activity.device.ResetAndDeleteDeviceUtli;
import com.tellevan.securitylight.activity.device.ResetAndDeleteDeviceUtli2;
import com.tellevan.securitylight.data.DeviceSystemInfoCenter;
import com.tellevan.securitylight.util.DownloadVideoProgessHelper;
import com.tellevan.securitylight.util.LoginUtil;
import com.tellevan.securitylight.util.MD5Util;
import com.tellevan.server.AccountServer;

import org.greenrobot.eventbus.EventBus;
import butterknife.internal.DebouncingOnClickListener;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Starts the account-server stand-in once (per class loader) and points the app's URL settings at it. */
public class TestServer {
    private static AccountServer account;

    /** The server, as {@link #server()}, after {@link #freshProcess()}: what each test starts from. */
    public static synchronized AccountServer account() throws Exception {
        AccountServer server = server();
        // The server starts first; each test then drops the state a former test left in the
        // singletons.
        freshProcess();
        return server;
    }

    /** Starts the server once (per class loader) and points the app's URL settings at it. */
    static synchronized AccountServer server() throws Exception {
        if (account == null) {
            // Port 0 takes a free port, so runs do not collide on a fixed one.
            account = new AccountServer(0);
            // Set on the first call only; later calls keep the first server's URLs.
            System.setProperty("securitylight.baseUrl", account.baseUrl());
            System.setProperty("securitylight.feedbackUrl", account.feedbackUrl());
            // Relies on baseUrl ending in a slash, giving e.g. ".../stellarcam".
            System.setProperty("securitylight.firmwareInfoUrl", account.baseUrl() + "stellarcam");
        }
        return account;
    }

    /** Forgets what the app's singletons kept from a former test, as a new process would. */
    private static void freshProcess() {
        // The next EventBus.getDefault() builds a new bus, without a former test's subscribers.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // ButterKnife re-enables clicks through a post that a former test's looper may have dropped
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Each nulled singleton is rebuilt on next use; a new app singleton needs a line here too.
        ReflectionHelpers.setStaticField(DeviceSystemInfoCenter.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadVideoProgessHelper.class, "progessHelper", null);
        ReflectionHelpers.setStaticField(ResetAndDeleteDeviceUtli.class, "mResetAndDeleteDeviceUtli", null);
        ReflectionHelpers.setStaticField(ResetAndDeleteDeviceUtli2.class, "mResetAndDeleteDeviceUtli", null);
        ReflectionHelpers.setStaticField(LoginUtil.class, "loginUtil", null);
    }

    /** Subscribes and runs the main looper until the observable terminates (10 s at most). */
    public static <T> TestObserver<T> await(Observable<T> observable) throws InterruptedException {
        TestObserver<T> observer = observable.test();
        // 1000 steps of 10 ms: about 10 s before giving up, unterminated.
        for (int i = 0; i < 1000 && !observer.isTerminated(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more pass, so work posted by the terminal event runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return observer;
    }

    /** Runs the main looper in 10 ms steps until the condition holds (10 s at most); returns whether it does. */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        // The condition is checked first, so a true one returns without waiting.
        for (int i = 0; i < 1000; i++, Thread.sleep(10)) {
            if (condition.call()) return true;
            // idleFor also advances the clock, so delayed posts within 10 ms run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return false;
    }

    /**
     * Signs in a new user (password "secret1") through LoginUtil, as LoginActivity does, and binds an
     * online stand-in camera to the user's device SDK account for each name (serials SN0, SN1, …).
     * Returns the user's email.
     */
    public static String signedInUser(String... cameraNames) throws Exception {
        // The server lives across tests, so nanoTime keeps each email unused.
        String email = "user" + System.nanoTime() + "@example.com";
        // The stored password is hashed the way the app sends it.
        account().addUser(email, MD5Util.EncoderByMd5("secret1"));
        await(LoginUtil.getLoginUtil().logining(email, "secret1")).assertNoErrors().assertComplete();
        // account was set by the account() call just above.
        String sdkUser = account.user(email).xm_user_name;
        for (int i = 0; i < cameraNames.length; i++) StandIn.addCamera(sdkUser, "SN" + i, cameraNames[i]);
        // Reloads the SDK's device list, so the added cameras are known to the app.
        await(FunSupport.getInstance().requestDeviceList1()).assertNoErrors();
        return email;
    }
}
