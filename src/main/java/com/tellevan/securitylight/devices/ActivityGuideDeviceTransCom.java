/*
 * Sends a hand-typed frame to one device and shows what comes back. onCreate looks up the device
 * by the id passed in the intent, and closes the screen if none is found. Each tap on send parses
 * the text field as hex, uses the first byte as the frame type and the rest as its content, and
 * sends it through the SDK. The reply's content, or the error message, is then written into the
 * reply view on the main thread. The static block runs once, before the first instance.
 */
package com.tellevan.securitylight.devices;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.models.FunDevice;
import com.tellevan.protocol.EnableCameraScheduleTable;
import com.tellevan.protocol.EnableLightScheduleTable;
import com.tellevan.protocol.Frame;
import com.tellevan.protocol.GetCameraScheduleTable;
import com.tellevan.protocol.GetLightScheduleTable;
import com.tellevan.protocol.GetModelt;
import com.tellevan.protocol.InfraredSensorPIRDurationTime;
import com.tellevan.protocol.InfraredSensorPIRPropertis;
import com.tellevan.protocol.InfraredSensorPIRSens;
import com.tellevan.protocol.InfraredSensorPIRZone;
import com.tellevan.protocol.LightBrightness;
import com.tellevan.protocol.LightStatus;
import com.tellevan.protocol.LightSwitch;
import com.tellevan.protocol.ReadSystemInfo;
import com.tellevan.protocol.ResetFactorySetting;
import com.tellevan.protocol.SetCameraScheduleTable;
import com.tellevan.protocol.SetLightScheduleTable;
import com.tellevan.protocol.SetModelt;
import com.tellevan.protocol.UpdateFimwareTable;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.activity.BaseActivity;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.uitls.CommonUtils;

import java.util.Arrays;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * The hidden serial screen: sends typed bytes (the frame type, then its content) to the light
 * controller and shows the reply's content, both in hex.
 */
public class ActivityGuideDeviceTransCom extends BaseActivity implements View.OnClickListener {
    // Each frame class registers its reply class when it is loaded: load them all, so that the
    // reply of every type reads whatever screen was opened before.
    static {
        for (Class<?> frameClass : new Class<?>[]{ReadSystemInfo.class, LightSwitch.class, LightBrightness.class,
                LightStatus.class, InfraredSensorPIRDurationTime.class, InfraredSensorPIRZone.class,
                InfraredSensorPIRSens.class, InfraredSensorPIRPropertis.class, SetLightScheduleTable.class,
                GetLightScheduleTable.class, EnableLightScheduleTable.class, SetCameraScheduleTable.class,
                GetCameraScheduleTable.class, EnableCameraScheduleTable.class, SetModelt.class, GetModelt.class,
                ResetFactorySetting.class, UpdateFimwareTable.class}) {
            try {
                // Passing true makes Class.forName run each class's static initializer; referring
                // to a class literal alone does not.
                Class.forName(frameClass.getName(), true, frameClass.getClassLoader());
            } catch (ClassNotFoundException e) {
                // A missing frame class makes this activity class fail to load, rather than
                // leaving a reply type unregistered.
                throw new IllegalStateException(e);
            }
        }
    }

    private FunDevice mFunDevice;
    private EditText mHexEt;
    private TextView mReplyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_trans_com);
        // The id travels as an int extra; 0 is the fallback when the extra is absent.
        mFunDevice = FunSupport.getInstance().findDeviceById(getIntent().getIntExtra("FUN_DEVICE_ID", 0));
        if (mFunDevice == null) {
            // Without a device there is nothing to send to; returning before the views are wired
            // means the send button is never bound.
            finish();
            return;
        }
        mHexEt = findViewById(R.id.et_hex);
        mReplyTv = findViewById(R.id.tv_reply);
        findViewById(R.id.btn_send).setOnClickListener(this);
        CustomToolBar toolBar = findViewById(R.id.transToolbar);
        toolBar.disableRightView();
        toolBar.disableLeftTextView();
        toolBar.setTitle(mFunDevice.getDevName());
        toolBar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_back));
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Spaces and line breaks between bytes are allowed: "A1 02 ff" becomes "A102ff".
        String hex = mHexEt.getText().toString().replaceAll("\\s", "");
        // The pattern demands at least one byte and an even count of hex digits, so the loop below
        // never reads half a pair.
        if (!hex.matches("([0-9a-fA-F]{2})+")) {
            showToast(R.string.trans_hint);
            return;
        }
        final byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair is read as 0 to 255 and narrowed to a signed byte: "ff" gives 255, stored
            // as -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // The first byte becomes the frame type; for "A102ff" that is 0xA1, with content {0x02,
        // 0xFF}.
        Frame frame = new Frame(bytes[0]) {
            @Override
            protected byte[] frameContentData() {
                // With a single typed byte this returns an empty array, so a frame with no content
                // is sent.
                return Arrays.copyOfRange(bytes, 1, bytes.length);
            }
        };
        // Both consumers change a view, so results are moved to the main thread first.
        FunSupport.getInstance().sendFrame(mFunDevice, frame).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Frame>() {
            @Override
            public void accept(Frame reply) throws Exception {
                mReplyTv.setText(CommonUtils.byte2hex(reply.getFrameContent(), true));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors land in the same view as replies and replace the last result.
                mReplyTv.setText(throwable.getMessage());
            }
        });
    }
}
