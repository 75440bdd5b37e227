/*
 * Wipes a device's storage, then factory-resets and removes it, all as one RxJava stream.
 * getResetAndDeleteDevice must be called first: it stores the device and SDK handler in static
 * fields, builds the shared clear-storage request once and restarts the partition counter.
 * getConfigAndDelete fetches the StorageInfo config, then calls resetAndDeleteDevice. That method
 * formats one partition per call and recurses until the last partition. After the last one it
 * sends the reset frame, applies default config, removes the device through the SDK and then
 * deletes it through the app's HTTP API. Any failure ends the stream with an XmApiException.
 */
package com.tellevan.securitylight.activity.device;

import com.lib.FunSDK;
import com.lib.funsdk.support.FunError;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.config.OPStorageManager;
import com.lib.funsdk.support.config.StorageInfo;
import com.lib.funsdk.support.models.FunDevice;
import com.lib.sdk.bean.DefaultConfigBean;
import com.lib.sdk.bean.HandleConfigData;
import com.tellevan.protocol.Frame;
import com.tellevan.protocol.FrameResult;
import com.tellevan.protocol.ResetEnu;
import com.tellevan.protocol.ResetFactorySetting;
import com.tellevan.uitls.HttpUtils;
import com.tellevan.uitls.ObservableUtils;
import com.tellevan.uitls.XmApiException;
import com.tellevan.vo.ResultData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

public class ResetAndDeleteDeviceUtli {

    /**
     * One shared instance; the device and handler are static, so every call works on whatever the
     * latest getResetAndDeleteDevice stored.
     */
    private static ResetAndDeleteDeviceUtli mResetAndDeleteDeviceUtli;
    private static FunDevice funDevice;
    private static int mFunSDKHandler;
    /**
     * partNo is the next partition to format; getResetAndDeleteDevice restarts it at 0 for each run.
     */
    int partNo = 0;
    private final String[] DEV_CONFIGS = { "StorageInfo", "General.General" };
    StorageInfo storageInfo;
    int i;
    /**
     * Clear request shared by all runs; resetAndDeleteDevice changes only its partition number.
     */
    private static OPStorageManager mOPStorageManager;

    private ResetAndDeleteDeviceUtli() {
    }

    public static ResetAndDeleteDeviceUtli getResetAndDeleteDevice(FunDevice funDevice, int funSDKHandler) {
        ResetAndDeleteDeviceUtli.funDevice = funDevice;
        mFunSDKHandler = funSDKHandler;
        // Built once and kept across devices; its fixed fields are set only here.
        if (mOPStorageManager == null) {
            mOPStorageManager = new OPStorageManager();
            // 动作，定义为 Clear
            mOPStorageManager.setAction("Clear");
            // 指定物理编号
            mOPStorageManager.setSerialNo(0);
            // 指定格式化类型
            mOPStorageManager.setType("Data");
        }
        if (mResetAndDeleteDeviceUtli == null) {
            mResetAndDeleteDeviceUtli = new ResetAndDeleteDeviceUtli();
        }
        mResetAndDeleteDeviceUtli.partNo = 0;
        return mResetAndDeleteDeviceUtli;
    }


    private void resetCamera() {
        DefaultConfigBean configBean = new DefaultConfigBean();
        configBean.setAllConfig(1);
        // Asks the device to restore all default config. The call's result is not waited on, so
        // removal is requested right after it.
        FunSDK.DevSetConfigByJson(mFunSDKHandler, funDevice.devSn, "OPDefaultConfig", HandleConfigData.getSendData("OPDefaultConfig", "0x1", configBean), -1, 20000, funDevice.getId());
    }

