package com.tellevan.securitylight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app outside surefire: boots Robolectric (which creates MyApplication), starts the
 * manifest's launcher activity and prints the screen's views and texts. Robolectric has no public
 * way to run outside a test, so main() runs a one-test class through JUnitCore. The account-server
 * stand-in runs in-process on a free loopback port; the app's URL settings point at it.
 */
public class RunApp {
    public static void main(String[] args) throws Exception {
        System.out.println("account server: " + TestServer.server().baseUrl());
        // Launch runs under the Robolectric runner, which boots MyApplication before the test.
        Result r = new JUnitCore().run(Launch.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        // Exit code 0 only when the launch test passed, so scripts can check it.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Context ctx = RuntimeEnvironment.getApplication();
            System.out.println("application: " + ctx.getClass().getName());
            // null when the manifest has no launcher activity; the lines below would then throw.
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume, so the views exist.
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            // Runs work the activity posted, so the dump shows the screen after it settled.
            shadowOf(Looper.getMainLooper()).idle();
            dump(a.getWindow().getDecorView(), "");
        }

        private static void dump(View v, String indent) {
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            // Views without an id carry NO_ID (-1); only positive ids are looked up.
            String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
            System.out.println(indent + v.getClass().getName() + id + text);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
