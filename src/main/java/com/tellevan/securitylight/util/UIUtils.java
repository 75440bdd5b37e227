/*
 * Static shortcuts to the application context, its resources and the main-thread handler kept by
 * MyApplication, plus dp/px conversion and main-thread dispatch.
 */
package com.tellevan.securitylight.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.tellevan.securitylight.MyApplication;

public class UIUtils {
    public static Context getContext() {
        return MyApplication.getContext();
    }

    public static int getMainThreadId(){
        return MyApplication.getMainThreadId();
    }

    public static Handler getHandler() {
        return MyApplication.getInstance().getHandler();
    }

    public static String getString(int id) {
        return UIUtils.getContext().getResources().getString(id);
    }

    /**
     * 获取图片
     */
    public static Drawable getDrawable(int id) {
        return UIUtils.getContext().getResources().getDrawable(id);
    }

    /**
     * 获取资源对象
     */
    public static Resources getResources() {
        return UIUtils.getContext().getResources();
    }

    /**
     * 获取颜色
     */
    public static int getColor(int id) {
        return UIUtils.getContext().getResources().getColor(id);
    }

    /**
     * 获取尺寸
     */
    public static int getDimen(int id) {
        return UIUtils.getContext().getResources().getDimensionPixelSize(id);// 返回具体像素值
    }

    // 字符数组
    public static String[] getStringArray(int id) {

        return UIUtils.getContext().getResources().getStringArray(id);
    }

    /**
     * dp和px转换
     */
    public static int dip2px(float dip) {
        // px/dp = density;
        float density = UIUtils.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5, where truncation would give 4.
        return (int) (dip * density + 0.5);
    }

    public static float px2dip(float px) { // px/dp = density;
        float density = UIUtils.getContext().getResources().getDisplayMetrics().density;
        // The result is not rounded, so it may be fractional.
        return (px / density);
    }


    public static View inflate(int resId) {

        // Inflated with the application context and no parent, so the layout params of the root
        // element are not applied.
        return View.inflate(getContext(), resId, null);
    }

    // 判断当前线程是否为主线程
    public static boolean isRunOnUiThread() {
        // Compares the caller's kernel thread id with the main thread id stored by MyApplication.
        return getMainThreadId() == android.os.Process.myTid();
    }


    public static void runOnUiThread(Runnable runnable) {

        // 1.判断当前线程是否为主线程，直接执行runable
        if (isRunOnUiThread()) {
            // On the main thread the task runs at once, before this method returns. From any other
            // thread it is only queued to the handler, so it runs later and the caller cannot rely
            // on it having finished.
            runnable.run();
        } else {
            // 2.否则就把任务丢给handler，在主线程执行
            getHandler().post(runnable);
        }

    }

}
