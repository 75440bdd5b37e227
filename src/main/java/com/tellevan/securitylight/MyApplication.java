/*
 * Android application object that stores itself as a static singleton when created, then
 * initializes the device SDK with its storage paths, sets up the capture download folder, and
 * records the application context, the main thread id and a main-thread Handler for other code to
 * read through static getters. These getters return null or zero until onCreate has run. On
 * termination it shuts down the SDK and asks AppManager to exit.
 */
package com.tellevan.securitylight;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.funsdk.support.FunPath;
import com.lib.funsdk.support.FunSupport;
import com.tellevan.download.XDownloadFileManager;
import com.tellevan.securitylight.util.AppManager;
import com.tellevan.uitls.L;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    private static MyApplication application;

    //保存Activity
    private List<Activity> activityStack = new ArrayList<>();
    private static Context context;
    private static int mainThreadId;
    private boolean isApkInDebug = false;
    private Handler handler;

    public static MyApplication getInstance() {
        return application;
    }


    /**
     * Runs the task at once when the caller is already on the main looper, otherwise posts it to
     * the Handler created in onCreate, so onCreate must have run first.
     */
    public void runUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void onCreate() {
        // Set before super.onCreate so getInstance already works during the rest of startup.
        application = this;
        super.onCreate();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        L.i("density=" + dm.density + ",densityDpi=" + dm.densityDpi + ",\nheight:" + dm.heightPixels + ",width:" + dm.widthPixels);
        AppManager.getAppManager().init(this);
        //SDK初始化
        FunSupport.getInstance().init(this);
        // FunPath must be initialized here before its paths are read and passed to SetFunStrAttr
        // below.
        FunPath.init(this,getPackageName());
        FunSDK.SetFunStrAttr(1, FunPath.getDefaultPath());
        FunSDK.SetFunStrAttr(3, FunPath.getDeviceUpdatePath());
        FunSDK.SetFunStrAttr(2, FunPath.getDeviceConfigPath());
        // The size limit is 20 MiB (20 × 1024 × 1024 = 20,971,520 bytes).
        XDownloadFileManager.setFileManager(FunPath.getCapturePath(),20*1024*1024);
        context = this.getApplicationContext();
        mainThreadId = android.os.Process.myTid();
        // The no-argument Handler binds to the calling thread's looper, which is the main looper
        // here.
        handler = new Handler();
        isApkInDebug = isApkInDebug();
        //RxJava error handler Consumer
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Throwables without a message are not logged.
                if (throwable != null && throwable.getMessage() != null)
                    Log.e("RxJavatErrorHandler = ", throwable.getMessage());
            }
        });


    }


    public void onTerminate() {
        super.onTerminate();
        // The SDK is shut down before AppManager exits.
        exit();
        AppManager.getAppManager().appExit();
    }

    /**
     * 退出程序
     */
    public void exit() {
        FunSupport.getInstance().term();
    }


    public static Context getContext() {
        return context;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }
    public Handler getHandler() {
        return handler;
    }

    /**
     * Determine if the app is in debug mode
     */

    private boolean isApkInDebug() {

        try {

            ApplicationInfo info = context.getApplicationInfo();

            // Non-zero only when the debuggable flag is set; any exception yields false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        } catch (Exception e) {

            return false;

        }
    }
}
