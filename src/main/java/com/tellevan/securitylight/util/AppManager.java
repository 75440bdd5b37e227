/*
 * Tracks every activity of the app through the application's lifecycle callbacks, so that all of
 * them can be finished at once. init must run before the other methods: it hooks the callbacks,
 * which then add each created activity and remove each destroyed one. finishAllActivity and
 * jumpToLoginActivity work on that list, and jumpToLoginActivity also needs the stored application
 * to start the login screen.
 */
package com.tellevan.securitylight.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens of the app, so that it can close them all: on exit, or to start over at
 * the login screen.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    /**
     * One instance for the whole process, created when the class loads.
     */
    private static final AppManager appManager = new AppManager();

    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    public static AppManager getAppManager() {
        return appManager;
    }

    public void init(Application application) {
        // Calling init again moves the hook to the new application, so callbacks never arrive
        // twice.
        if (this.application != null) this.application.unregisterActivityLifecycleCallbacks(this);
        this.application = application;
        activities.clear();
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Finishes every screen and starts the login screen as a new task; safe from any thread.
     */
    public void jumpToLoginActivity(final Class<? extends Activity> loginActivity) {
        // Posting to the main looper lets callers on any thread use this; the work runs later, not
        // before the call returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finishAllActivity();
                Intent intent = new Intent(application, loginActivity);
                // NEW_TASK is required to start an activity from the application context;
                // CLEAR_TASK removes whatever else is left in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                application.startActivity(intent);
            }
        });
    }

    public void finishAllActivity() {
        // Loops over a copy, so the list can change while activities are being finished.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) activity.finish();
        }
        // Emptied at once; the later destroy callbacks for these activities then find nothing to
        // remove.
        activities.clear();
    }

    public void appExit() {
        finishAllActivity();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
