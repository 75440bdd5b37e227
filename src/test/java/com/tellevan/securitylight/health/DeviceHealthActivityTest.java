/*
 * Robolectric tests of the device health screen and of the rename, time, firmware and main screens
 * reached from it. They run against the account server, the signed-in device "Garage" and the
 * camera object for SN0. Tests set camera fields such as online, partitions, recordings or
 * newFirmware before a tap to steer the screen. They then check views, toasts, started intents and
 * the camera, cloud account or account server state. health opens the screen with the device id
 * and the camera's software version, and follow builds the next started screen after checking its
 * class. idle runs only work already due, while idleFor advances the clock to drive clock ticks
 * and progress steps.
 */
package com.tellevan.securitylight.health;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.funsdk.support.Camera;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.StandIn;
import com.lib.funsdk.support.config.GeneralLocationConfig;
import com.lib.funsdk.support.config.TimeZoneCfg;
import com.lib.funsdk.support.models.FunDevice;
import com.suke.widget.SwitchButton;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.TestServer;
import com.tellevan.securitylight.activity.DeviceRenameActivity;
import com.tellevan.securitylight.activity.MainActivity;
import com.tellevan.securitylight.activity.UpdateFirmwareActivity;
import com.tellevan.securitylight.activity.device.DeviceDetailsActivity;
import com.tellevan.securitylight.activity.device.DeviceHealthActivity;
import com.tellevan.securitylight.activity.device.DeviceTimeActivity;
import com.tellevan.securitylight.data.DeviceSystemInfoCenter;
import com.tellevan.securitylight.dialogs.ChoiceZoneFragment;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.server.AccountServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static com.tellevan.securitylight.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceHealthActivityTest {
    /**
     * server and email locate the signed-in user, whose xm_user_name leads to the cloud account
     * that holds the device map.
     */
    private AccountServer server;
    private String email;
    private FunDevice device;
    private Camera camera;

    @Before
    public void setUp() throws Exception {
        server = TestServer.account();
        // Revision 12 matches the "12" the health screen shows, so by default no light firmware
        // update is offered.
        server.setFirmwareInfo(5, 12, "http://127.0.0.1/none.bin", "none");
        email = TestServer.signedInUser("Garage");
        device = FunSupport.getInstance().getDeviceList().get(0);
        camera = StandIn.camera("SN0");
    }

    @Test
    public void informationShowsNameSerialVersionsStatusTickingClockAndStorage() throws Exception {
        // setLength(600 << 20) grows the recording to 600 MiB. At 600/1024 ≈ 0.59 GB, that lowers
        // the first storage figure from 29.50 GB to 28.91 GB.
        new RandomAccessFile(camera.addRecording(new Date(), new Date()), "rw").setLength(600 << 20);
        DeviceHealthActivity health = health();
        assertEquals("Garage", text(health, R.id.tvname));
        assertEquals("SN0", text(health, R.id.tvmac));
        assertEquals("V1.00", text(health, R.id.tvsoft));
        assertEquals("12", text(health, R.id.tvhard));
        assertEquals("ONLINE", text(health, R.id.status));
        assertEquals("28.91 GB / 29.50 GB", text(health, R.id.tv_storageconfig));
        // Reads the shown device time, advances the looper 3 seconds and expects a time at least 2
        // seconds later. The seconds-only format leaves one second of margin.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        long shown = format.parse(text(health, R.id.textDevicePubTime)).getTime();
        idleFor(3);
        assertTrue(format.parse(text(health, R.id.textDevicePubTime)).getTime() >= shown + 2000);
    }

    @Test
    public void aClosedScreenIsNoLongerCalledBack() throws Exception {
        // Kept as a controller so it can be destroyed. After the destroy, a recording is added: a
        // new screen shows the lower figure, while the destroyed one keeps the full figure and is
        // no longer registered on the EventBus.
        ActivityController<DeviceHealthActivity> closed = Robolectric.buildActivity(DeviceHealthActivity.class, deviceIntent()).setup();
        idle();
        closed.pause().stop().destroy();
        new RandomAccessFile(camera.addRecording(new Date(), new Date()), "rw").setLength(600 << 20);
        assertEquals("28.91 GB / 29.50 GB", text(health(), R.id.tv_storageconfig));
        assertEquals("29.50 GB / 29.50 GB", text(closed.get(), R.id.tv_storageconfig));
        assertFalse(EventBus.getDefault().isRegistered(closed.get()));
    }

    @Test
    public void renameShowsTheNameHereAndOnTheDetailsTitle() throws Exception {
        DeviceDetailsActivity details = Robolectric.buildActivity(DeviceDetailsActivity.class, deviceIntent()).setup().get();
        idle();
        // linear1 opens the health screen from details, and line_name on health starts the rename
        // screen for a result.
        details.findViewById(R.id.linear1).performClick();
        DeviceHealthActivity health = follow(details, DeviceHealthActivity.class);
        health.findViewById(R.id.line_name).performClick();
        Intent request = shadowOf(health).getNextStartedActivity();
        DeviceRenameActivity rename = Robolectric.buildActivity(DeviceRenameActivity.class, request).setup().get();
        rename.findViewById(R.id.Front_rename).performClick();
        assertTrue(rename.isFinishing());
        // Feeds the rename screen's result code and intent back to health, as the framework would
        // on return. The new name must then show on health, on the still-open details toolbar and
        // in the cloud account's device map.
        shadowOf(health).receiveResult(request, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        idle();
        assertEquals("Front", text(health, R.id.tvname));
        assertEquals("Front", ((CustomToolBar) details.findViewById(R.id.deviceToolbar)).getTitleTextView().getText().toString());
        assertEquals("Front", StandIn.account(server.user(email).xm_user_name).devices.get("SN0"));
    }

    @Test
    public void timeZoneChosenFromTheListIsSetAndReadBackAndSummerTimeSwitchSetsDstRule() throws Exception {
        DeviceHealthActivity health = health();
        health.findViewById(R.id.rl_device_time).performClick();
        DeviceTimeActivity time = follow(health, DeviceTimeActivity.class);
        time.findViewById(R.id.rl_zone).performClick();
        idle();
        ChoiceZoneFragment zones = (ChoiceZoneFragment) time.getSupportFragmentManager().findFragmentByTag("ChoiceZoneFragment");
        RecyclerView list = zones.getView().findViewById(R.id.recyclerview);
        // Measured and laid out at a tall size so the rows are bound; without a layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        list.findViewHolderForAdapterPosition(4).itemView.performClick(); // UTC+08:00
        idle();
        // 480 minutes is the +8 hour offset (8 × 60).
        assertEquals(480, ((TimeZoneCfg) camera.getConfig("System.TimeZone")).timeMin);
        SimpleDateFormat utc8 = new SimpleDateFormat("yyyy-MM-dd HH", Locale.ENGLISH);
        utc8.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // The first 13 characters, "yyyy-MM-dd HH", must match the current time in GMT+8, so the
        // shown device time follows the chosen zone.
        assertEquals(utc8.format(new Date()), text(time, R.id.tv_time).substring(0, 13));
        // A fresh time screen must read the zone back from the device.
        DeviceTimeActivity again = Robolectric.buildActivity(DeviceTimeActivity.class, deviceIntent()).setup().get();
        idle();
        assertEquals("UTC+08:00", text(again, R.id.tv_zone));

        ((SwitchButton) again.findViewById(R.id.switch_button)).setChecked(true);
        // Checking the summer time switch sets the device's DSTRule to "On".
        idle();
        assertEquals("On", ((GeneralLocationConfig) camera.getConfig("General.Location")).DSTRule);
    }

    @Test
    public void timeScreenOfADeviceNoLongerInTheListCloses() throws Exception {
        DeviceHealthActivity health = health();
        health.findViewById(R.id.rl_device_time).performClick();
        StandIn.account(server.user(email).xm_user_name).devices.remove("SN0"); // removed meanwhile, e.g. from another phone
        // Refreshing the list drops SN0, so the time screen then built from the earlier intent
        // finishes.
        TestServer.await(FunSupport.getInstance().requestDeviceList1());
        assertTrue(Robolectric.buildActivity(DeviceTimeActivity.class, shadowOf(health).getNextStartedActivity()).setup().get().isFinishing());
    }

    @Test
    public void formatClearsEveryPartitionAndShowsStorageAgainEachTime() throws Exception {
        // Two partitions, so every format must empty both.
        camera.partitions = 2;
        new RandomAccessFile(camera.addRecording(new Date(), new Date()), "rw").setLength(600 << 20);
        DeviceHealthActivity health = health();
        for (int i = 0; i < 2; i++) { // a second format in the same run clears every partition again
            // A fresh recording before each pass makes the empty card prove that this pass
            // formatted it.
            camera.addRecording(new Date(), new Date());
            health.findViewById(R.id.ll_format_menory_card).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("Successful formatting", ShadowToast.getTextOfLatestToast());
            assertEquals(0, camera.card.list().length);
            // After formatting, both storage figures are equal.
            assertEquals("29.50 GB / 29.50 GB", text(health, R.id.tv_storageconfig));
        }
    }

    @Test
    public void deleteResetsAndRemovesTheDeviceFromTheCloudAndTheAccountServerThenGoesHome() throws Exception {
        // SN0 is also registered on the account server, and DST is set on, so the test can see
        // both cleared.
        server.user(email).devices.put("SN0", "pw");
        ((GeneralLocationConfig) camera.getConfig("General.Location")).DSTRule = "On";
        DeviceHealthActivity health = health();
        health.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the delete to finish the screen before reading the started intent.
        until(() -> health.isFinishing());
        Intent home = shadowOf(health).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(server.user(email).devices.isEmpty());
        assertTrue(StandIn.account(server.user(email).xm_user_name).devices.isEmpty());
        // DSTRule back at "Off" shows the device was reset as part of the delete.
        assertEquals("Off", ((GeneralLocationConfig) camera.getConfig("General.Location")).DSTRule);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        idle();
        RecyclerView cards = main.findViewById(R.id.deviceRecycle);
        assertEquals(1, cards.getAdapter().getItemCount()); // only "set up a device"
    }

    @Test
    public void cameraFirmwareUpgradesThroughDownloadAndInstall() throws Exception {
        // A newer software version on the camera makes the popup offer an update.
        camera.newFirmware = "V2.00.R01.20210101";
        DeviceHealthActivity health = health();
        health.findViewById(R.id.softLinear).performClick();
        View popup = popup().getContentView();
        TextView button = popup.findViewById(R.id.upDate_btn);
        assertEquals(health.getString(R.string.device_setup_devcheckupdate_clickupdate), button.getText().toString());
        camera.online = false; // a failed upgrade is told, with a retry
        button.performClick();
        idle();
        // The failure text shows, and the row holding the retry button becomes visible.
        assertEquals("FALURE TO UPGRADE...", text(popup, R.id.text1));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.ll_back_sure).getVisibility());
        camera.online = true;
        popup.findViewById(R.id.retry_btn).performClick();
        // Progress moves every 2 seconds: 37%, then 75%, then the version is installed and the
        // button reads "OK".
        idleFor(2);
        assertEquals("DOWNLOADNG...", text(popup, R.id.text1));
        assertEquals("37%", text(popup, R.id.Fres_menu));
        idleFor(2);
        assertEquals("75%", text(popup, R.id.Fres_menu));
        idleFor(2);
        assertEquals("V2.00.R01.20210101", camera.softwareVersion);
        assertEquals("OK", button.getText().toString());
        // "OK" closes the popup and finishes the health screen.
        button.performClick();
        assertFalse(popup().isShowing());
        assertTrue(health.isFinishing());
    }

    @Test
    public void lightFirmwareNewerOnTheServerIsMarkedAndUpdated() throws Exception {
        // Revision 13 is newer than the light's 12.
        server.setFirmwareInfo(5, 13, "http://127.0.0.1/light13.bin", "Faster PIR,Fixes");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = main.findViewById(R.id.deviceRecycle);
        // Waits until the main screen's check has flagged the device's MAC as needing an update.
        until(() -> DeviceSystemInfoCenter.getInstance().firmwareIsNeedUpData(device.getDevMac()));
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        DeviceDetailsActivity details = follow(main, DeviceDetailsActivity.class);
        // The update badge shows on details and again on health.
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_hardware_version).getVisibility());
        details.findViewById(R.id.linear1).performClick();
        DeviceHealthActivity health = follow(details, DeviceHealthActivity.class);
        assertEquals("12", text(health, R.id.tvhard));
        assertEquals(View.VISIBLE, health.findViewById(R.id.iv_hardware).getVisibility());
        health.findViewById(R.id.mwareLinear).performClick();
        UpdateFirmwareActivity update = follow(health, UpdateFirmwareActivity.class);
        assertEquals("new 13", text(update, R.id.tv_revision));
        update.findViewById(R.id.upDate_btn).performClick();
        // After 10 seconds the download shows 14%; after 60 more, the light reports revision 13
        // and the screen shows "Done".
        idleFor(10);
        assertEquals("14%", text(update, R.id.Fres_menu));
        idleFor(60);
        assertEquals(13, camera.light.firmwareRevision);
        assertEquals("Done", text(update, R.id.Fres_menu));
        assertEquals("OK", text(update, R.id.upDate_btn));
        assertTrue(update.findViewById(R.id.upDate_btn).isShown());
        update.findViewById(R.id.upDate_btn).performClick();
        assertTrue(update.isFinishing());
    }

    @Test
    public void withNoNewerFirmwareBothFirmwareRowsSayLatest() throws Exception {
        DeviceHealthActivity health = health();
        health.findViewById(R.id.softLinear).performClick();
        // The software popup says no new version, and its button closes it.
        assertEquals("NO NEW VERSION", text(popup().getContentView(), R.id.text1));
        popup().getContentView().findViewById(R.id.upDate_btn).performClick();
        health.findViewById(R.id.mwareLinear).performClick();
        // The light row only shows a toast and starts no screen, so getNextStartedActivity returns
        // null.
        assertEquals(health.getString(R.string.already_the_lstest), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(health).getNextStartedActivity());
    }

    @Test
    public void failedRenameAndFormatAreToldAndChangeNothing() throws Exception {
        DeviceHealthActivity health = health();
        // With SN0 gone from the cloud account, the rename request fails.
        StandIn.account(server.user(email).xm_user_name).devices.remove("SN0");
        health.findViewById(R.id.line_name).performClick();
        // Result code 2 and the name "Side" are fed back as if from the rename screen; the failure
        // leaves "Garage" shown.
        shadowOf(health).receiveResult(shadowOf(health).getNextStartedActivity(), 2, new Intent().putExtra("name", "Side"));
        idle();
        assertEquals("Device rename failed!", ShadowToast.getTextOfLatestToast());
        assertEquals("Garage", text(health, R.id.tvname));

        camera.addRecording(new Date(), new Date());
        // Offline, the format fails and the one recording stays on the card.
        camera.online = false;
        health.findViewById(R.id.ll_format_menory_card).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("ormat failure", ShadowToast.getTextOfLatestToast());
        assertEquals(1, camera.card.list().length);
    }

    private Intent deviceIntent() {
        return new Intent().putExtra("FUN_DEVICE_ID", device.getId());
    }

    private DeviceHealthActivity health() {
        // The "soft" extra carries the camera's current software version to the screen.
        Intent intent = deviceIntent().putExtra("soft", camera.softwareVersion);
        DeviceHealthActivity health = Robolectric.buildActivity(DeviceHealthActivity.class, intent).setup().get();
        idle();
        return health;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the class before building, so a wrong screen fails with a clear message.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return next;
    }

    private static PopupWindow popup() {
        // Returns the latest popup window the application showed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * View form, used to read text inside popup content.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs only tasks already due; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        // Advances the looper clock, so delayed tasks such as clock ticks and progress steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
