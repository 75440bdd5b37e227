// Stand-in for the device SDK's static entry points (the real SDK cannot be had): local passwords, camera
// firmware check and upgrade, and configs sent as JSON; replies go to the registered IFunSDKResult on the
// main thread.
package com.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.funsdk.support.Camera;
import com.lib.funsdk.support.StandIn;

import java.util.HashMap;
import java.util.Map;

public class FunSDK {

    private static final Map<Integer, IFunSDKResult> users = new HashMap<>();

    public static void SetFunStrAttr(int attr, String value) {
    }

    public static int DevSetLocalPwd(String sn, String user, String pwd) {
        StandIn.setLocalPassword(sn, pwd);
        return 0;
    }

    public static String DevGetLocalPwd(String sn) {
        return StandIn.localPassword(sn);
    }

    public static int RegUser(IFunSDKResult result) {
        users.put(users.size() + 1, result);
        return users.size();
    }

    /** Replies 5125 with arg1 1 when the camera has a newer firmware, else 0. */
    public static int DevCheckUpgrade(final int hUser, final String sn, int seq) {
        Camera camera = StandIn.camera(sn);
        reply(hUser, 5125, camera != null && camera.online && camera.newFirmware != null ? 1 : 0, 0, sn, 0);
        return 0;
    }

    /** Replies 5120: stage 1 (download) and 3 (install) with arg2 0..100, then 10 with arg2 0, or < 0 on error. */
    public static int DevStartUpgrade(final int hUser, final String sn, int type, int seq) {
        final Camera camera = StandIn.camera(sn);
        if (camera == null || !camera.online || camera.newFirmware == null) {
            reply(hUser, 5120, 10, StandIn.EE_NO_UPGRADE, sn, 0);
            return 0;
        }
        final String version = camera.newFirmware;
        long at = 0;
        for (int stage : new int[]{1, 3}) {
            for (int progress = 0; progress <= 100; progress += 25) {
                reply(hUser, 5120, stage, progress, sn, at += StandIn.UPGRADE_STEP_MS);
            }
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                camera.softwareVersion = version;
                camera.newFirmware = null;
            }
        }, at + StandIn.UPGRADE_STEP_MS - 1);
        reply(hUser, 5120, 10, 0, sn, at + StandIn.UPGRADE_STEP_MS);
        return 0;
    }

    /** "OPDefaultConfig" restores the camera's configs; replies 5129 with arg1 0, or an error code. */
    public static int DevSetConfigByJson(int hUser, String sn, String name, String json, int channel, int timeout, int seq) {
        Camera camera = StandIn.camera(sn);
        int result = camera == null ? StandIn.EE_DEV_UNKNOWN : !camera.online ? StandIn.EE_DEV_OFFLINE
                : "OPDefaultConfig".equals(name) ? 0 : StandIn.EE_CONFIG_UNKNOWN;
        if (result == 0) camera.restoreConfigs();
        reply(hUser, 5129, result, 0, name, 0);
        return 0;
    }

    private static void reply(final int hUser, final int what, final int arg1, final int arg2, final String str, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                IFunSDKResult result = users.get(hUser);
                if (result == null) return;
                Message msg = Message.obtain();
                msg.what = what;
                msg.arg1 = arg1;
                msg.arg2 = arg2;
                result.OnFunSDKResult(msg, new MsgContent(str));
            }
        }, delay);
    }
}
