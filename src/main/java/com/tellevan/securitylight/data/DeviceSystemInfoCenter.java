/*
 * Keeps each device's system info (ReadSystemInfo frames keyed by device MAC) and the latest
 * firmware release info (StellarcamDate), and publishes both through LiveData. Firmware info lives
 * in memory and as Gson JSON in an ACache entry, and the cache is read back when memory is empty.
 * Observing the list either reposts the in-memory map or, when it is empty, fetches firmware info
 * over HTTP and queries the devices one after another with FunSupport frames. The LiveData holders
 * are created only by the observe methods, so anything posted before the first observe call is
 * dropped.
 */
package com.tellevan.securitylight.data;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.models.FunDevice;
import com.tellevan.protocol.Frame;
import com.tellevan.protocol.ReadSystemInfo;
import com.tellevan.securitylight.MyApplication;
import com.tellevan.uitls.HttpUtils;
import com.tellevan.vo.Stellarcam;
import com.tellevan.vo.StellarcamDate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备功能的数据中心,自己维护最新版本,设备信息设置缓存
 */

public class DeviceSystemInfoCenter {
    private static DeviceSystemInfoCenter instance;
    /**
     * Null until setStellarcamDate runs or getCachedNewSysInfo restores a non-empty list from the
     * cache.
     */
    private StellarcamDate mStellarcamDate;
    private final String newSysInfoKey = "newSysInfoKey";
    private Gson mGson;
    private ACache mACache;
    /**
     * Both holders are created in tryNewDeviceSystemInfoLiveData, and the postData methods do
     * nothing while they are null.
     */
    private MutableLiveData<Map<String, ReadSystemInfo>> mListDeviceSystemInfoLiveData;
    private MutableLiveData<ReadSystemInfo> mDeviceSystemInfoLiveData;

    public static synchronized DeviceSystemInfoCenter getInstance() {
        if (instance == null) {
            instance = new DeviceSystemInfoCenter();
        }
        return instance;
    }

    /**
     * MAC to latest ReadSystemInfo, filled by the frame callbacks on the main thread and cleared
     * at the start of each network refresh.
     */
    Map<String, ReadSystemInfo> mSystemInfoMap = new HashMap<>();

    private DeviceSystemInfoCenter() {
        mGson = new Gson();
        mACache = ACache.get(MyApplication.getInstance(), "device_system_info.cache");
    }

    /**
     * For example, after a restart mStellarcamDate is null, so the cache is read, and a cached
     * non-empty list also refills mStellarcamDate for later calls.
     */
    public Stellarcam getStellarcamDate() {
        if (mStellarcamDate == null) {
            return getCachedNewSysInfo();
        }
        return getStellarcam();
    }

    public void setStellarcamDate(StellarcamDate mStellarcamDate) {
        this.mStellarcamDate = mStellarcamDate;
        String jsonString = mGson.toJson(mStellarcamDate);
        mACache.put(newSysInfoKey, jsonString, 86400);
    }

    private Stellarcam getStellarcam() {
        if (mStellarcamDate == null || mStellarcamDate.getStellarcam() == null || mStellarcamDate.getStellarcam().size() == 0) {
            return null;
        }
        return mStellarcamDate.getStellarcam().get(0);
    }

