/*
 * Keeps the current user's video download records (ProgessBean) in one shared instance. They are
 * persisted as JSON in a per-user SharedPreferences file, together with a sequence counter.
 * Callers find or create a record with getDvSeq, look one up with get, getProgessBean or isExits,
 * and ask next for the waiting record with the lowest sequence number. Changes made through pause,
 * resume and delete are reported to one OnStatusCallback, and delete also removes the downloaded
 * file. Records and the counter reach storage only when save runs, and save keeps only completed
 * records.
 */
package com.tellevan.securitylight.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellevan.securitylight.MyApplication;
import com.tellevan.uitls.L;
import com.tellevan.uitls.TokenUtil;
import com.tellevan.vo.ProgessBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.joda.time.DateTime;

public class DownloadVideoProgessHelper {


    private static DownloadVideoProgessHelper progessHelper;
    private final Gson gson;

    private ArrayList<ProgessBean> progessBeans;
    /**
     * Preferences key under which the JSON array of records is stored.
     */
    public static final String DOWNLAOD_PROGRESS_KEY = "downlaod_progress";
    private final SharedPreferences sp;
    /**
     * Status values held in ProgessBean; next hands out only INIT records, and save keeps only
     * COMPLETE ones.
     */
    public static final int INIT = 0;
    public static final int FAIL = 1;
    public static final int DOWNLOADING = 2;
    public static final int COMPLETE = 3;
    public static final int PAUSE = 4;

    private OnStatusCallback deleteCallback;
    /**
     * Last sequence number handed out. The constructor reads it back from storage with 10 as the
     * default, so on a fresh install the first new record gets 11.
     */
    int dv_seq = 10;
    Map<String, Integer> maps = new HashMap<>();
    /**
     * Field initializers run before the constructor body, so context is already set when sp is
     * opened there.
     */
    Context context = MyApplication.getContext();

    private DownloadVideoProgessHelper() {
        // The file name ends with the logged-in username, so each account has its own records and
        // counter. The instance is built once, so the name is fixed at first use.
        sp = context.getSharedPreferences("downloadview.config" + TokenUtil.getInstance().getUsername(), Context.MODE_PRIVATE);
        dv_seq = sp.getInt("dv_seq", 10);
        L.d("dv-seq:%d", dv_seq);
        String json = sp.getString(DOWNLAOD_PROGRESS_KEY, null);
        gson = new Gson();
        progessBeans = null;
        boolean removed = false;
        // A missing key leaves progessBeans null, and the next step replaces it with an empty
        // list.
        if (json != null) {
            progessBeans = gson.fromJson(json, new TypeToken<ArrayList<ProgessBean>>() {
            }.getType());
        }
        if (progessBeans == null) {
            progessBeans = new ArrayList<>();
        }
        // Records without an sn or a time-window string cannot be matched by get or getDvSeq, so
        // they are dropped. The trimmed list is written back only if something was removed.
        for (Iterator<ProgessBean> iterator = progessBeans.iterator(); iterator.hasNext(); ) {
            ProgessBean progessBean = iterator.next();
            if (TextUtils.isEmpty(progessBean.getSn()) || TextUtils.isEmpty(progessBean.getBeginTimeEndTimeStr())) {
                iterator.remove();
                removed = true;
            }
        }
        if (removed) {
            save();
        }
    }

    /**
     * Changes only the in-memory status and notifies the callback; nothing is saved. next skips
     * the record from now on because it is no longer INIT.
     */
    public void pause(ProgessBean progessBean) {
        progessBean.setStatus(PAUSE);
        L.d("sn:%s,%s,status:%d",progessBean.getSn(),progessBean.getBeginTimeEndTimeStr(),progessBean.getStatus());
        if (deleteCallback != null) {
            deleteCallback.OnPause(progessBean);
        }

    }

    /**
     * Same as the bean overload, with the record found through get by sn and time window.
     */
    public void pause(String sn, Date beginTime, Date endTime) {
        ProgessBean progessBean = get(sn, beginTime, endTime);


        progessBean.setStatus(PAUSE);

        L.d("sn:%s,%s,status:%d",progessBean.getSn(),progessBean.getBeginTimeEndTimeStr(),progessBean.getStatus());
        if (deleteCallback != null) {
            deleteCallback.OnPause(progessBean);
        }
    }

    /**
     * Setting INIT makes the record a candidate for next again; the change is not saved here.
     */
    public void resume(ProgessBean progessBean) {
        progessBean.setStatus(INIT);
        if (deleteCallback != null) {
            deleteCallback.OnResume(progessBean);
        }
    }

    /**
     * Removes the record by list equality. Only on success is the file at its path deleted (a
     * failed file delete is logged and ignored), the list saved and OnDelete fired. When the
     * record is not held, it returns false and does nothing else.
     */
    public synchronized boolean delete(ProgessBean progessBean) {
        boolean removed = this.progessBeans.remove(progessBean);
        if (removed) {
            L.d("移除成功");
            if (!TextUtils.isEmpty(progessBean.getPath())) {
                File file = new File(progessBean.getPath());
                if (file.exists()) {
                    if (!file.delete()) {
                        L.e("delete " + progessBean.getPath() + " fail");
                    }
                }
            }

            save();
            if (deleteCallback != null) {
                deleteCallback.OnDelete(progessBean);
            }

        } else {
            L.d("移除失败");
        }
        return removed;
    }

