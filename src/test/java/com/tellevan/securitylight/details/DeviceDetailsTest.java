/*
 * Robolectric tests that drive the device details screen, and the screens reached from it, against
 * the signed-in account and the camera object for serial SN0. They check both the views and the
 * camera's light, siren, detection and PIR fields. Each test opens a screen for the first listed
 * device with open, taps views with click, and builds the screen a tap started with follow. Every
 * helper then advances the main looper by one second so posted work runs before the assertions.
 * Camera fields such as online, refuse or the detection flags are set before opening or between
 * taps to choose which branch the screen takes.
 */
package com.tellevan.securitylight.details;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lib.funsdk.support.Camera;
import com.lib.funsdk.support.FunAlarmNotification;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.StandIn;
import com.lib.funsdk.support.config.AlarmBellOn;
import com.lib.funsdk.support.config.DetectBlind;
import com.lib.funsdk.support.config.DetectMotion;
import com.lib.funsdk.support.models.FunDevice;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.TestServer;
import com.tellevan.securitylight.activity.DeviceMotionSettingActivity;
import com.tellevan.securitylight.activity.device.DeviceDetailsActivity;
import com.tellevan.securitylight.activity.device.DeviceZoneActivity;
import com.tellevan.securitylight.devices.ActivityGuideDeviceTransCom;
import com.tellevan.securitylight.view.CircRegion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsTest {
    /**
     * device is the first device the account lists once status is loaded; camera is the SN0 object
     * whose fields the tests set and read.
     */
    private FunDevice device;
    private Camera camera;

    @Before
    public void setUp() throws Exception {
        // Signs in an account whose device is named "Porch". Awaiting the status request means the
        // device list and online state are ready before any screen reads them.
        TestServer.signedInUser("Porch");
        TestServer.await(FunSupport.getInstance().requestAllDeviceStatus1());
        device = FunSupport.getInstance().getDeviceList().get(0);
        camera = StandIn.camera("SN0");
    }

    /**
     * Advances the clock by one second instead of only running due tasks, so work posted with a
     * delay inside that second also runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The device id travels under "FUN_DEVICE_ID". setup() takes the activity through create,
     * start and resume before the idle.
     */
    private <T extends Activity> T open(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("FUN_DEVICE_ID", device.getId())).setup().get();
        idle();
        return activity;
    }

    /** Builds the activity the given one started last, with that intent. */
    private static Activity follow(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // the next one started. With none started it returns null and the next line throws
        // NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The class is loaded from the intent's component name, so callers need not know which
        // screen was started; asSubclass throws unless it is an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        // performClick runs the listener synchronously; the idle lets the work it posts finish.
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void lightStatusIsReadOnOpen() {
        // Set before opening, so a selected icon proves the state was read from the device rather
        // than set by a tap.
        camera.light.lightOn = true;
        DeviceDetailsActivity activity = open(DeviceDetailsActivity.class);
        assertTrue(activity.findViewById(R.id.imageView3).isSelected());
        assertFalse(activity.findViewById(R.id.switch_button3).isShown()); // the icon shows the state
    }

    @Test
    public void lightSwitchTurnsTheLightOnThenOff() {
        DeviceDetailsActivity activity = open(DeviceDetailsActivity.class);
        // The same row toggles: the first tap turns the light on, the second turns it off, and the
        // icon follows the camera field each time.
        click(activity, R.id.ll_lights);
        assertTrue(camera.light.lightOn);
        assertTrue(activity.findViewById(R.id.imageView3).isSelected());
        click(activity, R.id.ll_lights);
        assertFalse(camera.light.lightOn);
        assertFalse(activity.findViewById(R.id.imageView3).isSelected());
    }

    @Test
    public void sirenConfirmedIsSetOnTheOneChannelCamera() throws Exception {
        TestServer.await(FunSupport.getInstance().requestDeviceLogin1(device)); // the light reports one channel
        DeviceDetailsActivity activity = open(DeviceDetailsActivity.class);
        click(activity, R.id.ll_siren);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The result is read back from the camera's "Custom.AlarmBellOn" config, and imageView1
        // marks it on screen.
        assertTrue(((AlarmBellOn) camera.getConfig("Custom.AlarmBellOn")).getAlarmBellOnInfo().BellEnable);
        assertTrue(activity.findViewById(R.id.imageView1).isSelected());
    }

    @Test
    public void motionAlertSwitchOffersSettingsOrFlipsPush() {
        DetectMotion motion = (DetectMotion) camera.getConfig("Detect.MotionDetect");
        // With detection and all its event actions off, the tap offers a dialog instead of
        // switching push on. Accepting the dialog starts the motion settings screen.
        motion.Enable = motion.event.RecordEnable = motion.event.SnapEnable = motion.event.MessageEnable = false;
        DeviceDetailsActivity activity = open(DeviceDetailsActivity.class);
        click(activity, R.id.ll_motion_alert);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(DeviceMotionSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With detection enabled but the stored push flag off for SN0, one tap turns message
        // sending on for both motion and blind detection, sets the flag and selects imageView2.
        motion.Enable = true;
        FunAlarmNotification.getInstance().setDeviceAlarmNotification("SN0", false);
        activity = open(DeviceDetailsActivity.class);
        assertFalse(activity.findViewById(R.id.imageView2).isSelected());
        click(activity, R.id.ll_motion_alert);
        assertTrue(((DetectMotion) camera.getConfig("Detect.MotionDetect")).event.MessageEnable);
        assertTrue(((DetectBlind) camera.getConfig("Detect.BlindDetect")).event.MessageEnable);
        assertTrue(FunAlarmNotification.getInstance().getDeviceAlarmNotification("SN0"));
        assertTrue(activity.findViewById(R.id.imageView2).isSelected());

        camera.online = false; // a switch-off the device missed is sent again on the next tap
        click(activity, R.id.ll_motion_alert);
        camera.online = true;
        click(activity, R.id.ll_motion_alert);
        assertFalse(((DetectMotion) camera.getConfig("Detect.MotionDetect")).event.MessageEnable);
        assertFalse(activity.findViewById(R.id.imageView2).isSelected());
    }

    @Test
    public void motionSensorSettingsAreShownSavedAndKept() throws Exception {
        DeviceDetailsActivity details = open(DeviceDetailsActivity.class);
        // linear4 opens the light settings screen, and its motion sensor row opens the zone
        // screen. Each is built from the intent the previous screen started.
        click(details, R.id.linear4);
        Activity lightSet = follow(details);
        click(lightSet, R.id.ll_motion_sensor);
        Activity zone = follow(lightSet);
        // Starting values as the camera holds them: duration label "30 seconds", sensitivity 128,
        // zone bits 7.
        assertPir(zone, "30 seconds", 128, 7);

        camera.light.refuse = 0x07; // a refused sensitivity is told, the zone is not sent and the screen stays
        editAndSave(zone);
        assertFalse(zone.isFinishing());
        assertEquals("Operation failure", ShadowToast.getTextOfLatestToast());
        assertEquals(7, camera.light.pirZone);
        // Once refuse is set to -1, the same edit is accepted and the screen finishes. Duration
        // 60, zone 3 and sensitivity 200 reach the camera, and a freshly opened zone screen shows
        // "1 minute", 200 and 3.
        camera.light.refuse = -1;
        editAndSave(zone);
        assertTrue(zone.isFinishing());
        assertEquals(60, camera.light.pirDuration);
        assertEquals(3, camera.light.pirZone);
        assertEquals(200, camera.light.pirSensitivity);
        assertPir(open(DeviceZoneActivity.class), "1 minute", 200, 3);

        // Offline at opening, the zone screen cannot load the settings, so it finishes at once
        // with a toast.
        camera.online = false;
        assertTrue(open(DeviceZoneActivity.class).isFinishing());
        assertEquals("Data acquisition failed", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the right region off, sets sensitivity 200 and the duration "1 min", then saves. */
    private static void editAndSave(Activity zone) {
        CircRegion circle = zone.findViewById(R.id.circRegion);
        // The point lies a quarter of the height right of the centre, at mid height, inside the
        // right region. Turning that region off takes the zone bits from 7 (binary 111) to 3
        // (011).
        float x = circle.getWidth() / 2f + circle.getHeight() / 4f, y = circle.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down event followed by an up event at the same point and time forms the tap.
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ((SeekBar) zone.findViewById(R.id.seekBar)).setProgress(200);
        click(zone, R.id.timing);
        // The duration choices open in a popup window, read as the latest one the application
        // showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(2).performClick(); // "1 min"
        save(zone);
    }

    /**
     * Compares the three shown PIR values: the duration label, the seek bar progress and the
     * circle's zone bits.
     */
    private static void assertPir(Activity zone, String duration, int sensitivity, int zoneBits) {
        assertEquals(duration, ((TextView) zone.findViewById(R.id.timing)).getText().toString());
        assertEquals(sensitivity, ((SeekBar) zone.findViewById(R.id.seekBar)).getProgress());
        assertEquals(zoneBits, ((CircRegion) zone.findViewById(R.id.circRegion)).getZone());
    }

    private static void save(Activity activity) {
        View toolbar = activity.findViewById(R.id.zoneToolbar);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // The save action is found by its text; findViewsWithText matches case-insensitively on
        // containment. get(0) throws if nothing matches.
        toolbar.findViewsWithText(found, "Save", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    @Test
    public void serialScreenSendsHexAndShowsTheReply() {
        ActivityGuideDeviceTransCom trans = open(ActivityGuideDeviceTransCom.class);
        ((EditText) trans.findViewById(R.id.et_hex)).setText("02 2d"); // a type no other screen sends
        // Sending the frame sets the light's brightness to 45, which is 0x2d, and the reply line
        // shows "00".
        click(trans, R.id.btn_send);
        assertEquals(45, camera.light.brightness);
        assertEquals("00", ((TextView) trans.findViewById(R.id.tv_reply)).getText().toString().trim());
    }

    @Test
    public void lightSwitchRefusesOfflineAndReportsFailedFrame() throws Exception {
        // Offline before the status request, so the screen already knows the device is offline and
        // the tap only shows the offline toast.
        camera.online = false;
        TestServer.await(FunSupport.getInstance().requestAllDeviceStatus1());
        DeviceDetailsActivity activity = open(DeviceDetailsActivity.class);
        click(activity, R.id.ll_lights);
        assertEquals(activity.getString(R.string.device_offline_try_agin_later), ShadowToast.getTextOfLatestToast());

        camera.online = true;
        TestServer.await(FunSupport.getInstance().requestAllDeviceStatus1());
        activity = open(DeviceDetailsActivity.class);
        // Online when the screen opens but offline at the tap: the frame fails, "Operation
        // failure" is shown and the icon stays unselected.
        camera.online = false;
        click(activity, R.id.ll_lights);
        assertEquals("Operation failure", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.imageView3).isSelected());
    }
}
