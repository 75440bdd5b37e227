/*
 * Tests the home screen: device cards with name, offline mark and firmware red spot, the 30-second
 * status poll, pull-to-refresh, the empty view, the motion-alert list and delete from either a
 * long press or the offline popup. Each test prepares the account server and StandIn cameras,
 * signs in, opens MainActivity and reads the views through RecyclerView holders. Cameras get
 * serials in the order their names are passed: the first is SN0, the second SN1, as the tests rely
 * on. Later changes are made on the cameras and picked up by idling past the poll or by a refresh.
 */
package com.tellevan.securitylight.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.tellevan.securitylight.devices.ActivityGuideDeviceAlarmResult;
import com.tellevan.server.AccountServer;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.tellevan.securitylight.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Fresh per test; tests set firmware info on it and read or edit the signed-in user's record.
     */
    private AccountServer server;
    /**
     * Set by open; most helpers read this activity, so open must run before them.
     */
    private MainActivity main;
    /**
     * Filled by start or by a test that signs in itself; used to find the user's server record.
     */
    private String email;

    @Before
    public void setUp() throws Exception {
        server = TestServer.account();
    }

    /**
     * Signing in must come before open, since MainActivity loads the devices of the signed-in user
     * when it starts.
     */
    private void start(String... cameras) throws Exception {
        email = TestServer.signedInUser(cameras);
        open();
    }

    /**
     * Builds MainActivity through resume; idle(1) lets the first device and alert load land before
     * any assertion.
     */
    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1);
    }

    /** A 10 s recording on the camera's card, that many days back at that hour. */
    private static void record(String sn, int daysBack, int hour) {
        // Starts at today's midnight, goes back daysBack days, then sets the hour, so
        // record("SN0", 2, 9) begins at 09:00:00 two days ago.
        DateTime begin = DateTime.now().withTimeAtStartOfDay().minusDays(daysBack).withHourOfDay(hour);
        StandIn.camera(sn).addRecording(begin.toDate(), begin.plusSeconds(10).toDate());
    }

    /**
     * Same yyyy-MM-dd form as the day titles in the alert list, computed from now so it matches
     * the screen's date.
     */
    private static String day(int daysBack) {
        return DateTime.now().minusDays(daysBack).toString("yyyy-MM-dd");
    }

    /** The motion alert rows as shown: day titles and "Device: name time" lines. */
    private List<String> alerts() {
        // A row with a time_item_text view is a day title; any other row is name and time joined
        // by one space. Every row must be bound, or its holder is null.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list(R.id.eventList).getAdapter().getItemCount(); i++) {
            View row = list(R.id.eventList).findViewHolderForAdapterPosition(i).itemView;
            rows.add(row.findViewById(R.id.time_item_text) != null ? text(row, R.id.time_item_text)
                    : text(row, R.id.name_event) + " " + text(row, R.id.time_event));
        }
        return rows;
    }

    private static void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private RecyclerView list(int id) {
        return main.findViewById(id);
    }

    /**
     * Position 0 is the first device; after the devices comes the set-up card, so two devices make
     * a count of 3.
     */
    private View card(int position) {
        return list(R.id.deviceRecycle).findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    private boolean shows(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Consumes the intent, so each call returns the next one started or null.
     */
    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the first card (an offline device), then that button of the popup it opens. */
    private PopupWindow popupButton(int id) {
        card(0).performClick();
        // The popup is read from the application's shadow, as the last PopupWindow shown; it must
        // have just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        return popup;
    }

    /**
     * Confirms the latest platform AlertDialog, used after a long press or a popup delete to
     * accept the delete.
     */
    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deviceCardsShowNameStatusAndLightFirmwareAndFollowThePollAndRefresh() throws Exception {
        // The server reports revision 13 and SN1's light is set to 13 below; only the card whose
        // light is not at 13 shows the red spot.
        server.setFirmwareInfo(5, 13, "http://127.0.0.1/light13.bin", "new");
        email = TestServer.signedInUser("Porch", "Garage");
        StandIn.camera("SN1").light.firmwareRevision = 13;
        open();
        // The firmware answer comes in after opening, so the test waits for the spot on card 0
        // before checking the rest.
        until(() -> shows(card(0), R.id.iv_redspot));
        assertEquals(3, list(R.id.deviceRecycle).getAdapter().getItemCount());
        assertEquals("Porch", text(card(0), R.id.tv_list));
        assertFalse(shows(card(0), R.id.status_img));
        assertTrue(shows(card(0), R.id.iv_redspot));
        assertFalse(shows(card(1), R.id.iv_redspot));
        assertEquals(main.getString(R.string.setup_device), text(card(2), R.id.tv_list));

        // SN1 goes offline and the 30 s poll must bring its status image into view on card 1.
        StandIn.camera("SN1").online = false;
        idle(30);
        assertEquals("Garage", text(card(1), R.id.tv_list));
        assertTrue(shows(card(1), R.id.status_img));

        StandIn.addCamera(server.user(email).xm_user_name, "SN2", "Side");
        // mListener is SwipeRefreshLayout's private listener, read by reflection and called
        // directly as a pull would call it.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(main.findViewById(R.id.srl), "mListener");
        pull.onRefresh();
        idle(1);
        // SN2 was added only to the cloud account; after the refresh it shows as card 2, ahead of
        // the set-up card.
        assertEquals("Side", text(card(2), R.id.tv_list));
    }

    @Test
    public void aRefreshWhileTheLightsAreSlowToAnswerMarksEachCardsOwnFirmware() throws Exception {
        server.setFirmwareInfo(5, 13, "http://127.0.0.1/light13.bin", "new");
        email = TestServer.signedInUser("Porch", "Garage");
        // Both lights answer after 1000 ms and the refresh starts before the first load returns,
        // so two lookups are in flight at once.
        StandIn.camera("SN0").light.answerMs = StandIn.camera("SN1").light.answerMs = 1000;
        StandIn.camera("SN1").light.firmwareRevision = 13;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(main.findViewById(R.id.srl), "mListener");
        pull.onRefresh();
        idle(3);
        // Each card's spot must match its own light: card 0 (not at 13) has it, card 1 (at 13)
        // does not.
        assertTrue(until(() -> shows(card(0), R.id.iv_redspot)));
        assertFalse(shows(card(1), R.id.iv_redspot));
    }

    @Test
    public void withoutDevicesTheEmptyViewOffersSetUp() throws Exception {
        start();
        View empty = main.findViewById(R.id.root);
        // With no devices the empty view, root inside rv_container, is shown, and its set-up
        // button starts the device guide.
        assertTrue(shows(main.findViewById(R.id.rv_container), R.id.root));
        assertEquals(main.getString(R.string.setup_device), text(empty, R.id.tv_list));
        empty.findViewById(R.id.set_up_device).performClick();
        assertEquals(DeviceGuideActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void motionAlertsListByDayNewestFirstReloadOnRefreshAndPlayOnTap() throws Exception {
        email = TestServer.signedInUser("Porch");
        record("SN0", 0, 10);
        record("SN0", 2, 9);
        open();
        // Day titles come newest first, each followed by that day's alerts; the 10 s recordings
        // show their start time.
        assertEquals(Arrays.asList(day(0), "Device: Porch 10:00:00 Motion Detection",
                day(2), "Device: Porch 09:00:00 Motion Detection"), alerts());

        record("SN0", 0, 12);
        // The recording at 12:00 is made after opening, so it appears only after the refresh
        // button reloads, above 10:00 on the same day.
        main.findViewById(R.id.motionAlertsRefresh).performClick();
        idle(1);
        assertEquals(Arrays.asList(day(0), "Device: Porch 12:00:00 Motion Detection", "Device: Porch 10:00:00 Motion Detection",
                day(2), "Device: Porch 09:00:00 Motion Detection"), alerts());

        // Position 1 is the first alert under today's title, the 12:00 recording; its intent
        // carries the device id and the file data starting at 12:00 today.
        list(R.id.eventList).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = next();
        assertEquals(DeviceRecordPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(FunSupport.getInstance().findDeviceBySn("SN0").getId(), play.getIntExtra("FUN_DEVICE_ID", 0));
        assertEquals(DateTime.now().withTimeAtStartOfDay().withHourOfDay(12).toDate(),
                ((FunFileData) play.getSerializableExtra("FUN_FILEDATA")).getBeginDate());
    }

    @Test
    public void pagingStopsOnAnEmptyWindowAndOfflineDevicesAreSkipped() throws Exception {
        email = TestServer.signedInUser("Porch", "Garage");
        record("SN0", 0, 10);
        // The nine-day-old recording never appears, and SN1's 11:00 recording is skipped while it
        // is offline.
        record("SN0", 9, 8);
        record("SN1", 0, 11);
        StandIn.camera("SN1").online = false;
        open();
        assertEquals(Arrays.asList(day(0), "Device: Porch 10:00:00 Motion Detection"), alerts());

        StandIn.camera("SN1").online = true;
        // A refresh right after SN1 comes back still shows 2 rows, since the app still holds it as
        // offline; after the 30 s poll sees it online, a refresh lists Garage 11:00 above Porch
        // 10:00.
        main.findViewById(R.id.motionAlertsRefresh).performClick();
        idle(1);
        assertEquals(2, alerts().size());
        idle(30);
        main.findViewById(R.id.motionAlertsRefresh).performClick();
        idle(1);
        assertEquals(Arrays.asList(day(0), "Device: Garage 11:00:00 Motion Detection", "Device: Porch 10:00:00 Motion Detection"), alerts());
    }

    @Test
    public void deleteResetsAndRemovesTheDeviceAndTheOfflineCardOffersHelpCloseAndDelete() throws Exception {
        start("Porch", "Garage");
        StandIn.Account cloud = StandIn.account(server.user(email).xm_user_name);
        server.user(email).devices.put("SN0", "pw");
        ((DetectMotion) StandIn.camera("SN0").getConfig("Detect.MotionDetect")).Enable = false;
        card(0).performLongClick();
        confirm();
        // Two items remain: Garage and the set-up card.
        until(() -> list(R.id.deviceRecycle).getAdapter().getItemCount() == 2);
        assertTrue(((DetectMotion) StandIn.camera("SN0").getConfig("Detect.MotionDetect")).Enable);
        assertFalse(cloud.devices.containsKey("SN0"));
        assertFalse(server.user(email).devices.containsKey("SN0"));
        assertEquals("Garage", text(card(0), R.id.tv_list));

        // SN1 goes offline so that, after the poll, tapping its card opens the offline popup
        // rather than the device.
        StandIn.camera("SN1").online = false;
        idle(30);
        popupButton(R.id.more_btn);
        Intent help = next();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // Help opens a VIEW intent whose data is the help_conter string.
        assertEquals(main.getString(R.string.help_conter), help.getDataString());
        assertFalse(popupButton(R.id.imgBack).isShowing());
        PopupWindow deleting = popupButton(R.id.delete_btn);
        confirm();
        // Deleting from the popup closes it once done; with no devices left the empty view shows.
        until(() -> !deleting.isShowing());
        assertFalse(cloud.devices.containsKey("SN1"));
        assertTrue(shows(main.findViewById(R.id.rv_container), R.id.root));
    }

    @Test
    public void aDeleteErrorKeepsTheDeviceAndShowsTheMessage() throws Exception {
        start("Porch");
        // Logging out of FunSupport makes the delete call fail, so the toast shows and the Porch
        // card stays.
        FunSupport.getInstance().logout();
        card(0).performLongClick();
        confirm();
        idle(1);
        assertEquals("Delete failed!", ShadowToast.getTextOfLatestToast());
        assertEquals("Porch", text(card(0), R.id.tv_list));
    }

    @Test
    public void drawerLinksOpenTheirScreens() throws Exception {
        start("Porch");
        int[] links = {R.id.user_info, R.id.edit_user_info, R.id.add_device, R.id.setting, R.id.icon_download, R.id.alarm_history};
        // Matched by index with links: the user info and edit links both open the account screen.
        Class<?>[] screens = {EditAccontActivity.class, EditAccontActivity.class, DeviceGuideActivity.class, SettingActivity.class,
                DownloadVideoActivity.class, ActivityGuideDeviceAlarmResult.class};
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i]).performClick();
            Intent started = next();
            // A missing intent compares as null, so the failure names the expected screen instead
            // of throwing.
            assertEquals(screens[i].getName(), started == null ? null : started.getComponent().getClassName());
        }
        main.findViewById(R.id.help_center).performClick();
        assertEquals(main.getString(R.string.help_conter), next().getDataString());
    }
}
