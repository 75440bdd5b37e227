/*
 * Lets the user create a new light schedule or edit an existing one for a device, then sends the
 * whole schedule table to that device. The caller passes the device id, the current schedule list
 * and a position, where -1 means a new entry; setState fills the form from an existing entry.
 * Saving runs checkData, which validates the form and rebuilds setCameraScheduleTable from the
 * list. saveTimeTable then sends that table and, on an OK reply, stores the names and returns the
 * updated list with result code 4. Weekdays are a bit mask, Monday in bit 0 through Sunday in bit
 * 6, read by setState and written by getRepeatMode.
 */
package com.tellevan.securitylight.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.models.FunDevice;
import com.tellevan.common.DialogWaitting;
import com.tellevan.protocol.Frame;
import com.tellevan.protocol.FrameResult;
import com.tellevan.protocol.LightScheduleItem;
import com.tellevan.protocol.SetCameraScheduleTable;
import com.tellevan.securitylight.MyApplication;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.entity.MotionSchedule;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.uitls.ADateTime;
import com.tellevan.uitls.L;
import com.tellevan.uitls.PreservationTimeTableUtil;
import com.tellevan.uitls.Toast;
import com.tellevan.uitls.XmApiException;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class DeviceAddScheduleActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult, together with result code 3, before a returned
     * name is used.
     */
    private static final int REQUESTCODE = 1;
    private String TAG = DeviceAddScheduleActivity.class.getSimpleName();

    @BindView(R.id.schedutoolbar)
    CustomToolBar deviceToolbar;
    @BindView(R.id.rule_line)
    LinearLayout linearLayout;
    @BindView(R.id.tv_rule_name)
    TextView ruleNameTv;
    @BindView(R.id.relativeFrom)
    RelativeLayout relativeFrom;
    @BindView(R.id.relativeTo)
    RelativeLayout relativeTo;
    @BindView(R.id.time_from)
    TextView textViewFrom;
    @BindView(R.id.time_to)
    TextView textViewTo;
    @BindView(R.id.sun)
    CheckBox sunTv;
    @BindView(R.id.mon)
    CheckBox monTv;
    @BindView(R.id.tue)
    CheckBox tueTv;
    @BindView(R.id.wen)
    CheckBox wenTv;
    @BindView(R.id.thu)
    CheckBox thuTv;
    @BindView(R.id.fri)
    CheckBox friTv;
    @BindView(R.id.sat)
    CheckBox satTv;
    @BindView(R.id.am)
    TextView am_pm1;
    @BindView(R.id.morning)
    TextView am_pm2;
    /**
     * Form values captured by checkData on each save attempt; name is also what
     * transformMotionScheduleData stores in the entry.
     */
    private String fromTime;
    private String toTime;
    private String name;
    /**
     * Weekday boxes ordered Monday to Sunday so that list index i maps to bit i of the repeat mask
     * in getRepeatMode; this order must stay in step with the masks in setState.
     */
    private ArrayList<CheckBox> checkBoxList;
    /**
     * Schedule list received from the caller, edited in place and returned on success; a newly
     * added entry sits at index 0.
     */
    private ArrayList<MotionSchedule> scheduleArrayList = new ArrayList<>();
    /**
     * Position of the entry being edited, or -1 when creating a new one; it decides insert versus
     * replace, and whether a failed or cancelled save removes index 0.
     */
    int                   adapterPosition     = -1;
    /**
     * Outgoing table, cleared and refilled from scheduleArrayList on each successful checkData, so
     * it carries the whole list rather than just the changed entry.
     */
    private SetCameraScheduleTable setCameraScheduleTable = new SetCameraScheduleTable();
    private FunDevice mFunDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decice_add_schedule);

        initToolbar();
    }

    private void initToolbar() {

        // adapterPosition keeps -1 when the key is absent, and a missing device id becomes 0.
        Bundle  bundle          = getIntent().getExtras();
        adapterPosition = bundle.getInt("adapterPosition", adapterPosition);
        int devid = bundle.getInt("FUN_DEVICE_ID", 0);
        scheduleArrayList = bundle.getParcelableArrayList("scheduleArrayList");
        // setState uses only the bound views, not checkBoxList, so it can run before that list is
        // built below.
        if (adapterPosition != -1) {
            setState();
        }

        mFunDevice = FunSupport.getInstance().findDeviceById(devid);
        // Without a device nothing can be saved, so the screen closes and the rest of the toolbar
        // setup is skipped.
        if (mFunDevice == null) {
            finish();
            return;
        }

        deviceToolbar.disableRightView();
        deviceToolbar.setTitle("");
        deviceToolbar.disableLeftTextView();
        deviceToolbar.enableRightTextView();
        deviceToolbar.setRightTextView("Save");
        deviceToolbar.setRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkData both validates the form and rebuilds the outgoing table, so it has to
                // succeed before the frame is sent. A disabled toolbar means a save is on its way
                // (the toolbar does not disable this text), and a second one would add again.
                if (deviceToolbar.isEnabled() && checkData()) {
                    saveTimeTable();
                }
            }
        });
        //left button
        deviceToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_back));
        deviceToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceAddScheduleActivity.this.finish();
            }
        });
        // Order must match the bit order in getRepeatMode and setState: Monday first, Sunday last.
        checkBoxList = new ArrayList<>();
        checkBoxList.add(monTv);
        checkBoxList.add(tueTv);
        checkBoxList.add(wenTv);
        checkBoxList.add(thuTv);
        checkBoxList.add(friTv);
        checkBoxList.add(satTv);
        checkBoxList.add(sunTv);
    }

    /**
     * Fills the form from the entry at adapterPosition. Times are stored as minutes and turned
     * back into text. Each weekday box is checked when its bit is set; for example mask 69 (1 + 4
     * + 64) checks Monday, Wednesday and Sunday. Boxes are only set here, never cleared.
     */
    private void setState() {
        MotionSchedule schedule = scheduleArrayList.get(adapterPosition);
        textViewFrom.setText(ADateTime.MinutesToTime(schedule.getLighttime() + ""));
        textViewTo.setText(ADateTime.MinutesToTime(schedule.getLightofftime() + ""));
        ruleNameTv.setText(schedule.getName());
        int repeatMode = schedule.getRepeatMode();
        if ((repeatMode & 1) == 1) {
            monTv.setChecked(true);
        }
        if ((repeatMode & 2) == 2) {
            tueTv.setChecked(true);
        }
        if ((repeatMode & 4) == 4) {
            wenTv.setChecked(true);
        }
        if ((repeatMode & 8) == 8) {
            thuTv.setChecked(true);
        }
        if ((repeatMode & 0x10) == 16) {
            friTv.setChecked(true);
        }
        if ((repeatMode & 0x20) == 32) {
            satTv.setChecked(true);
        }
        if ((repeatMode & 0x40) == 64) {
            sunTv.setChecked(true);
        }
    }

    /**
     * Applies the edited item to the list, then rebuilds the outgoing table from every entry in
     * list order. A new entry goes to the head by reversing, appending and reversing again: [A, B]
     * becomes [B, A], then [B, A, N], then [N, A, B]. An edit replaces the entry at
     * adapterPosition. The enable flag comes from item, which checkData creates as true.
     */
    public void transformMotionScheduleData(String name, LightScheduleItem item) {
        if (adapterPosition == -1) {
            //新创建一个Schedule，插入队列头部
            //添加最新的数据
            Collections.reverse(scheduleArrayList);
            MotionSchedule schedule = new MotionSchedule(name, item.enable, item.lighttime, item.lightofftime, item.repeatMode);
            scheduleArrayList.add(schedule);
            Collections.reverse(scheduleArrayList);
        } else {
            //更新选中的时间表数据
            scheduleArrayList.set(adapterPosition, new MotionSchedule(name, item.enable, item.lighttime, item.lightofftime, item.repeatMode));
        }
        // The table is rebuilt rather than patched so its order and contents match
        // scheduleArrayList, including a new head entry.
        setCameraScheduleTable.clearList();
        for (MotionSchedule schedule : scheduleArrayList) {
            setCameraScheduleTable.addLightScheduleItem(new LightScheduleItem(schedule.isEnable(), schedule.lighttime, schedule.lightofftime, schedule.getRepeatMode()));
        }

    }


    /**
     * Reads the form and rejects, in this order and each with a toast, an empty name, an empty
     * start or end time, or no weekday. On success it builds an enabled LightScheduleItem with
     * both times in minutes and hands it to transformMotionScheduleData, so in add mode every
     * successful call inserts one more entry at the head.
     */
    private boolean checkData() {
        name = ruleNameTv.getText().toString();
        fromTime = textViewFrom.getText().toString();
        toTime = textViewTo.getText().toString();
        int repeatMode = getRepeatMode();
        if (TextUtils.isEmpty(name)) {
            showToast("name can't be null");
            return false;
        }
        if (TextUtils.isEmpty(fromTime) || TextUtils.isEmpty(toTime)) {
            showToast("time can't be null");
            return false;
        }
        if (repeatMode == 0) {
            showToast("please choose the date first");
            return false;
        }

        LightScheduleItem item = new LightScheduleItem(true, ADateTime.timeToMinutes(fromTime), ADateTime.timeToMinutes(toTime), repeatMode);
        transformMotionScheduleData(name, item);
        return true;
    }

    /*设置规则名字*/
    @OnClick(R.id.rule_line)
    public void setRuleName(View view) {
        showNameDialog();
    }

    /**
     * Edits the rule name in a dialog that closes on OK only when the trimmed name is non-empty.
     */
    private void showNameDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.editbox_layout, null);
        EditText         edit    = view.findViewById(R.id.editText);
        edit.setText(ruleNameTv.getText().toString().trim());
        AlertDialog mDialog = new AlertDialog.Builder(this)
                .setPositiveButton(getString(R.string.EE_OK), null)
                .setNegativeButton(getString(R.string.common_cancel), null)
                .create();
        mDialog.setCancelable(false);
        mDialog.setTitle("Name this rule");
        mDialog.setMessage("Name cannot be empty");
        mDialog.setView(view);

        // The buttons are wired after the dialog is shown because AlertDialog's own button
        // handling dismisses on any click; replacing the listener keeps the dialog open when the
        // name is empty.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button positiveButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);


                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (edit.getText().toString().trim() == null || edit.getText().toString().trim().equals("")) {
                            showToast("The name can't be null");
                        } else {
                            ruleNameTv.setText(edit.getText().toString().trim());
                            mDialog.dismiss();
                        }

                    }
                });

                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();

                    }
                });
            }
        });

        mDialog.setCancelable(true);
        mDialog.show();
    }

    @OnClick(R.id.relativeFrom)
    public void setFromTime(View view) {
        // Formats the picked time as zero-padded "HH:mm", for example 7:05 becomes "07:05". The
        // first string holds the hour part and the second holds the minutes. checkData later
        // parses this text back to minutes.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String min = "";
                String sec = "";
                if (date.getHours() < 10) {
                    min += ("0" + date.getHours() + ":");
                } else {
                    min += (date.getHours() + ":");
                }
                if (date.getMinutes() < 10) {
                    sec += ("0" + date.getMinutes());
                } else {
                    sec += date.getMinutes();
                }
                textViewFrom.setText(min + sec);
            }
        }).setType(new boolean[]{false, false, false, true, true, false})// 只显示时、分
                .setCancelText("Cancel")//取消按钮文字
                .setSubmitText("Save")//确认按钮文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setLabel("", "", "", "", "", "")
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.setDate(Calendar.getInstance());//弹出时重新设置为当前时间
        pvTime.show();

    }

    @OnClick(R.id.relativeTo)
    public void setToTime(View view) {

        // Same zero-padded HH:mm formatting as setFromTime, written to the end-time text instead.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String min = "";
                String sec = "";
                if (date.getHours() < 10) {
                    min += ("0" + date.getHours() + ":");
                } else {
                    min += (date.getHours() + ":");
                }
                if (date.getMinutes() < 10) {
                    sec += ("0" + date.getMinutes());
                } else {
                    sec += date.getMinutes();
                }
                textViewTo.setText(min + sec);
            }
        }).setType(new boolean[]{false, false, false, true, true, false})// 只显示时、分
                .setCancelText("Cancel")//取消按钮文字
                .setSubmitText("Save")//确认按钮文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setLabel("", "", "", "", "", "")
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.setDate(Calendar.getInstance());//弹出时重新设置为当前时间
        pvTime.show();
    }

    /**
     * Labels an hour of the day: 12 to 23 give PM, 0 to 11 give AM.
     */
    private void setTextAM_PM(TextView textview, int time) {
        if (time > 11) {
            textview.setText("PM");
        } else {
            textview.setText("AM");
        }

    }


    /**
     * Takes a new rule name only when the request code is REQUESTCODE and the result code is 3;
     * any other result leaves the name as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 3) {
            //更新时间段名称
            if (requestCode == REQUESTCODE) {
                ruleNameTv.setText(data.getStringExtra("name"));
            }
        }
    }


    /**
     * Sets bit i for each checked box at list index i, so Monday is 1, Tuesday 2 and Sunday 64;
     * Monday plus Friday gives 1 + 16 = 17. Zero means no day, which checkData rejects.
     */
    public int getRepeatMode() {
        int result = 0;
        for (int i = 0; i < checkBoxList.size(); i++) {
            if (checkBoxList.get(i).isChecked()) {
                switch (i) {
                    case 0:
                        result |= 1;
                        break;
                    case 1:
                        result |= 1 << 1;
                        break;
                    case 2:
                        result |= 1 << 2;
                        break;
                    case 3:
                        result |= 1 << 3;
                        break;
                    case 4:
                        result |= 1 << 4;
                        break;
                    case 5:
                        result |= 1 << 5;
                        break;
                    case 6:
                        result |= 1 << 6;
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Sends the full table built by checkData. The toolbar stays disabled from subscribe until
     * doFinally, which runs on both success and error.
     */
    private void saveTimeTable() {
        // Results are observed on the main thread because the callbacks touch views and finish the
        // activity.
        FunSupport.getInstance().sendFrame(mFunDevice, setCameraScheduleTable)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        L.d("doFinnally");
                        deviceToolbar.setEnabled(true);
                    }
                })
                .subscribe(new Observer<Frame>() {
                    private DialogWaitting dialogWaitting;
                    private Runnable       delayShowDialog;

                    @Override
                    public void onSubscribe(final Disposable d) {
                        // Disabling here blocks the save click until doFinally runs.
                        deviceToolbar.setEnabled(false);
                        // The wait dialog is posted with a one-second delay so quick replies never
                        // show it; success and error both remove the pending post.
                        delayShowDialog = new Runnable() {
                            @Override
                            public void run() {
                                // 延迟1秒显示等待框
                                if (isFinishing() || isDestroyed()) return; // left before the reply
                                dialogWaitting = showWaitDialog();
                                dialogWaitting.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Disposing stops further callbacks, including onNext, so
                                        // the screen stays open and no result is returned.
                                        if (!d.isDisposed()) {
                                            d.dispose();
                                            // Disposal skips onError, so the new schedule is taken out here
                                            if (adapterPosition == -1) {
                                                scheduleArrayList.remove(0);
                                            }
                                        }
                                    }
                                });
                            }
                        };
                        MyApplication.getInstance().getHandler().postDelayed(delayShowDialog, 1000);
                    }

                    @Override
                    public void onNext(Frame frame) {
                        // Only an OK FrameResult counts as success. A refusing result is handled
                        // as an error; any other frame is logged and the screen stays open.
                        if (frame instanceof FrameResult) {
                            if (((FrameResult) frame).isOk()) {
                                // Stores the names of the whole list keyed by the device serial
                                // number.
                                PreservationTimeTableUtil.setAllTimeTableName(mFunDevice.getDevSn(), scheduleArrayList);
                                MyApplication.getInstance().getHandler().removeCallbacks(delayShowDialog);
                                if (dialogWaitting != null) {
                                    dialogWaitting.dismiss();
                                }
                                // 返回
                                Intent  intent1         = new Intent();
                                Bundle bundle1 = new Bundle();
                                bundle1.putParcelableArrayList("scheduleArrayList", scheduleArrayList);
                                intent1.putExtras(bundle1);
                                // The updated list goes back under the same "scheduleArrayList"
                                // key it was received under.
                                setResult(4, intent1);//把结果返回给上一个页面
                                // 返回
                                finish();
                            } else {
                                onError(new XmApiException("result " + ((FrameResult) frame).getResultCode()));
                            }
                        }
                        L.d("onNext....");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("myThrowable", e.getMessage());
                        Toast.showShort(getApplicationContext(), "Operation failure");
                        MyApplication.getInstance().getHandler().removeCallbacks(delayShowDialog);
                        // A failed new schedule is removed from index 0, where
                        // transformMotionScheduleData inserted it. A failed edit keeps the
                        // changed entry in the list.
                        if (adapterPosition == -1) {
                            //删除上次创建的Schedule（位于队列头部）
                            scheduleArrayList.remove(0);
                        }
                        if (dialogWaitting != null) {
                            dialogWaitting.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                });

    }
}
