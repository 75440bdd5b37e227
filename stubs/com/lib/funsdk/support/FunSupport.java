// Stand-in for the device SDK's main entry point (the real SDK cannot be had): the members the app calls,
// worked by the cloud accounts and cameras of StandIn. Observables are cold and answer on the main thread,
// as do the listeners.
package com.lib.funsdk.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.funsdk.support.config.AlarmInfo;
import com.lib.funsdk.support.config.BaseConfig;
import com.lib.funsdk.support.config.OPTimeQuery;
import com.lib.funsdk.support.models.FunDevStatus;
import com.lib.funsdk.support.models.FunDevice;
import com.lib.funsdk.support.models.FunFileData;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.tellevan.protocol.Frame;
import com.tellevan.uitls.XmApiException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class FunSupport {

    private static final FunSupport instance = new FunSupport();
    private Context context;
    private String userName;
    private final List<FunDevice> devices = new ArrayList<>();
    private final List<OnFunDeviceOptListener> optListeners = new ArrayList<>();
    private final List<OnFunDeviceWiFiConfigListener> wifiListeners = new ArrayList<>();
    private final List<OnFunDeviceAlarmListener> alarmListeners = new ArrayList<>();
    private final List<OnFunDeviceFileListener> fileListeners = new ArrayList<>();
    private final List<OnFunLoginListener> loginListeners = new ArrayList<>();
    private final Map<String, FunDevice> linked = new HashMap<>();
    private final Map<Integer, Runnable> downloads = new HashMap<>();
    private int lastHandle;
    private int lastSeq;
    private String quickSsid;
    private String quickPassword;
    private Runnable quickConfig;

    public static FunSupport getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        userName = null;
        devices.clear();
        optListeners.clear();
        wifiListeners.clear();
        alarmListeners.clear();
        fileListeners.clear();
        loginListeners.clear();
        linked.clear();
        downloads.clear();
        quickSsid = null;
        quickConfig = null;
        // Calling init again also drops every listener and the login, and StandIn.reset runs on
        // each call. With the real SDK, accounts and bound devices live in the cloud and outlive
        // init.
        StandIn.reset();
    }

    public void term() {
    }

    Context getContext() {
        return context;
    }

    // ---- account

    public Observable<Integer> registerByEmail(final String user, final String pwd) {
        return answer(new Callable<Integer>() {
            @Override
            public Integer call() {
                if (StandIn.account(user) != null) return StandIn.EE_USER_EXISTS;
                StandIn.addAccount(user, pwd);
                return 0;
            }
        });
    }

    public Observable<Integer> login1(final String user, final String pwd) {
        return answer(new Callable<Integer>() {
            @Override
            public Integer call() {
                StandIn.Account account = StandIn.account(user);
                if (account == null || !account.password.equals(pwd)) {
                    for (OnFunLoginListener l : copy(loginListeners)) l.onLoginFailed(StandIn.EE_LOGIN_FAILED);
                    throw StandIn.error(StandIn.EE_LOGIN_FAILED);
                }
                userName = user;
                loadDevices();
                for (OnFunLoginListener l : copy(loginListeners)) l.onLoginSuccess();
                return 0;
            }
        });
    }

    public void logout() {
        userName = null;
        devices.clear();
        post(new Runnable() {
            @Override
            public void run() {
                for (OnFunLoginListener l : copy(loginListeners)) l.onLogout();
            }
        });
    }

    public boolean hasLogin() {
        return userName != null;
    }

    public String getUserName() {
        return userName;
    }

    // ---- devices of the account

    public List<FunDevice> getDeviceList() {
        return new ArrayList<>(devices);
    }

    public FunDevice findDeviceById(int id) {
        for (FunDevice device : devices) {
            if (device.getId() == id) return device;
        }
        return null;
    }

    public FunDevice findDeviceBySn(String sn) {
        for (FunDevice device : devices) {
            if (device.getDevSn().equals(sn)) return device;
        }
        return null;
    }

    public Observable<Integer> requestDeviceList1() {
        return answer(new Callable<Integer>() {
            @Override
            public Integer call() {
                if (userName == null) return StandIn.EE_NOT_LOGGED_IN;
                loadDevices();
                return 0;
            }
        });
    }

    public Observable<FunDevStatus> requestAllDeviceStatus1() {
        return answerAll(new Callable<List<FunDevStatus>>() {
            @Override
            public List<FunDevStatus> call() {
                List<FunDevStatus> statuses = new ArrayList<>();
                for (FunDevice device : devices) statuses.add(status(device));
                return statuses;
            }
        });
    }

    public Observable<FunDevStatus> requestDeviceStatus1(final FunDevice device) {
        return answer(new Callable<FunDevStatus>() {
            @Override
            public FunDevStatus call() {
                return status(device);
            }
        });
    }

    public Observable<Integer> requestDeviceLogin1(final FunDevice device) {
        return answer(new Callable<Integer>() {
            @Override
            public Integer call() {
                reach(device);
                // Each device gets exactly one channel here, whereas the SDK takes the channel
                // count from the device's login reply.
                device.channel = new FunDevice.Channel();
                device.channel.nChnCount = 1;
                return 0;
            }
        });
    }

    /**
     * Empty body, so nothing changes and a later requestDeviceLogin1 behaves as before, unlike the
     * SDK, where this ends the session with the device.
     */
    public void requestDeviceLogout(FunDevice device) {
    }

    public Observable<Integer> requestDeviceAdd1(final FunDevice device) {
        return answer(new Callable<Integer>() {
            @Override
            public Integer call() {
                StandIn.Account account = loggedIn();
                if (StandIn.camera(device.getDevSn()) == null) throw StandIn.error(StandIn.EE_DEV_UNKNOWN);
                if (account.devices.containsKey(device.getDevSn())) throw StandIn.error(StandIn.EE_DEV_ALREADY_BOUND);
                account.devices.put(device.getDevSn(), device.getDevName());
                devices.add(device);
                return 0;
            }
        });
    }

    public Observable<Integer> requestDeviceRemove1(final FunDevice device) {
        return answer(new Callable<Integer>() {
            @Override
            public Integer call() {
                if (loggedIn().devices.remove(device.getDevSn()) == null) return StandIn.EE_DEV_NOT_BOUND;
                devices.remove(device);
                return 0;
            }
        });
    }

    public Observable<Integer> requestDeviceRename1(final FunDevice device, final String name) {
        return answer(new Callable<Integer>() {
            @Override
            public Integer call() {
                StandIn.Account account = loggedIn();
                if (!account.devices.containsKey(device.getDevSn())) throw StandIn.error(StandIn.EE_DEV_NOT_BOUND);
                account.devices.put(device.getDevSn(), name);
                device.devName = name;
                return 0;
            }
        });
    }

    // ---- Wi-Fi pairing

    /** data is "S:<ssid>P:<password>T:<type>". */
    public void startWiFiQuickConfig(String ssid, String data, String info, String gatewayIp, int pwdType, int isBroad, String mac, int timeout) {
        // Only the SSID and the text between "P:" and the last "T:" of data are used; info,
        // gatewayIp, pwdType, isBroad, mac and timeout are ignored. Quick config here therefore
        // waits until stopWiFiQuickConfig, whereas the SDK gives up after the timeout. For
        // example, "S:home P:secret T:1" gives the password "secret " with its trailing space
        // kept.
        quickSsid = ssid;
        int p = data.indexOf("P:");
        int t = data.lastIndexOf("T:");
        quickPassword = p >= 0 && t > p ? data.substring(p + 2, t) : "";
        tryQuickConfig();
    }

    public void stopWiFiQuickConfig() {
        quickSsid = null;
        if (quickConfig != null) main().removeCallbacks(quickConfig);
        quickConfig = null;
    }

    /** While quick config runs, the first camera in pairing mode joins the network and reports itself. */
    void tryQuickConfig() {
        if (quickSsid == null || quickConfig != null) return;
        for (final Camera camera : StandIn.cameras.values()) {
            if (!camera.pairing) continue;
            if (StandIn.wifiSsid != null && !(StandIn.wifiSsid.equals(quickSsid) && StandIn.wifiPassword.equals(quickPassword))) return;
            final String ssid = quickSsid;
            quickConfig = new Runnable() {
                @Override
                public void run() {
                    quickConfig = null;
                    camera.pairing = false;
                    camera.online = true;
                    camera.wifiSsid = ssid;
                    FunDevice device = new FunDevice();
                    device.devSn = camera.sn;
                    device.devName = camera.name;
                    device.devStatus = FunDevStatus.STATUS_ONLINE;
                    for (OnFunDeviceWiFiConfigListener l : copy(wifiListeners)) l.onDeviceWiFiConfigSetted(device);
                }
            };
            main().postDelayed(quickConfig, StandIn.PAIRING_MS);
            return;
        }
    }

    /** Sets the device's time zone to the phone's. */
    public void requestLocalDevZone(final FunDevice device) {
        post(new Runnable() {
            @Override
            public void run() {
                Camera camera = StandIn.camera(device.getDevSn());
                if (camera != null && camera.online) {
                    camera.setTimeMin(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
                }
            }
        });
    }

    /** Unbinds the device from every account but the one logged in. */
    public void UnlinkAllAccountsOfDev(final String sn) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, StandIn.Account> entry : StandIn.accounts.entrySet()) {
                    if (!entry.getKey().equals(userName)) entry.getValue().devices.remove(sn);
                }
            }
        });
    }

    // ---- configs

    public Observable<FunDevice> requestDeviceConfig1(final FunDevice device, final String name) {
        return answer(new Callable<FunDevice>() {
            @Override
            public FunDevice call() {
                device.setConfig(name, reach(device).readConfig(name));
                return device;
            }
        });
    }

    public Observable<FunDevice> requestDeviceConfig1(FunDevice device, String name, int channel) {
        // The channel argument is dropped and the config is read as for the whole device, whereas
        // the SDK asks the device for that channel's config.
        return requestDeviceConfig1(device, name);
    }

    public void requestDeviceConfig(final FunDevice device, final String name) {
        final int seq = ++lastSeq;
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    device.setConfig(name, reach(device).readConfig(name));
                } catch (XmApiException e) {
                    for (OnFunDeviceOptListener l : copy(optListeners)) l.onDeviceGetConfigFailed(device, e.getCode());
                    return;
                }
                for (OnFunDeviceOptListener l : copy(optListeners)) l.onDeviceGetConfigSuccess(device, name, seq);
            }
        });
    }

    public void requestDeviceConfig(FunDevice device, String name, int channel) {
        // As with requestDeviceConfig1, the channel is ignored here, while the SDK reads the
        // config of the given channel.
        requestDeviceConfig(device, name);
    }

    public Observable<Integer> requestDeviceSetConfig1(final FunDevice device, final BaseConfig config) {
        final int seq = ++lastSeq;
        return answer(new Callable<Integer>() {
            @Override
            public Integer call() {
                reach(device).writeConfig(config);
                return seq;
            }
        });
    }

    public void requestDeviceSetConfig(final FunDevice device, final BaseConfig config) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    reach(device).writeConfig(config);
                } catch (XmApiException e) {
                    for (OnFunDeviceOptListener l : copy(optListeners)) l.onDeviceSetConfigFailed(device, config.getConfigName(), e.getCode());
                    return;
                }
                for (OnFunDeviceOptListener l : copy(optListeners)) l.onDeviceSetConfigSuccess(device, config.getConfigName());
            }
        });
    }

    public Observable<FunDevice> requestDeviceCmdGeneral1(final FunDevice device, final OPTimeQuery query) {
        return answer(new Callable<FunDevice>() {
            @Override
            public FunDevice call() {
                query.OPTimeQuery = reach(device).clock();
                device.setConfig("OPTimeQuery", query);
                return device;
            }
        });
    }

    /** zone is hours west of UTC, as the time screen sends it (list position - 12); the device keeps timeMin = -60 * zone. */
    public void requestSyncDevZone(final FunDevice device, final int zone) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    reach(device).setTimeMin(-60 * zone);
                } catch (XmApiException e) {
                    for (OnFunDeviceOptListener l : copy(optListeners)) l.onDeviceSetConfigFailed(device, "System.TimeZone", e.getCode());
                    return;
                }
                for (OnFunDeviceOptListener l : copy(optListeners)) l.onDeviceSetConfigSuccess(device, "System.TimeZone");
            }
        });
    }

    // ---- alarms and push

    public void requestDeviceSearchAlarmInfo(final FunDevice device, final XPMS_SEARCH_ALARMINFO_REQ req) {
        post(new Runnable() {
            @Override
            public void run() {
                List<AlarmInfo> found = new ArrayList<>();
                try {
                    Camera camera = reach(device);
                    String from = time(req.st_02_StarTime);
                    String to = time(req.st_03_EndTime);
                    for (AlarmInfo info : camera.alarms) {
                        boolean channel = req.st_04_Channel == -1 || (req.st_04_Channel & 1) != 0;
                        if (channel && info.getStartTime().compareTo(from) >= 0 && info.getStartTime().compareTo(to) <= 0
                                && (req.st_06_Number <= 0 || found.size() < req.st_06_Number)) {
                            found.add(info);
                        }
                    }
                } catch (XmApiException e) {
                    for (OnFunDeviceAlarmListener l : copy(alarmListeners)) l.onDeviceAlarmSearchFailed(device, e.getCode());
                    return;
                }
                for (OnFunDeviceAlarmListener l : copy(alarmListeners)) l.onDeviceAlarmSearchSuccess(device, found);
            }
        });
    }

    public void mpsLinkDevice(FunDevice device) {
        linked.put(device.getDevSn(), device);
    }

    public void mpsUnLinkDevice(String sn) {
        linked.remove(sn);
    }

    /** A camera's motion alarm, pushed to the alarm listeners when the device is linked. */
    void alarm(Camera camera) {
        final FunDevice device = linked.get(camera.sn);
        if (device == null || !camera.online) return;
        post(new Runnable() {
            @Override
            public void run() {
                for (OnFunDeviceAlarmListener l : copy(alarmListeners)) l.onDeviceAlarmReceived(device);
            }
        });
    }

    // ---- recordings

    public Observable<List<FunFileData>> requestDeviceFileList2(final FunDevice device, final H264_DVR_FINDINFO info) {
        return answer(new Callable<List<FunFileData>>() {
            @Override
            public List<FunFileData> call() {
                return reach(device).recordings(date(info.st_2_startTime), date(info.st_3_endTime), info.st_0_nChannelN0);
            }
        });
    }

    /** fileData is a serialised H264_DVR_FILE_DATA; the file is copied to savePath in ten steps. */
    public int requestDeviceDownloadByFile(final String sn, final byte[] fileData, final String savePath, final int seq) {
        final int handle = ++lastHandle;
        post(new Runnable() {
            @Override
            public void run() {
                final byte[] content;
                try {
                    Camera camera = StandIn.camera(sn);
                    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(fileData));
                    String fileName = ((H264_DVR_FILE_DATA) in.readObject()).fileName;
                    if (camera == null || !camera.online) throw new IOException("device not reachable");
                    content = Files.readAllBytes(new File(camera.card, fileName).toPath());
                    new FileOutputStream(savePath).close();
                } catch (IOException | ClassNotFoundException | RuntimeException e) {
                    for (OnFunDeviceFileListener l : copy(fileListeners)) l.onDeviceFileDownStart(false, seq);
                    return;
                }
                for (OnFunDeviceFileListener l : copy(fileListeners)) l.onDeviceFileDownStart(true, seq);
                Runnable step = new Runnable() {
                    int pos;

                    @Override
                    public void run() {
                        if (downloads.get(handle) != this) return; // stopped (devStopDownLoad)
                        int next = Math.min(content.length, pos + Math.max(1, content.length / 10));
                        try (FileOutputStream out = new FileOutputStream(savePath, true)) {
                            out.write(content, pos, next - pos);
                        } catch (IOException e) {
                            throw new IllegalStateException(e);
                        }
                        pos = next;
                        for (OnFunDeviceFileListener l : copy(fileListeners)) l.onDeviceFileDownProgress(content.length, pos, seq);
                        if (pos < content.length) {
                            main().postDelayed(this, StandIn.DOWNLOAD_STEP_MS);
                        } else {
                            downloads.remove(handle);
                            for (OnFunDeviceFileListener l : copy(fileListeners)) l.onDeviceFileDownCompleted(findDeviceBySn(sn), savePath, seq);
                        }
                    }
                };
                downloads.put(handle, step);
                main().postDelayed(step, StandIn.DOWNLOAD_STEP_MS);
            }
        });
        return handle;
    }

    public Observable<Integer> devStopDownLoad(final int handle, int seq) {
        return answer(new Callable<Integer>() {
            @Override
            public Integer call() {
                Runnable step = downloads.remove(handle);
                if (step != null) main().removeCallbacks(step);
                return 0;
            }
        });
    }

    /** The camera's live stream for the live view: the stand-in camera serves its newest clip; null when offline or the card is empty. */
    public String getDeviceStreamUrl(FunDevice device) {
        Camera camera = StandIn.camera(device.getDevSn());
        List<File> files = camera == null || !camera.online ? Collections.<File>emptyList() : camera.files();
        return files.isEmpty() ? null : files.get(files.size() - 1).getAbsolutePath();
    }

    // ---- light controller

    /** Carries the frame to the device's light controller and parses its reply (same sequence number). */
    public Observable<Frame> sendFrame(final FunDevice device, final Frame frame) {
        return Observable.create(new ObservableOnSubscribe<Frame>() {
            @Override
            public void subscribe(final ObservableEmitter<Frame> emitter) {
                final byte[] request = frame.packageToArray();
                Camera camera = StandIn.camera(device.getDevSn());
                main().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (emitter.isDisposed()) return;
                        byte[] replyBytes;
                        try {
                            replyBytes = reach(device).light.answer(request);
                        } catch (XmApiException e) {
                            emitter.tryOnError(e);
                            return;
                        }
                        Frame reply = replyBytes == null ? null : Frame.<Frame>paseFrame(replyBytes);
                        if (replyBytes == null || (reply != null && reply.getSn() != frame.getSn())) {
                            main().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    emitter.tryOnError(StandIn.error(StandIn.EE_TIMEOUT));
                                }
                            }, StandIn.FRAME_TIMEOUT_MS);
                        } else if (reply == null) {
                            emitter.tryOnError(new XmApiException("unreadable reply"));
                        } else {
                            emitter.onNext(reply);
                            emitter.onComplete();
                        }
                    }
                }, camera == null ? 0 : camera.light.answerMs);
            }
        });
    }

    // ---- listeners

    public void registerOnFunDeviceOptListener(OnFunDeviceOptListener l) {
        if (!optListeners.contains(l)) optListeners.add(l);
    }

    public void removeOnFunDeviceOptListener(OnFunDeviceOptListener l) {
        optListeners.remove(l);
    }

    public void registerOnFunDeviceWiFiConfigListener(OnFunDeviceWiFiConfigListener l) {
        if (!wifiListeners.contains(l)) wifiListeners.add(l);
    }

    public void removeOnFunDeviceWiFiConfigListener(OnFunDeviceWiFiConfigListener l) {
        wifiListeners.remove(l);
    }

    public void registerOnFunDeviceAlarmListener(OnFunDeviceAlarmListener l) {
        if (!alarmListeners.contains(l)) alarmListeners.add(l);
    }

    public void removeOnFunDeviceAlarmListener(OnFunDeviceAlarmListener l) {
        alarmListeners.remove(l);
    }

    public void registerOnFunDeviceFileListener(OnFunDeviceFileListener l) {
        if (!fileListeners.contains(l)) fileListeners.add(l);
    }

    public void removeOnFunDeviceFileListener(OnFunDeviceFileListener l) {
        fileListeners.remove(l);
    }

    public void registerOnFunLoginListener(OnFunLoginListener l) {
        if (!loginListeners.contains(l)) loginListeners.add(l);
    }

    public void removeOnFunLoginListener(OnFunLoginListener l) {
        loginListeners.remove(l);
    }

    // ---- helpers

    /** The account's devices; objects already handed out stay the same. */
    private void loadDevices() {
        List<FunDevice> fresh = new ArrayList<>();
        for (Map.Entry<String, String> bound : loggedIn().devices.entrySet()) {
            FunDevice device = findDeviceBySn(bound.getKey());
            if (device == null) {
                device = new FunDevice();
                device.devSn = bound.getKey();
            }
            device.devName = bound.getValue();
            fresh.add(device);
        }
        devices.clear();
        devices.addAll(fresh);
    }

    private StandIn.Account loggedIn() {
        StandIn.Account account = userName == null ? null : StandIn.account(userName);
        if (account == null) throw StandIn.error(StandIn.EE_NOT_LOGGED_IN);
        return account;
    }

    private static FunDevStatus status(FunDevice device) {
        Camera camera = StandIn.camera(device.getDevSn());
        device.devStatus = camera != null && camera.online ? FunDevStatus.STATUS_ONLINE : FunDevStatus.STATUS_OFFLINE;
        return device.devStatus;
    }

    private static Camera reach(FunDevice device) {
        Camera camera = StandIn.camera(device.getDevSn());
        if (camera == null) throw StandIn.error(StandIn.EE_DEV_UNKNOWN);
        if (!camera.online) throw StandIn.error(StandIn.EE_DEV_OFFLINE);
        return camera;
    }

    private static String time(com.lib.Mps.SystemTime t) {
        return String.format(java.util.Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d:%02d",
                t.st_0_year, t.st_1_month, t.st_2_day, t.st_4_hour, t.st_5_minute, t.st_6_second);
    }

    private static Date date(H264_DVR_FINDINFO.Time t) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(t.st_0_dwYear, t.st_1_dwMonth - 1, t.st_2_dwDay, t.st_3_dwHour, t.st_4_dwMinute, t.st_5_dwSecond);
        return calendar.getTime();
    }

    private static <T> List<T> copy(List<T> listeners) {
        return new ArrayList<>(listeners);
    }

    static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    static void post(Runnable runnable) {
        main().post(runnable);
    }

    /** Runs the call on the main thread once subscribed: its value then complete, or its error. */
    private static <T> Observable<T> answer(final Callable<T> call) {
        return answerAll(new Callable<List<T>>() {
            @Override
            public List<T> call() throws Exception {
                return Collections.singletonList(call.call());
            }
        });
    }

    private static <T> Observable<T> answerAll(final Callable<List<T>> call) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> emitter) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (emitter.isDisposed()) return;
                        List<T> values;
                        try {
                            values = call.call();
                        } catch (Exception e) {
                            emitter.tryOnError(e);
                            return;
                        }
                        for (T value : values) emitter.onNext(value);
                        emitter.onComplete();
                    }
                });
            }
        });
    }
}
