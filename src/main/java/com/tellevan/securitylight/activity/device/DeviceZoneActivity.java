/*
 * Lets the user edit a motion sensor's enabled zones, sensitivity and light-on duration, then
 * writes the changes to the device. onCreate finds the device from the FUN_DEVICE_ID extra, and
 * readData requests its current properties into pir. refreshUiData copies pir into the circular
 * region view, the seek bar and the time label. The circular view and the seek bar mirror each
 * other's progress, and a zone of 0 locks sensitivity at 0. Save compares the edited values with
 * pir, sends one write per changed setting and counts them in writes; the screen finishes when
 * every write is confirmed or when nothing changed.
 */
package com.tellevan.securitylight.activity.device;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.models.FunDevice;
import com.tellevan.protocol.Frame;
import com.tellevan.protocol.FrameResult;
import com.tellevan.protocol.InfraredSensorPIRDurationTime;
import com.tellevan.protocol.InfraredSensorPIRPropertis;
import com.tellevan.protocol.InfraredSensorPIRSens;
import com.tellevan.protocol.InfraredSensorPIRZone;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.activity.BaseActivity;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.securitylight.view.CircRegion;
import com.tellevan.securitylight.view.MyPopupWindow;
import com.tellevan.uitls.DeviceZoneActivityGetTime;
import com.tellevan.uitls.L;
import com.tellevan.uitls.Toast;
import com.tellevan.uitls.XmApiException;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

/**
 * pir must be loaded by readData before Save or the timing popup is used, since both read and
 * change it.
 */