    /**
     * A missing entry, an empty list or any exception while reading or parsing all give null.
     */
    private Stellarcam getCachedNewSysInfo() {
        try {
            String jsonString = mACache.getAsString(newSysInfoKey);
            Type type = new TypeToken<StellarcamDate>() {
            }.getType();
            StellarcamDate stellarcamDate = mGson.fromJson(jsonString, type);
            if (stellarcamDate != null && stellarcamDate.getStellarcam() != null && stellarcamDate.getStellarcam().size() != 0) {
                mStellarcamDate = stellarcamDate;
                return mStellarcamDate.getStellarcam().get(0);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * For example, revision 3 against version 5 gives true. An unknown MAC or no firmware info
     * gives false.
     */
    public boolean firmwareIsNeedUpData(String devMac) {
        if (getStellarcamDate() == null || mSystemInfoMap.get(devMac) == null)
            return false;
        return mSystemInfoMap.get(devMac).getFirmwareRevision() < getStellarcamDate().getVersion();
    }


    /**
     * 获取设备系统信息 list
     */
    public LiveData<Map<String, ReadSystemInfo>> observListDeviceSystemInfo(List<FunDevice> devices) {
        // This must run first so that the postData calls below have a LiveData to post to.
        tryNewDeviceSystemInfoLiveData();

        // The network path is taken only when no device info has been gathered yet; otherwise the
        // current map is reposted as is.
        if (mSystemInfoMap.isEmpty()) {
            getInfoFromNet(devices);
        } else {
            postData(mSystemInfoMap);
        }
        return mListDeviceSystemInfoLiveData;
    }

    /**
     * 获取设备系统信息
     */
    public LiveData<ReadSystemInfo> observOneDeviceSystemInfo(final FunDevice device) {
        tryNewDeviceSystemInfoLiveData();
        getOneDeviceInfo(device);
        return mDeviceSystemInfoLiveData;
    }

    /**
     * A cached entry is posted straight away. Otherwise a ReadSystemInfo frame is sent and only a
     * ReadSystemInfo reply is stored and posted, and no error handler is attached.
     */
    private void getOneDeviceInfo(final FunDevice device) {
        if (mSystemInfoMap.get(device.getDevMac()) == null) {
            ReadSystemInfo systemInfo = new ReadSystemInfo();
            FunSupport.getInstance().sendFrame(device, systemInfo).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Frame>() {
                @Override
                public void accept(Frame frame) throws Exception {
                    if (frame instanceof ReadSystemInfo) {
                        ReadSystemInfo systemInfo = (ReadSystemInfo) frame;
                        mSystemInfoMap.put(device.getDevMac(), systemInfo);
                        postData(device.getDevMac(), systemInfo);
                    }
                }
            });
        } else {
            postData(device.getDevMac(), mSystemInfoMap.get(device.getDevMac()));
        }
    }

    /**
     * Both holders are created together, so observing either one also enables posts to the other.
     */
    private void tryNewDeviceSystemInfoLiveData() {
        if (mListDeviceSystemInfoLiveData == null) {
            mListDeviceSystemInfoLiveData = new MutableLiveData<>();
        }
        if (mDeviceSystemInfoLiveData == null) {
            mDeviceSystemInfoLiveData = new MutableLiveData<>();
        }
    }


    // index of the device currently being queried
    int requestIndex;

    /**
     * The firmware fetch and the device chain run at the same time and both post the map, so
     * observers can receive a partly filled map more than once.
     */
    private void getInfoFromNet(final List<FunDevice> deviceList) {
        mSystemInfoMap.clear();
        requestIndex = 0;
        getStellarcamFromNet();
        getNextDeviceInfoFromNet(deviceList);
    }

    /**
     * Fetches the latest firmware info from the firmware-info URL; once set, the list is posted
     * again so that the update markers follow. A failure keeps the last known value.
     */
    private void getStellarcamFromNet() {
        HttpUtils.apiService().getStellarcam(HttpUtils.firmwareInfoUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StellarcamDate>() {
                    @Override
                    public void accept(StellarcamDate stellarcamDate) throws Exception {
                        setStellarcamDate(stellarcamDate);
                        postData(mSystemInfoMap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("dsada", "Throwable" + throwable.getMessage());
                    }
                });
    }

    /**
     * With two devices, index 0 sends a frame, and its doFinally sets requestIndex to 1 and
     * recurses; index 1's doFinally sets it to 2 and posts the map. doFinally runs on success and
     * on error, so a device that fails or replies with another frame type gets no entry and the
     * chain still moves on.
     */
    private void getNextDeviceInfoFromNet(final List<FunDevice> deviceList) {
        if (requestIndex >= deviceList.size()) {
            postData(mSystemInfoMap);
            return;
        }
        ReadSystemInfo systemInfo = new ReadSystemInfo();
        // This chain's own index: a second list request restarts requestIndex for its own chain.
        final int index = requestIndex;

        // The reply arrives asynchronously and is handled on the main thread, where the map is
        // also read and written elsewhere.
        FunSupport.getInstance().sendFrame(deviceList.get(index), systemInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        requestIndex = index + 1;
                        if (requestIndex < deviceList.size()) {
                            getNextDeviceInfoFromNet(deviceList);

                        } else {
                            // This posts when the last device finishes. An empty list posts
                            // immediately in getNextDeviceInfoFromNet.
                            postData(mSystemInfoMap);
                        }
                    }
                })
                .subscribe(new Consumer<Frame>() {
                    @Override
                    public void accept(Frame frame) throws Exception {
                        if (frame instanceof ReadSystemInfo) {
                            ReadSystemInfo systemInfo = (ReadSystemInfo) frame;
                            // The key is the MAC of the device at the captured index, not at the
                            // shared requestIndex.
                            mSystemInfoMap.put(deviceList.get(index).getDevMac(), systemInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("dsada", "Throwable" + throwable.getMessage());
                    }
                });

    }


    /**
     * The shared map object itself is posted, so observers receive a reference to the same map
     * that later callbacks change.
     */
    private void postData(Map<String, ReadSystemInfo> sysInfoMap) {

        if (mListDeviceSystemInfoLiveData == null) {
            return;
        }
        mListDeviceSystemInfoLiveData.postValue(sysInfoMap);
    }

    /**
     * Besides the single-device post, the info is written into the shared map and the whole map is
     * reposted, so list observers also see the update. A null info or a missing single-device
     * holder skips all three steps.
     */
    public void postData(String devMac, ReadSystemInfo info) {
        if (mDeviceSystemInfoLiveData != null && info != null) {
            mDeviceSystemInfoLiveData.postValue(info);
            mSystemInfoMap.put(devMac, info);
            postData(mSystemInfoMap);
        }
    }
}