    /**
     * Formats each storage partition in turn; after the last one resets the device
     * to factory settings and removes it.
     */
    public Observable<ResultData> resetAndDeleteDevice() {
        // Read again on each call, from the config that getConfigAndDelete fetched onto the
        // device.
        storageInfo = (StorageInfo) funDevice.getConfig("StorageInfo");
        // Missing storage info, or partNo already past the last partition, fails the stream. With
        // PartNumber 0 it always fails here, so the device is never removed.
        if (storageInfo == null || partNo >= storageInfo.PartNumber) {
            return Observable.create(new ObservableOnSubscribe<ResultData>() {
                @Override
                public void subscribe(ObservableEmitter<ResultData> e) throws Exception {
                    throw new XmApiException("format failure");
                }
            });
        }
        // The same request object is reused, with only the partition changed.
        mOPStorageManager.setPartNo(partNo);

        return FunSupport.getInstance().requestDeviceSetConfig1(funDevice, mOPStorageManager)
                .flatMap(new Function<Integer, Observable<ResultData>>() {
                    @Override
                    public Observable<ResultData> apply(Integer integer) throws Exception {
                        // A result of 0 or below counts as a failed format, and no further
                        // partition is tried.
                        if (integer <= 0) {
                            throw new XmApiException("format failure");
                        }
                        // Only after the last partition is formatted are the factory reset, camera
                        // default config and removal sent, in that order. With PartNumber 3 that
                        // happens when partNo is 2.
                        if (partNo == storageInfo.PartNumber - 1) {
                            ResetFactorySetting resetFactorySetting = new ResetFactorySetting();
                            resetFactorySetting.setResetEnuu(ResetEnu.reset);
                            return FunSupport.getInstance().sendFrame(funDevice, resetFactorySetting)
                                    .flatMap(new Function<Frame, Observable<ResultData>>() {
                                        @Override
                                        public Observable<ResultData> apply(Frame frame) throws Exception {
                                            // The reset must be acknowledged by an ok FrameResult
                                            // before the default config or the removal is sent.
                                            if (!(frame instanceof FrameResult) || !((FrameResult) frame).isOk()) {
                                                throw new XmApiException("Reset failure");
                                            }
                                            resetCamera();
                                            return FunSupport.getInstance().requestDeviceRemove1(funDevice)
                                                    .flatMap(new Function<Integer, Observable<ResultData>>() {
                                                        @Override
                                                        public Observable<ResultData> apply(Integer integer) throws Exception {
                                                            // integer为0表示删除成功
                                                            if (integer == 0 || integer == -1239510) {
                                                                // Once the SDK removal is accepted, the device's MAC
                                                                // record is deleted through the HTTP API, and that
                                                                // call's result becomes the stream's result.
                                                                return ObservableUtils.convert1(HttpUtils.apiService().deleteDevice2Tellevan(funDevice.getDevMac()));
                                                            } else {
                                                                // Any other code fails the stream with the SDK's
                                                                // error text and the code itself.
                                                                throw new XmApiException(FunError.getErrorStr(integer), integer);
                                                            }
                                                        }
                                                    });
                                        }
                                    });
                        }
                        // Not the last partition yet, so move on and recurse; the recursion checks
                        // partNo against PartNumber again before formatting. Example: PartNumber 2
                        // formats part 0, recurses with partNo 1, formats part 1, then resets.
                        partNo++;
                        return resetAndDeleteDevice();
                    }
                });
    }

    public Observable<ResultData> getConfigAndDelete() {
        // Fetches StorageInfo so resetAndDeleteDevice can read it from the device. The same config
        // is requested twice in a row, and a null device at either step fails the stream.
        return FunSupport.getInstance().requestDeviceConfig1(funDevice, DEV_CONFIGS[0])
                .flatMap(new Function<FunDevice, Observable<ResultData>>() {
                    @Override
                    public Observable<ResultData> apply(FunDevice funDevice) throws Exception {
                        if (funDevice == null) {
                            throw new XmApiException("format failure");
                        }
                        return FunSupport.getInstance().requestDeviceConfig1(funDevice, DEV_CONFIGS[0])
                                .flatMap(new Function<FunDevice, Observable<ResultData>>() {
                                    @Override
                                    public Observable<ResultData> apply(FunDevice funDevice) throws Exception {
                                        if (funDevice == null) {
                                            throw new XmApiException("format failure");
                                        }
                                        // Formatting starts at the partNo that
                                        // getResetAndDeleteDevice set, which is 0.
                                        return resetAndDeleteDevice();
                                    }
                                });
                    }
                });
    }


}
