// Stand-in for the device SDK (the real one cannot be had): the world behind it - the cloud accounts with the
// devices bound to them, the cameras and the home Wi-Fi. Tests and runs drive it through these calls; callbacks
// come through the main looper (timed steps through postDelayed, so tests advance the looper clock).
package com.lib.funsdk.support;

import com.tellevan.uitls.XmApiException;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandIn {

    public static final int EE_USER_EXISTS = -604000;
    public static final int EE_LOGIN_FAILED = -604001;
    public static final int EE_NOT_LOGGED_IN = -604002;
    public static final int EE_DEV_ALREADY_BOUND = -604101;
    public static final int EE_DEV_NOT_BOUND = -1239510;
    public static final int EE_DEV_UNKNOWN = -10001;
    public static final int EE_DEV_OFFLINE = -10005;
    public static final int EE_TIMEOUT = -10006;
    public static final int EE_PASSWORD_WRONG = -11301;
    public static final int EE_CONFIG_UNKNOWN = -11406;
    public static final int EE_NO_UPGRADE = -11500;

    /** How long quick config takes until the camera in pairing mode reports itself. */
    public static final long PAIRING_MS = 3000;
    /** How long sendFrame waits for a light controller that does not answer. */
    public static final long FRAME_TIMEOUT_MS = 5000;
    /** A download copies a tenth of the file per step. */
    public static final long DOWNLOAD_STEP_MS = 100;
    /** A camera firmware upgrade reports progress in steps of this length (download, then install). */
    public static final long UPGRADE_STEP_MS = 500;

    /** A cloud account: its password and its devices (serial to name, in binding order). */
    public static class Account {
        public final String password;
        public final Map<String, String> devices = new LinkedHashMap<>();

        Account(String password) {
            this.password = password;
        }
    }

    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<String, Camera> cameras = new LinkedHashMap<>();
    private static final Map<String, Integer> ids = new HashMap<>();
    private static final Map<String, String> localPasswords = new HashMap<>();
    private static File cards;
    static String wifiSsid;
    static String wifiPassword;

    /** Forgets every account, camera and card (FunSupport.init calls it too). */
    public static void reset() {
        accounts.clear();
        cameras.clear();
        localPasswords.clear();
        wifiSsid = null;
        wifiPassword = null;
        if (cards != null) delete(cards);
        cards = new File(System.getProperty("java.io.tmpdir"), "stand-in-cards-" + System.nanoTime());
    }

    public static Account addAccount(String user, String password) {
        Account account = new Account(password);
        accounts.put(user, account);
        return account;
    }

    public static Account account(String user) {
        return accounts.get(user);
    }

    /** A camera on the network (online), bound to no account. */
    public static Camera addCamera(String sn, String name) {
        Camera camera = new Camera(sn, name, new File(cards, sn));
        cameras.put(sn, camera);
        return camera;
    }

    /** A camera bound to the user's account under its name. */
    public static Camera addCamera(String user, String sn, String name) {
        accounts.get(user).devices.put(sn, name);
        return addCamera(sn, name);
    }

    public static Camera camera(String sn) {
        return sn == null ? null : cameras.get(sn);
    }

    /** A camera waiting for Wi-Fi quick config (as after its reset button): offline, factory password. */
    public static Camera startPairing(String sn, String name) {
        Camera camera = camera(sn) != null ? camera(sn) : addCamera(sn, name);
        camera.online = false;
        camera.pairing = true;
        camera.password = "";
        FunSupport.getInstance().tryQuickConfig();
        return camera;
    }

    /** The home network; quick config with other credentials then joins nothing. Unset: any credentials work. */
    public static void setWifi(String ssid, String password) {
        wifiSsid = ssid;
        wifiPassword = password;
    }

    /** The password the phone keeps for the device (FunSDK.DevSetLocalPwd, or a ModifyPassword that succeeded). */
    public static String localPassword(String sn) {
        return localPasswords.get(sn);
    }

    public static void setLocalPassword(String sn, String password) {
        localPasswords.put(sn, password);
    }

    /** The device id of a serial: stable, unique, never 0. */
    public static int deviceId(String sn) {
        Integer id = ids.get(sn);
        if (id == null) {
            id = ids.size() + 1;
            ids.put(sn, id);
        }
        return id;
    }

    static XmApiException error(int code) {
        return new XmApiException(FunError.getErrorStr(code), code);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }
}
