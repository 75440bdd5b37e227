/*
 * Downloads recordings from devices one at a time, using a queue of ProgessBean entries kept by
 * DownloadVideoProgessHelper. onStartCommand builds or refreshes a bean from the intent's device
 * id and file record, and starts it at once if nothing is running. The SDK file callbacks
 * registered in onCreate update that bean and post it on EventBus. When a download completes,
 * fails to start or has no bean, they free the slot and pull the next bean from the helper. The
 * downloading flag, claimed with compareAndSet, lets a new request start only when no other is
 * outstanding. currentDownloadfile lets delete and pause of the running entry release that slot.
 */
package com.tellevan.securitylight.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.basic.G;
import com.lib.funsdk.support.FunPath;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.OnFunDeviceFileListener;
import com.lib.funsdk.support.models.FunDevice;
import com.lib.funsdk.support.models.FunFileData;
import com.tellevan.securitylight.util.DownloadVideoProgessHelper;
import com.tellevan.uitls.L;
import com.tellevan.vo.ProgessBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class DownloadVideoService extends Service {



    /**
     * Key of the running download, built as beginTimeEndTimeStr + sn. It is set on a successful
     * start, cleared by checkNextTask and by a failed start, and compared against in handleEvent.
     */
    private String currentDownloadfile = null;
    /**
     * True while a download request is outstanding. It is claimed with compareAndSet before every
     * request and reset on completion, on a failed start, on a missing bean, or when the running
     * entry is deleted or paused.
     */
    AtomicBoolean downloading = new AtomicBoolean(false);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        L.e("onCreate-----------------");
        FunSupport.getInstance().registerOnFunDeviceFileListener(onFunDeviceFileListener);

        // Delete and pause share handleEvent. Resume calls __checkNextTask directly, so it only
        // tries to start the next queued bean and leaves currentDownloadfile as it is.
        DownloadVideoProgessHelper.getProgessHelper().setDeleteCallback(new DownloadVideoProgessHelper.OnStatusCallback(){
            @Override
            public void OnDelete(ProgessBean dProgessBean) {

                handleEvent(dProgessBean);
            }

            @Override
            public void OnPause(ProgessBean dProgessBean) {
                handleEvent(dProgessBean);
            }

            @Override
            public void OnResume(ProgessBean dProgessBean) {
                __checkNextTask();
            }
        });
    }

    /**
     * A non-zero hDownload means the bean has a live SDK transfer, so it is stopped. The busy flag
     * is released only when the bean's key matches the running file, so pausing or deleting a
     * queued entry leaves the current download alone.
     */
    private void handleEvent(ProgessBean dProgessBean) {
        String fileKey = dProgessBean.beginTimeEndTimeStr + dProgessBean.sn;
        if (dProgessBean.hDownload != 0) {
            FunSupport.getInstance().devStopDownLoad(dProgessBean.hDownload, dProgessBean.seq).subscribe(new Observer<Integer>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Integer integer) {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
        if (currentDownloadfile != null && currentDownloadfile.equals(fileKey)) {
            //删除再当前正在下载的那条
            downloading.set(false);
            checkNextTask();
        }
    }

    /**
     * lastProgressTime is shared by all downloads through this one listener and is reset at each
     * start.
     */
    OnFunDeviceFileListener onFunDeviceFileListener = new OnFunDeviceFileListener() {
        long lastProgressTime = -1;
        @Override
        public void onDeviceFileDownProgress(int totalSize, int pos, int nSeq) {

            L.d("totalSize:%d,progress:%d,nSeq:%d", totalSize, pos, nSeq);

            // Beans are looked up by the SDK sequence number. With no bean there is nothing to
            // update, so the slot is freed and the queue moves on.
            ProgessBean progessBean = DownloadVideoProgessHelper.getProgessHelper().getProgessBean(nSeq);
            if (progessBean == null){
                L.e("progessBean=null");
                downloading.set(false);
                checkNextTask();
                return;
            }

            progessBean.progress = pos;
            progessBean.totalSize =  totalSize;
            // PAUSE is kept; any other status becomes DOWNLOADING while progress arrives.
            if(progessBean.status!=DownloadVideoProgessHelper.PAUSE)
                progessBean.status =DownloadVideoProgessHelper.DOWNLOADING;

            //进度最多每200ms推送一次
            if( System.currentTimeMillis() - lastProgressTime > 200 ) {
                // Throttle example: after a post at t=1000 ms, an event at 1150 is skipped (150 ≤
                // 200) and one at 1250 is posted. A skipped final progress event is covered by the
                // completion post.
                EventBus.getDefault().post(progessBean);
                lastProgressTime = System.currentTimeMillis();
            }

        }

        @Override
        public void onDeviceFileDownCompleted(FunDevice funDevice, String sSaveFileName, int nSeq) {

            L.d("下载完成 funDevice:%s,path:%s,seq:%d", funDevice+"", sSaveFileName, nSeq);

            ProgessBean progessBean = DownloadVideoProgessHelper.getProgessHelper().getProgessBean(nSeq);
            if (progessBean == null) {
                L.e("progessBean=null");
                downloading.set(false);
                checkNextTask();
                return;
            }
            // On completion the bean is marked COMPLETE and its progress forced to totalSize, so
            // the UI shows a full bar. The helper is persisted before the bean is posted and the
            // slot released.
            progessBean.status=DownloadVideoProgessHelper.COMPLETE;
            L.e("sn:%s,beginStr:%s,seq:%d,%s",progessBean.sn,progessBean.beginTimeEndTimeStr,progessBean.seq,progessBean.path);
            progessBean.progress = progessBean.totalSize;
            DownloadVideoProgessHelper.getProgessHelper().save();

            EventBus.getDefault().post(progessBean);
            downloading.set(false);
            checkNextTask();
        }

        @Override
        public void onDeviceFileDownStart(boolean isStartSuccess, int nSeq) {

            L.d("isStartSuccess:%s,nSeq:%d", isStartSuccess+"", nSeq);

            // Set to -1 so the first progress event of a new download is always posted.
            lastProgressTime = -1;
            ProgessBean progessBean = DownloadVideoProgessHelper.getProgessHelper().getProgessBean(nSeq);
            if (progessBean == null){
                L.e("progessBean=null");
                downloading.set(false);
                checkNextTask();
                return;
            }


            // On a failed start the bean goes back to FAIL and the next queued entry is tried.
            if (isStartSuccess) {
                // Built the same way as in handleEvent, so delete or pause of this entry can be
                // matched to it.
                currentDownloadfile = progessBean.beginTimeEndTimeStr + progessBean.sn;
                progessBean.status = DownloadVideoProgessHelper.DOWNLOADING;
            } else {
                currentDownloadfile = null;
                progessBean.status = DownloadVideoProgessHelper.FAIL;
                downloading.set(false);
                checkNextTask();
            }

        }
    };

    /**
     * Clears the running key before looking for work. __checkNextTask alone, as used by resume,
     * does not.
     */
    private void checkNextTask() {
        currentDownloadfile = null;
        __checkNextTask();
    }

    private void __checkNextTask() {
        // 检查是否有下一条视频需要下载
        ProgessBean dProgessBean = DownloadVideoProgessHelper.getProgessHelper().next();
        if (dProgessBean != null) {
            // 如果有的话就执行下载
            if( downloading.compareAndSet(false,true) ) {
                // The returned handle is stored so handleEvent can stop this transfer later.
                dProgessBean.hDownload = FunSupport.getInstance().requestDeviceDownloadByFile(
                        dProgessBean.sn, dProgessBean.data, dProgessBean.path, dProgessBean.seq);
            }

        } else {
            L.d("没用任务需要下载");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent carries no new work, so the service only resumes the queue.
        if (intent != null) {

            // The device id defaults to 0 when the extra is missing. The lookup then returns null
            // and the request is dropped.
            int funDeviceID = intent.getIntExtra("FUN_DEVICE_ID", 0);
            FunFileData recordFile = (FunFileData) intent.getSerializableExtra("FUN_FILEDATA");

            FunDevice mFunDevice = FunSupport.getInstance().findDeviceById(funDeviceID);
            if (mFunDevice == null || recordFile == null) {
                L.e("mFunDevice=null or recordFile=null");
                return super.onStartCommand(intent, flags, startId);
            }

            L.d("receive sn:" + mFunDevice.getDevSn());

            byte[] data = G.ObjToBytes(recordFile.getFileData());
            // Files go to PATH_VIDEO/<serial>/<begin>-<end>.mp4. A failure of mkdirs is only
            // logged, and the request carries on.
            String dir = FunPath.PATH_VIDEO + File.separator + mFunDevice.getDevSn();
            File dirFile = new File(dir);
            if (!dirFile.exists() || !dirFile.isDirectory()) {

                boolean mkdirsRet = dirFile.mkdirs();
                if (!mkdirsRet) {
                    L.e("视频下载文件夹下载失败");
                }

            }

            Date beginDate = recordFile.getBeginDate();
            Date endDate = recordFile.getEndDate();
            DateTime beginDateTime = new DateTime(beginDate);
            DateTime endDateTime = new DateTime(endDate);


            // Two 14-digit yyyyMMddHHmmss stamps joined by a hyphen give a 29-character string. It
            // names the file and, with the serial, forms the running-download key.
            String beginTimeEndTimeStr = beginDateTime.toString("yyyyMMddHHmmss") + "-" + endDateTime.toString("yyyyMMddHHmmss");

            L.e("beginTimeEndTimeStr:" + beginTimeEndTimeStr);

            String fileName = beginTimeEndTimeStr + ".mp4";

            //delete old file
            File file = new File(dirFile, fileName);
            // A file already at this path is deleted first, so the download writes a fresh one. A
            // failed delete is only logged.
            if (file.exists()) {
                if (!file.delete()) {
                    L.e("delete file fail");
                }
            }

            // The helper returns the bean for this serial and time range. Its seq is passed to the
            // SDK and is the key the callbacks use to find it again.
            ProgessBean progessBean = DownloadVideoProgessHelper.getProgessHelper().getDvSeq(mFunDevice.getDevSn(), beginTimeEndTimeStr);
            L.e("unique str:" + beginTimeEndTimeStr);
            progessBean.path = file.getAbsolutePath();
            progessBean.beginDate = beginDate.getTime();
            progessBean.endDate = endDate.getTime();
            progessBean.devName = mFunDevice.getDevName();
            progessBean.sn = mFunDevice.getDevSn();
            // Reset to INIT each time the same recording is requested again.
            progessBean.status = DownloadVideoProgessHelper.INIT;
            progessBean.data = data;
            progessBean.captureImage = recordFile.getCapTempPath();

            L.e("progessBean.beginTimeEndTimeStr after:" + progessBean.beginTimeEndTimeStr);

            // If a download is already running, this bean stays INIT in the queue.
            // currentDownloadfile is set only once the start callback reports success.
            if( downloading.compareAndSet(false,true) ) {
                currentDownloadfile = null;
                progessBean.hDownload = FunSupport.getInstance().requestDeviceDownloadByFile(mFunDevice.getDevSn(), data, file.getAbsolutePath(), progessBean.seq);
            }

        }else{
            checkNextTask();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        L.e("onDestroy-----------------");
        // Unregistered so SDK file callbacks, and the helper's delete, pause and resume, stop
        // reaching this instance.
        FunSupport.getInstance().removeOnFunDeviceFileListener(onFunDeviceFileListener);
        // Cleared after the listener is removed, so the helper no longer calls into a destroyed
        // instance.
        DownloadVideoProgessHelper.getProgessHelper().setDeleteCallback(null);
    }
}
