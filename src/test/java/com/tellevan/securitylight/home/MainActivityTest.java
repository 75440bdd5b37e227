package com.tellevan.securitylight.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.StandIn;
import com.lib.funsdk.support.config.DetectMotion;
import com.lib.funsdk.support.models.FunFileData;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.TestServer;
import com.tellevan.securitylight.activity.DownloadVideoActivity;
import com.tellevan.securitylight.activity.EditAccontActivity;
import com.tellevan.securitylight.activity.MainActivity;
import com.tellevan.securitylight.activity.SettingActivity;
import com.tellevan.securitylight.activity.device.DeviceGuideActivity;
import com.tellevan.securitylight.activity.device.DeviceRecordPlayActivity;
import com.tellevan.securitylight.data.DeviceSystemInfoCenter;
import com.tellevan.securitylight.devices.ActivityGuideDeviceAlarmResult;
import com.tellevan.server.AccountServer;
import com.tellevan.vo.StellarcamDate;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.tellevan.securitylight.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AccountServer server;
    private MainActivity main;
    private String email;

    @Before
    public void setUp() throws Exception {
        server = TestServer.account();
        // The light info cache is process-wide; each test starts without one.
        ReflectionHelpers.setStaticField(DeviceSystemInfoCenter.class, "instance", null);
    }

    private void start(String... cameras) throws Exception {
        email = TestServer.signedInUser(cameras);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1);
    }

    private static void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private RecyclerView list(int id) {
        return main.findViewById(id);
    }

    private View card(int position) {
        return list(R.id.deviceRecycle).findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private boolean shows(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deviceCardsShowNameStatusAndLightFirmwareAndFollowThePollAndRefresh() throws Exception {
        DeviceSystemInfoCenter.getInstance().setStellarcamDate(new Gson().fromJson("{stellarcam:[{version:13}]}", StellarcamDate.class));
        start("Porch", "Garage");
        assertEquals(3, list(R.id.deviceRecycle).getAdapter().getItemCount());
        assertEquals("Porch", text(card(0), R.id.tv_list));
        assertFalse(shows(card(0), R.id.status_img));
        assertTrue(shows(card(0), R.id.iv_redspot));
        assertEquals(main.getString(R.string.setup_device), text(card(2), R.id.tv_list));

        StandIn.camera("SN1").online = false;
        idle(30);
        assertEquals("Garage", text(card(1), R.id.tv_list));
        assertTrue(shows(card(1), R.id.status_img));

        StandIn.addCamera(server.user(email).xm_user_name, "SN2", "Side");
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(main.findViewById(R.id.srl), "mListener");
        pull.onRefresh();
        idle(1);
        assertEquals("Side", text(card(2), R.id.tv_list));
    }

    @Test
    public void withoutDevicesTheEmptyViewOffersSetUp() throws Exception {
        start();
        View empty = main.findViewById(R.id.root);
        assertTrue(shows(main.findViewById(R.id.rv_container), R.id.root));
        assertEquals(main.getString(R.string.setup_device), text(empty, R.id.tv_list));
        empty.findViewById(R.id.set_up_device).performClick();
        assertEquals(DeviceGuideActivity.class.getName(), next().getComponent().getClassName());
    }
}