public class DeviceZoneActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.circRegion)
    CircRegion circRegion;
    /**
     * Device found in onCreate; every frame this screen sends goes to it.
     */
    FunDevice mFunDevice;
    /**
     * Wait dialog made in readData and shown by each Save; each write's onSubscribe replaces its
     * cancel listener.
     */
    Dialog dialogWaitting;
    private CustomToolBar deviceToolbar;
    private SeekBar seekBar;
    /**
     * Sensitivity last chosen, 0 to 255 on the circular view; refreshUiData resets it from pir.
     */
    private int progess;
    /**
     * Properties as read from the device, then updated as writes are confirmed; Save compares
     * against it to decide which frames to send.
     */
    private InfraredSensorPIRPropertis pir;
    /**
     * Bit mask of enabled regions, from CircRegion.getZone or from pir; 0 means no region is
     * enabled.
     */
    private int zone;
    private TextView timeTv;
    private MyPopupWindow popupWindow;
    private String[] light_time;
    /**
     * Duration frame built by the latest pick in the timing popup; while it is null, Save sends no
     * duration write.
     */
    InfraredSensorPIRDurationTime infraredSensorPIRDurationTime;
    // The writes of the current Save not yet confirmed; the screen finishes when none is left.
    private int writes;
    // The writes of the current Save; cancelling its wait dialog drops them all.
    private final CompositeDisposable saving = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_zone);
        // The id is 0 when the extra is missing; if no device matches, the screen closes before
        // any view is touched.
        int devId = getIntent().getIntExtra("FUN_DEVICE_ID", 0);
        mFunDevice = FunSupport.getInstance().findDeviceById(devId);
        if (mFunDevice == null) {
            finish();
            return;
        }
        timeTv = findViewById(R.id.timing);
        timeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        seekBar = findViewById(R.id.seekBar);
        setToolbar();
        circRegion.setMaxProgess(255);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                L.i("fromUser:" + fromUser + " progress:" + progress);
                // Only user drags are forwarded, so setProgress calls coming from the circular
                // view don't echo back to it.
                if (fromUser)
                    circRegion.setProgess(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progess = seekBar.getProgress();
                L.i("progess:" + progess);
                DeviceZoneActivity.this.progess = progess;
            }
        });
        circRegion.setOnSeekChangeListener(new CircRegion.OnSeekChangeListener() {
            @Override
            public void onProgressChanged(CircRegion seekBar, int progress, boolean fromUser) {
                L.e("onProgressChanged progress:%d", progress);
                // Keeps the seek bar in step while the circular view is dragged; this setProgress
                // is not a user change, so the seek bar listener doesn't send it back.
                DeviceZoneActivity.this.seekBar.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(CircRegion seekBar) {

            }

            @Override
            public void onStopTrackingTouch(CircRegion seekBar) {
                progess = seekBar.getProgess();
                // Releasing the circular view can also end a zone edit, so the zone is read and
                // the seek bar's enabled state is recomputed here.
                zone = seekBar.getZone();
                L.e("onStopTrackingTouch:%d,zone:%d", progess, zone);
                DeviceZoneActivity.this.seekBar.setProgress(progess);
                seekBarSetEnabled();
            }

            @Override
            public void onRegionChanged(int position, boolean addOrSub) {

            }
        });
        // pir stays null until this read replies.
        readData();
    }

    /**
     * With no region enabled, sensitivity is disabled and forced to 0; for example, clearing every
     * region moves the seek bar back to 0.
     */
    private void seekBarSetEnabled() {
        if (zone == 0) {
            seekBar.setEnabled(false);
            progess = 0;
            seekBar.setProgress(progess);
        } else {
            seekBar.setEnabled(true);
        }
    }

    private void setToolbar() {
        deviceToolbar = findViewById(R.id.zoneToolbar);
        deviceToolbar.disableRightView();
        deviceToolbar.setTitle("Motion Zones");
        deviceToolbar.disableLeftTextView();
        deviceToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_back));
        deviceToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deviceToolbar.enableRightTextView();
        deviceToolbar.setRightTextView("Save");
        deviceToolbar.setRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save sends the seek bar's current progress, not the progess field.
                setPirPropertis(seekBar.getProgress(), zone);
            }
        });
    }

    private void setPirPropertis(int progess, int zone) {
        dialogWaitting.show();
        // Counts from 0 for this Save. Each write's onSubscribe adds one during its subscribe
        // call, and replies are delivered later on the main thread, so the count is complete
        // before any reply lowers it.
        writes = 0;
        // Both zone and sensitivity changed: the zone frame is sent only after the sensitivity
        // frame succeeds, chained through flatMap, so the two writes never overlap.
        if (pir.getZone() != zone && pir.getSensitivity() != progess) {
            InfraredSensorPIRSens infraredSensorPIRSens = new InfraredSensorPIRSens();
            infraredSensorPIRSens.setSensitivity(progess);
            InfraredSensorPIRZone infraredSensorPIRZone = new InfraredSensorPIRZone();
            infraredSensorPIRZone.setZone(zone);
            FunSupport.getInstance().sendFrame(mFunDevice, infraredSensorPIRSens).flatMap(new Function<Frame, ObservableSource<Frame>>() {
                @Override
                public ObservableSource<Frame> apply(Frame frame) throws Exception {
                    // Any reply other than an ok FrameResult ends the chain in onError, which
                    // shows the failure and restores the views from pir.
                    if (!(frame instanceof FrameResult) || !((FrameResult) frame).isOk()) {
                        throw new XmApiException("Operation failure"); // sensitivity refused: the zone is not sent
                    }
                    return FunSupport.getInstance().sendFrame(mFunDevice, infraredSensorPIRZone);
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Frame>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            // The chained sensitivity and zone pair counts as a single write.
                            writes++;
                            saving.add(d);
                            dialogWaitting.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancelling the wait dialog drops the pending writes and
                                    // restores the views from pir, which still holds the old
                                    // values.
                                    if (!d.isDisposed()) {
                                        saving.clear();
                                        refreshUiData();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onNext(Frame frame) {
                            if (frame instanceof FrameResult) {
                                FrameResult fr = (FrameResult) frame;
                                if (fr.isOk()) {
                                    // Only the zone reply reaches onNext, but flatMap has already
                                    // checked the sensitivity reply, so both of this Save's values
                                    // are stored in pir.
                                    pir.setZone(zone);
                                    pir.setSensitivity(progess);
                                    // Example: zone, sensitivity and a duration all changed gives
                                    // writes 2; this reply leaves 1, and the duration reply
                                    // finishes the screen.
                                    if (--writes == 0) {
                                        finish();
                                    }
                                } else {
                                    Toast.showShort(getApplicationContext(), "Operation failure");
                                }
                            }
                            // The views are redrawn from pir, so after a refused write they show
                            // the device's old values again.
                            refreshUiData();
                        }

                        @Override
                        public void onError(Throwable e) {
                            L.e("myThrowable",e.getMessage());
                            Toast.showShort(getApplicationContext(), "Operation failure");
                            if (dialogWaitting != null) {
                                dialogWaitting.dismiss();
                            }
                            refreshUiData();
                        }

                        @Override
                        public void onComplete() {
                            if (dialogWaitting != null) {
                                dialogWaitting.dismiss();
                            }
                        }
                    });
        } else if (pir.getSensitivity() != progess) {
            InfraredSensorPIRSens infraredSensorPIRSens = new InfraredSensorPIRSens();
            infraredSensorPIRSens.setSensitivity(progess);
            this.sendData(infraredSensorPIRSens, new Action() {
                @Override
                public void run() throws Exception {
                    pir.setSensitivity(progess);
                }
            });
        } else if (pir.getZone() != zone) {
            InfraredSensorPIRZone infraredSensorPIRZone = new InfraredSensorPIRZone();
            infraredSensorPIRZone.setZone(zone);
            this.sendData(infraredSensorPIRZone, new Action() {
                @Override
                public void run() throws Exception {
                    pir.setZone(zone);
                }
            });
        }
        // The duration frame exists only after a pick in the popup, and it is sent in addition to
        // any zone or sensitivity write; the screen finishes once every write has succeeded.
        if (infraredSensorPIRDurationTime != null) {
            // The empty action leaves pir alone, because setDurationtime has already stored the
            // picked duration in it.
            this.sendData(infraredSensorPIRDurationTime, new Action() {
                @Override
                public void run() throws Exception {

                }
            });
        }
        // pir changes only when replies arrive, and they come later, so this check still compares
        // against the old values. When nothing differs and no duration was picked, no write was
        // started and the screen closes at once.
        if (pir.getZone() == zone && pir.getSensitivity() == progess && infraredSensorPIRDurationTime == null) {
            dialogWaitting.dismiss();
            finish();
        }
    }

    public void readData() {
        // Save shows this dialog; the read shows its own dialog, created in onSubscribe.
        dialogWaitting = newWaitDialog();
        InfraredSensorPIRPropertis ip = new InfraredSensorPIRPropertis();
        FunSupport.getInstance().sendFrame(mFunDevice, ip)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Frame>() {
                    // The read's own dialog, separate from the activity's dialogWaitting field.
                    private Dialog dialogWaitting;

                    @Override
                    public void onSubscribe(Disposable d) {
                        dialogWaitting = newWaitDialog();
                        dialogWaitting.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (!d.isDisposed()) {
                                    // Cancelling the initial read closes the screen, since nothing
                                    // can be edited without pir.
                                    d.dispose();
                                    finish();
                                }
                            }
                        });
                        dialogWaitting.show();
                    }

                    @Override
                    public void onNext(Frame frame) {
                        if (frame instanceof InfraredSensorPIRPropertis) {
                            // The reply frame itself becomes pir, so later setters on pir change
                            // this same object.
                            pir = (InfraredSensorPIRPropertis) frame;
                            L.d("灵敏度:%d,亮灯时间:%d,使能区域:%d", pir.getSensitivity(), pir.getDurationtime(), pir.getZone());

                            refreshUiData();
                        } else {
                            dialogWaitting.dismiss();
                            Toast.showShort(getApplicationContext(), "Data acquisition failed");
                            finish();
                        }
                        L.d("onNext....");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("myThrowable",e.getMessage());
                        Toast.showShort(getApplicationContext(), "Data acquisition failed");
                        if (dialogWaitting != null) {
                            dialogWaitting.dismiss();
                        }
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        if (dialogWaitting != null) {
                            dialogWaitting.dismiss();
                        }
                    }
                });

    }

    private void refreshUiData() {
        // zone and progess are reset from pir, so the next Save compares against what is shown.
        zone = pir.getZone();
        progess = pir.getSensitivity();
        seekBarSetEnabled();
        // zone bits 0, 1 and 2 select regions 2, 1 and 0
        if ((pir.getZone() & 0x01) == 0x01) {
            circRegion.setRegion(2);
        }
        if ((pir.getZone() >>> 1 & 0x01) == 0x01) {
            circRegion.setRegion(1);
        }
        if ((pir.getZone() >>> 2 & 0x01) == 0x01) {
            circRegion.setRegion(0);
        }
        seekBar.setProgress(pir.getSensitivity());
        circRegion.setProgess(pir.getSensitivity());
        refreshUTime();
    }

    private void refreshUTime() {

        // The label text is derived from the stored duration value by DeviceZoneActivityGetTime.
        timeTv.setText(DeviceZoneActivityGetTime.getDurationtime(pir.getDurationtime()));
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Sends one frame and finishes the screen if the device replies with a successful FrameResult
     * and no other write of the Save is left. action runs only on success; an exception it throws
     * is logged and still lets the screen finish.
     */
    public void sendData(Frame frame, Action action) {
        FunSupport.getInstance().sendFrame(mFunDevice, frame).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Frame>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Each send adds one pending write, and every write of a Save is tracked in
                // saving.
                writes++;
                saving.add(d);
                // Replaces any cancel listener set by an earlier send; cancelling drops every write
                // of the Save.
                dialogWaitting.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (!d.isDisposed()) {
                            saving.clear();
                            refreshUiData();
                        }
                    }
                });
            }

            @Override
            public void onNext(Frame frame) {
                if (frame instanceof FrameResult) {
                    FrameResult fr = (FrameResult) frame;
                    if (fr.isOk()) {
                        L.i(frame.getClass().getName() + " 成功");
                        if (action != null) {
                            try {
                                action.run();
                            } catch (Exception e) {
                                L.e("myThrowable",e.getMessage());
                            }
                        }

                        // Example: a sensitivity write alone starts with writes 1; its ok reply
                        // drops that to 0 and closes the screen.
                        if (--writes == 0) {
                            finish();
                        }
                    } else {
                        // A refused write leaves writes above 0, so the screen stays open and the
                        // user can Save again.
                        L.i(frame.getClass().getName() + " 失败");
                        Toast.showShort(getApplicationContext(), "Operation failure");
                    }
                } else {
                    Toast.showShort(getApplicationContext(), "Operation failure");
                }

                refreshUiData();
            }

            @Override
            public void onError(Throwable e) {
                L.e("myThrowable",e.getMessage());
                Toast.showShort(getApplicationContext(), "Operation failure");
                // The wait dialog is dismissed after an error or on completion, so the user can
                // edit and save again.
                if (dialogWaitting != null) {
                    dialogWaitting.dismiss();
                }
                refreshUiData();
            }

            @Override
            public void onComplete() {
                if (dialogWaitting != null) {
                    dialogWaitting.dismiss();
                }
            }
        });
    }

    private void show() {
        // The popup is built once and then reused; its item ids 0 to 5 index both light_time and
        // getDurationtimeAt.
        if (popupWindow == null) {
            popupWindow = new MyPopupWindow(this);
            light_time = getResources().getStringArray(R.array.light_time);
            popupWindow.addItem(light_time, new int[]{0, 1, 2, 3, 4, 5}, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    // Clicks on views with any other id leave the popup open and change nothing.
                    if (id >= 0 && id <= 5) {
                        setDurationtime(id);
                        popupWindow.dismiss();
                    }
                }
            });
        }
        popupWindow.show(this);
    }

    /**
     * Maps a popup index to the device's duration value and queues that value for the next Save.
     * pir takes the value at once, before any write. The label shows the text picked from
     * light_time.
     */
    public void setDurationtime(int durationtime) {
        infraredSensorPIRDurationTime = new InfraredSensorPIRDurationTime();
        int s = DeviceZoneActivityGetTime.getDurationtimeAt(durationtime);
        infraredSensorPIRDurationTime.setDurationtime(s);
        pir.setDurationtime(s);
        timeTv.setText(light_time[durationtime]);

    }
}