    public void setDeleteCallback(OnStatusCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    public synchronized boolean isExits(String sn, Date beginTime, Date endTime) {
        ProgessBean progessBean = get(sn, beginTime, endTime);
        if (progessBean != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 先排序，然后返回
     *
     * @return
     */
    public ProgessBean next() {
        // The list is copied under the lock so sorting and filtering run without holding it. The
        // returned record stays in the helper's own list.
        ArrayList<ProgessBean> progessBeanArrayList = new ArrayList<>();
        synchronized (this) {
            progessBeanArrayList.addAll(this.progessBeans);
        }

        // Sorts by ascending seq, so the earliest-created waiting record wins: with INIT records
        // of seq 14 and 12, the one with 12 is returned.
        Collections.sort(progessBeanArrayList, new Comparator<ProgessBean>() {
            @Override
            public int compare(ProgessBean p1, ProgessBean p2) {
                return p1.getSeq() - p2.getSeq();
            }
        });

        for (Iterator<ProgessBean> iterator = progessBeanArrayList.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getStatus() != INIT) {
                iterator.remove();
            }
        }
        if (!progessBeanArrayList.isEmpty()) {
            return progessBeanArrayList.remove(0);
        } else {
            return null;
        }
    }

    /**
     * Synchronized on the class so that concurrent first calls build only one instance.
     */
    public static synchronized DownloadVideoProgessHelper getProgessHelper() {
        if (progessHelper == null) {
            progessHelper = new DownloadVideoProgessHelper();
        }

        return progessHelper;
    }

    /**
     * Returns a new list holding the same record objects. Callers can iterate it while the helper
     * changes its own list, but edits to a record are shared.
     */
    public synchronized ArrayList<ProgessBean> getProgessBeans() {
        ArrayList<ProgessBean> beans = new ArrayList<>();
        beans.addAll(progessBeans);
        return beans;
    }

    public synchronized ProgessBean get(String sn, Date beginTime, Date endTime) {
        DateTime beginTimeDt = new DateTime(beginTime);
        DateTime endTimeDt = new DateTime(endTime);
        // The key is the two times formatted as 14-digit yyyyMMddHHmmss stamps in the default time
        // zone, joined by a hyphen. It must match the stored window string exactly.
        String unqString = beginTimeDt.toString("yyyyMMddHHmmss") + "-" + endTimeDt.toString("yyyyMMddHHmmss");
        L.e("unique str:" + unqString);
        if (!progessBeans.isEmpty()) {
            for (ProgessBean progessBean : progessBeans) {
                if (progessBean.getSn().equals(sn) && progessBean.getBeginTimeEndTimeStr().equals(unqString)) {
                    return progessBean;
                }


            }
        }
        return null;
    }

    /**
     * 查找已有记录，没有则新建并分配序号
     *
     * @param sn
     * @param beginTimeAndEndTimeStr
     * @return
     */
    public synchronized ProgessBean getDvSeq(String sn, String beginTimeAndEndTimeStr) {
        // Uses the same matching rule as get, but with a ready-made window string. On a miss, a
        // new record with the next sequence number is appended in memory and is not saved.
        if (!progessBeans.isEmpty()) {
            for (ProgessBean progessBean : progessBeans) {
                if (progessBean.getSn().equals(sn) && progessBean.getBeginTimeEndTimeStr().equals(beginTimeAndEndTimeStr)) {
                    return progessBean;
                }


            }
        }
        ProgessBean progessBean = new ProgessBean();
        progessBean.setSeq(getNextSeq());
        progessBean.setBeginTimeEndTimeStr(beginTimeAndEndTimeStr);
        progessBean.setSn(sn);
        progessBeans.add(progessBean);
        return progessBean;
    }

    /**
     * Linear search by seq; returns null when no record has it.
     */
    public synchronized ProgessBean getProgessBean(int seq) {

        if (!progessBeans.isEmpty()) {
            for (ProgessBean progessBean : progessBeans) {
                if (progessBean.getSeq() == seq) {
                    return progessBean;

                }


            }
        }

        return null;
    }


    /**
     * Works on a copy filtered to COMPLETE records, so unfinished downloads do not survive a
     * restart; if only unfinished records exist, an empty JSON array is written. With no records
     * at all the whole file is cleared, and the counter is put in the same edit, which Android
     * applies after the clear. apply writes asynchronously.
     */
    public synchronized void save() {
        ArrayList<ProgessBean> progessBeanArrayList = new ArrayList<>();
        progessBeanArrayList.addAll(progessBeans);


        SharedPreferences.Editor editor = sp.edit();
        if (!progessBeanArrayList.isEmpty()) {
            for (Iterator<ProgessBean> iterator = progessBeanArrayList.iterator(); iterator.hasNext(); ) {
                ProgessBean progessBean = iterator.next();
                if (progessBean.getStatus() != COMPLETE) {
                    iterator.remove();
                }
            }

            editor.putString(DOWNLAOD_PROGRESS_KEY, gson.toJson(progessBeanArrayList));
        } else {
            editor.clear();
        }
        editor.putInt("dv_seq", dv_seq).apply();

    }

    /**
     * Pre-increments and returns the new value: 10 becomes 11.
     */
    private synchronized int getNextSeq() {
        this.dv_seq++;

        return this.dv_seq;

    }

    /**
     * Listener set through setDeleteCallback; it receives the record after delete, pause or resume
     * has changed it.
     */
    public interface OnStatusCallback {
        void OnDelete(ProgessBean progessBean);

        void OnPause(ProgessBean progessBean);

        void OnResume(ProgessBean progessBean);
    }


}
