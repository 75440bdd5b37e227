/*
 * Removes a camera from its account and clears its storage partitions through the device SDK, with
 * each step returned as an RxJava Observable. A single shared instance comes from the static
 * factory, and it holds the current device, the SDK handle and one storage-clear command, so the
 * factory must run before deleteDevice or formatSD. For an offline device, or one of unknown
 * status, deletion goes straight to the SDK remove request and then a server request keyed by the
 * device MAC. For other devices, it first reads the storage config, sends a restore-defaults
 * command if that read succeeds, and then deletes either way. formatSD walks the partitions listed
 * in the cached storage config and sends one clear request per partition.
 */
package com.tellevan.securitylight.activity.device;

import com.lib.FunSDK;
import com.lib.funsdk.support.FunError;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.config.OPStorageManager;
import com.lib.funsdk.support.config.StorageInfo;
import com.lib.funsdk.support.models.FunDevStatus;
import com.lib.funsdk.support.models.FunDevice;
import com.lib.sdk.bean.DefaultConfigBean;
import com.lib.sdk.bean.HandleConfigData;
import com.tellevan.uitls.HttpUtils;
import com.tellevan.uitls.ObservableUtils;
import com.tellevan.uitls.XmApiException;
import com.tellevan.vo.ResultData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class ResetAndDeleteDeviceUtli2 {
    private static ResetAndDeleteDeviceUtli2 mResetAndDeleteDeviceUtli;
    private static FunDevice funDevice;
    StorageInfo storageInfo;
    int i;
    /**
     * Index of the next partition formatSD clears. The factory sets it to 0, and it advances only
     * after that partition's clear succeeds.
     */
    int partNo = 0;


    /**
     * Only the first entry is used in this class, both to request the config and to look up the
     * cached storage info.
     */
    private final String[] DEV_CONFIGS = {
            "StorageInfo",
            "General.General"
    };

    /**
     * Every call replaces the shared static device and handler, so all holders of the single
     * instance act on the device passed last, and restarts the partition counter for a new format.
     */
    public static ResetAndDeleteDeviceUtli2 getResetAndDeleteDevice(FunDevice device, int funSDKHandler) {
        funDevice = device;
        mFunSDKHandler = funSDKHandler;
        // The clear command is built once with a fixed action, serial number and type. Only its
        // partition number changes, once per request in formatSD.
        if (mOPStorageManager == null) {
            mOPStorageManager = new OPStorageManager();
            mOPStorageManager.setAction("Clear");
            mOPStorageManager.setSerialNo(0);
            mOPStorageManager.setType("Data");
        }
        if (mResetAndDeleteDeviceUtli == null) {
            mResetAndDeleteDeviceUtli = new ResetAndDeleteDeviceUtli2();
        }
        mResetAndDeleteDeviceUtli.partNo = 0;
        return mResetAndDeleteDeviceUtli;
    }

    private ResetAndDeleteDeviceUtli2() {

    }

    /**
     * Sends a restore-all-defaults command to the device. The return value is ignored, so
     * deleteDevice carries on whatever the outcome.
     */
    private void resetCamera() {
        DefaultConfigBean defaultConfigBean = new DefaultConfigBean();
        defaultConfigBean.setAllConfig(1);
        FunSDK.DevSetConfigByJson(
                mFunSDKHandler,
                funDevice.devSn,
                "OPDefaultConfig",
                HandleConfigData.getSendData("OPDefaultConfig", "0x1", defaultConfigBean),
                -1,
                20000,
                funDevice.getId()
        );
    }

    public Observable<ResultData> deleteDevice() {
        // Offline or unknown devices skip the config read and the reset and go straight to
        // removal.
        if (funDevice.devStatus == FunDevStatus.STATUS_OFFLINE || funDevice.devStatus == FunDevStatus.STATUS_UNKNOWN) {
            return deleteDeviceNet();
        } else {
            return Observable.create(new ObservableOnSubscribe<ResultData>() {
                @Override
                public void subscribe(final ObservableEmitter<ResultData> emitter) throws Exception {
                    // The reset runs only when the storage config read succeeds. A failed read
                    // still goes on to deletion, so removal is tried in both cases.
                    getSDConfig().subscribe(new Consumer<FunDevice>() {
                        @Override
                        public void accept(FunDevice funDevice) throws Exception {

                            resetCamera();
                            deleteDeviceNet(emitter);

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                            deleteDeviceNet(emitter);

                        }
                    });
                }
            });
        }
    }

    /**
     * Bridges deleteDeviceNet() into an outer emitter: one result followed by completion, or the
     * error passed through unchanged.
     */
    public void deleteDeviceNet(final ObservableEmitter<ResultData> emitter) {

        deleteDeviceNet().subscribe(new Consumer<ResultData>() {
            @Override
            public void accept(ResultData resultData) throws Exception {

                emitter.onNext(resultData);
                emitter.onComplete();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

                emitter.onError(throwable);
            }
        });
    }

    public Observable<ResultData> deleteDeviceNet() {
        return FunSupport.getInstance().requestDeviceRemove1(funDevice).flatMap(new Function<Integer, Observable<ResultData>>() {
            @Override
            public Observable<ResultData> apply(Integer integer) throws Exception {

                // Both 0 and -1239510 are treated as a successful SDK removal, and only then is
                // the server record deleted.
                if (integer == 0 || integer == -1239510) {
                    return ObservableUtils.convert1(HttpUtils.apiService().deleteDevice2Tellevan(funDevice.getDevMac()));
                }
                // Any other code becomes an error carrying the SDK's text for that code.
                throw new XmApiException(FunError.getErrorStr(integer), integer);

            }
        });
    }

    /**
     * Requests the storage config twice in sequence. The device from the first result, if
     * non-null, is used for the second request, whose result is emitted. A null first result fails
     * with "format failure".
     */
    public Observable<FunDevice> getSDConfig() {
        return FunSupport.getInstance().requestDeviceConfig1(funDevice, DEV_CONFIGS[0])
                .flatMap(new Function<FunDevice, Observable<FunDevice>>() {
                    @Override
                    public Observable<FunDevice> apply(FunDevice funDevice) throws Exception {
                        if (funDevice == null) {
                            throw new XmApiException("format failure");
                        }
                        return FunSupport.getInstance().requestDeviceConfig1(funDevice, DEV_CONFIGS[0]);
                    }
                });
    }

    public Observable<ResultData> formatSD() {

        // Reads the storage info cached on the device, so a storage config request must have
        // completed beforehand. If it is missing, subscribers get an immediate error.
        storageInfo = (StorageInfo) funDevice.getConfig(DEV_CONFIGS[0]);

        if (storageInfo == null) {
            return Observable.create(new ObservableOnSubscribe<ResultData>() {
                @Override
                public void subscribe(ObservableEmitter<ResultData> emitter) throws Exception {
                    throw new XmApiException("format failure");
                }
            });
        }

        // Partitions are cleared one after another; each success recurses to the next one
        if (partNo < storageInfo.PartNumber) {
            mOPStorageManager.setPartNo(partNo);

            return FunSupport.getInstance().requestDeviceSetConfig1(funDevice, mOPStorageManager).flatMap(new Function<Integer, Observable<ResultData>>() {
                @Override
                public Observable<ResultData> apply(Integer integer) throws Exception {
                    // A non-positive result counts as failure and ends the chain, leaving partNo
                    // at the partition that failed.
                    if (integer <= 0) {
                        throw new XmApiException("format failure");
                    }
                    // Example: with PartNumber 2, clearing partition 0 succeeds and recursion
                    // moves to 1. When partition 1 succeeds, partNo equals PartNumber - 1, so one
                    // result with code 0 is emitted.
                    if (partNo == storageInfo.PartNumber - 1) {
                        return Observable.create(new ObservableOnSubscribe<ResultData>() {
                            @Override
                            public void subscribe(ObservableEmitter<ResultData> emitter) throws Exception {
                                ResultData resultData = new ResultData();
                                resultData.setCode(0);
                                emitter.onNext(resultData);
                                emitter.onComplete();
                            }
                        });
                    }
                    // partNo is instance state shared through the single instance, so formatSD
                    // chains must not overlap.
                    partNo++;
                    return formatSD();
                }
            });
        } else {
            // This branch is reached when PartNumber is 0 or partNo has already reached it, so it
            // reports failure.
            return Observable.create(new ObservableOnSubscribe<ResultData>() {
                @Override
                public void subscribe(ObservableEmitter<ResultData> emitter) throws Exception {
                    throw new XmApiException("format failure");
                }
            });
        }

    }

    /**
     * 存储配置操作管理
     */
    private static OPStorageManager mOPStorageManager;

    /**
     * FunSDK句柄
     */
    private static int mFunSDKHandler;

}
