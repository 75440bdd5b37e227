/*
 * Exercises the motion-detection settings screens under Robolectric against the config and light
 * of StandIn.camera("SN0"). The detection switch and sensitivity buttons write
 * Detect.MotionDetect. The schedule list reads and writes light.cameraSchedule, whose entries are
 * int arrays of an on flag, start and end minutes of the day, and a weekday bit set (Monday 1,
 * Wednesday 4, Sunday 64, all days 127). Schedule names are kept on the phone through
 * PreservationTimeTableUtil. Intents pass through a Parcel, and the light's refuse and answerMs
 * fields make the device reject or delay its reply.
 */
package com.tellevan.securitylight.motion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.LightController;
import com.lib.funsdk.support.StandIn;
import com.lib.funsdk.support.config.DetectMotion;
import com.suke.widget.SwitchButton;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.TestServer;
import com.tellevan.securitylight.activity.DeviceAddScheduleActivity;
import com.tellevan.securitylight.activity.DeviceMotionSettingActivity;
import com.tellevan.securitylight.activity.device.DeviceDetailsActivity;
import com.tellevan.securitylight.entity.MotionSchedule;
import com.tellevan.uitls.PreservationTimeTableUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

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
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MotionSettingsTest {
    /**
     * Id of the first device once statuses are loaded, passed to every settings screen as
     * FUN_DEVICE_ID.
     */
    private int deviceId;
    /**
     * Holds cameraSchedule, the table the screens send and read back. Its refuse and answerMs
     * fields make replies fail or lag.
     */
    private LightController light;

    @Before
    public void setUp() throws Exception {
        TestServer.signedInUser("Porch");
        // Waits for the status request so getDeviceList is filled before its first entry is read.
        TestServer.await(FunSupport.getInstance().requestAllDeviceStatus1());
        deviceId = FunSupport.getInstance().getDeviceList().get(0).getId();
        light = StandIn.camera("SN0").light;
    }

    /**
     * Runs one second of main-looper time so pending replies, dialogs and rebinds settle after
     * each step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Creates, starts and resumes the activity, then idles so its first device reads have landed
     * before the test looks at it.
     */
    private static <T extends Activity> T build(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** The intent as the other activity gets it on a phone: through a parcel, its list a copy. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start; without it createFromParcel would read from the end of the written
        // data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The extras hold MotionSchedule objects, so the copy needs that class's loader to read
        // them back.
        copy.setExtrasClassLoader(MotionSchedule.class.getClassLoader());
        return copy;
    }

    /**
     * A new settings screen started directly rather than through the details screen; each call
     * re-reads the schedule table and the stored names.
     */
    private DeviceMotionSettingActivity open() {
        return build(DeviceMotionSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeviceMotionSettingActivity.class).putExtra("FUN_DEVICE_ID", deviceId));
    }

    /**
     * Item view at an adapter position; findViewHolderForAdapterPosition gives null for a row not
     * laid out, which would throw here.
     */
    private static View row(Activity activity, int position) {
        return ((SwipeMenuRecyclerView) activity.findViewById(R.id.recycle_schedule))
                .findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void detectionSwitchAndLevelAreSavedAndShown() {
        ((DetectMotion) StandIn.camera("SN0").getConfig("Detect.MotionDetect")).Level = 4; // opening writes nothing back
        DeviceDetailsActivity details = build(DeviceDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeviceDetailsActivity.class).putExtra("FUN_DEVICE_ID", deviceId));
        details.findViewById(R.id.linear3).performClick();
        Activity motion = build(DeviceMotionSettingActivity.class, shadowOf(details).getNextStartedActivity());
        // Level 4 shows as radiobutton2, and opening leaves the stored level at 4.
        assertTrue(((SwitchButton) motion.findViewById(R.id.seekBarSwitch)).isChecked());
        assertTrue(((RadioButton) motion.findViewById(R.id.radiobutton2)).isChecked());
        assertEquals(4, ((DetectMotion) StandIn.camera("SN0").getConfig("Detect.MotionDetect")).Level);
        // radiobutton3 stores level 5.
        motion.findViewById(R.id.radiobutton3).performClick();
        idle();
        DetectMotion config = (DetectMotion) StandIn.camera("SN0").getConfig("Detect.MotionDetect");
        assertEquals(5, config.Level);
        ((SwitchButton) motion.findViewById(R.id.seekBarSwitch)).toggle();
        idle();
        config = (DetectMotion) StandIn.camera("SN0").getConfig("Detect.MotionDetect");
        // Switching detection off clears Enable and also the event's recording and snapshot flags.
        assertFalse(config.Enable || config.event.RecordEnable || config.event.SnapEnable);

        // A reopened screen reads the off state back: switch unchecked, the level section gone,
        // and level 5 still selected.
        motion = open();
        assertFalse(((SwitchButton) motion.findViewById(R.id.seekBarSwitch)).isChecked());
        assertEquals(View.GONE, motion.findViewById(R.id.seekLinear).getVisibility());
        assertTrue(((RadioButton) motion.findViewById(R.id.radiobutton3)).isChecked());
    }

    @Test
    public void schedulesAreReadWithTimesAndWeekdays() {
        light.cameraSchedule.add(new int[]{1, 480, 1050, 5}); // Monday and Wednesday
        light.cameraSchedule.add(new int[]{0, 0, 59, 64});
        View row = row(open(), 0);
        // 480 and 1050 minutes read as 08:00 and 17:30; with no stored name, the row shows
        // Unknown.
        assertEquals("08:00", text(row, R.id.fromSchedule));
        assertEquals("17:30", text(row, R.id.toSchedule));
        assertEquals("Unknown", text(row, R.id.nameSchedule));
        // Days whose bit is set get a background and others none: 5 sets Monday (1) and Wednesday
        // (4) but not Tuesday or Sunday.
        assertNotNull(row.findViewById(R.id.monSchedule).getBackground());
        assertNull(row.findViewById(R.id.tueSchedule).getBackground());
        assertNotNull(row.findViewById(R.id.wenSchedule).getBackground());
        assertNull(row.findViewById(R.id.sunSchedule).getBackground());
    }

    @Test
    public void addedScheduleIsSentWithTheTableAndListedFirst() {
        light.cameraSchedule.add(new int[]{0, 0, 30, 127}); // set from another phone: no stored name
        DeviceMotionSettingActivity motion = open();
        // The add button shows while there is room; it hides at eight entries, as the end of this
        // test checks.
        assertEquals(View.VISIBLE, motion.findViewById(R.id.add_schedule).getVisibility());
        motion.findViewById(R.id.add_schedule).performClick();
        Intent started = shadowOf(motion).getNextStartedActivity();
        DeviceAddScheduleActivity add = build(DeviceAddScheduleActivity.class, parcelled(started));

        // rule_line opens the name dialog. A blank name is refused with a toast, and the dialog
        // stays open until a real name is given.
        add.findViewById(R.id.rule_line).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(" ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("The name can't be null", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.editText)).setText("Night");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 22:00 to 06:30 crosses midnight and is stored as 1320 and 390 minutes.
        pickTime(add, R.id.relativeFrom, 22, 0);
        pickTime(add, R.id.relativeTo, 6, 30);
        add.findViewById(R.id.mon).performClick();
        add.findViewById(R.id.wen).performClick();
        save(add);

        // The new entry is put first in the whole table sent to the device, switched on, with days
        // 5 for Monday and Wednesday; the older entry follows unchanged.
        assertEquals(2, light.cameraSchedule.size());
        assertArrayEquals(new int[]{1, 1320, 390, 5}, light.cameraSchedule.get(0));
        assertArrayEquals(new int[]{0, 0, 30, 127}, light.cameraSchedule.get(1));
        // Hands the add screen's result back to the settings screen, also through a Parcel, as the
        // system would on return.
        shadowOf(motion).receiveResult(started, shadowOf(add).getResultCode(), parcelled(shadowOf(add).getResultIntent()));
        idle();
        assertEquals("Night", text(row(motion, 0), R.id.nameSchedule));
        assertTrue(((SwitchButton) row(motion, 0).findViewById(R.id.switchSchedule)).isChecked());
        // A new screen still names the first row Night from the phone's stored names and shows
        // Unknown for the entry with no stored name.
        DeviceMotionSettingActivity reopened = open();
        assertEquals("Night", text(row(reopened, 0), R.id.nameSchedule));
        assertEquals("22:00", text(row(reopened, 0), R.id.fromSchedule));
        assertEquals("Unknown", text(row(reopened, 1), R.id.nameSchedule));

        // Six more entries, an hour apart, bring the table to eight.
        for (int i = 0; i < 6; i++) light.cameraSchedule.add(new int[]{0, i * 60, i * 60 + 30, 127});
        assertEquals(View.GONE, open().findViewById(R.id.add_schedule).getVisibility()); // eight is the most
    }

    @Test
    public void swipeMenuDeletesAndEditsWithNamesKept() {
        light.cameraSchedule.add(new int[]{1, 60, 120, 1});
        light.cameraSchedule.add(new int[]{0, 180, 240, 2});
        // Stores names for both entries under serial SN0, each given with the same times and days
        // as its table entry.
        PreservationTimeTableUtil.setAllTimeTableName("SN0", Arrays.asList(
                new MotionSchedule("Porch", true, 60, 120, 1), new MotionSchedule("Back", false, 180, 240, 2)));
        DeviceMotionSettingActivity motion = open();
        // Menu item 1 deletes row 0, sending the table without its first entry.
        swipeMenu(motion, 0, 1); // delete
        assertEquals(1, light.cameraSchedule.size());
        assertArrayEquals(new int[]{0, 180, 240, 2}, light.cameraSchedule.get(0)); // not re-enabled by the rebind

        motion = open();
        // After the delete, the remaining entry keeps its name Back.
        assertEquals("Back", text(row(motion, 0), R.id.nameSchedule));
        swipeMenu(motion, 0, 0); // edit
        Intent started = shadowOf(motion).getNextStartedActivity();
        DeviceAddScheduleActivity add = build(DeviceAddScheduleActivity.class, parcelled(started));
        // The edit screen opens on the entry's own times: 180 and 240 minutes are 03:00 and 04:00.
        assertEquals("03:00", text(add.getWindow().getDecorView(), R.id.time_from));
        assertEquals("04:00", text(add.getWindow().getDecorView(), R.id.time_to));
        add.findViewById(R.id.sun).performClick();
        save(add);
        // Adding Sunday turns days 2 into 66 (2 + 64), and saving sets the on flag to 1.
        assertArrayEquals(new int[]{1, 180, 240, 66}, light.cameraSchedule.get(0));
        assertEquals("Back", text(row(open(), 0), R.id.nameSchedule));
    }

    @Test
    public void rowSwitchFlipsOnlyItsSchedule() {
        light.cameraSchedule.add(new int[]{1, 60, 120, 1});
        light.cameraSchedule.add(new int[]{1, 180, 240, 2});
        DeviceMotionSettingActivity motion = open();
        ((SwitchButton) row(motion, 1).findViewById(R.id.switchSchedule)).toggle();
        idle();
        // Toggling row 1 clears only entry 1's flag; entry 0 stays on.
        assertEquals(1, light.cameraSchedule.get(0)[0]);
        assertEquals(0, light.cameraSchedule.get(1)[0]);
    }

    @Test
    public void aRefusedOrCancelledSaveIsUndoneAndNotSentTwice() {
        light.cameraSchedule.add(new int[]{1, 60, 120, 1});
        light.cameraSchedule.add(new int[]{1, 180, 240, 2});
        DeviceMotionSettingActivity motion = open();
        light.refuse = 0x13; // the device refuses the table
        swipeMenu(motion, 0, 1);
        // The refusal shows a toast, closes the wait dialog, and leaves the row on screen since
        // nothing was deleted.
        assertEquals("Operation failure", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("01:00", text(row(motion, 0), R.id.fromSchedule));
        light.refuse = -1;
        light.answerMs = StandIn.FRAME_TIMEOUT_MS; // slow to answer: the user gives up waiting
        ((SwitchButton) row(motion, 1).findViewById(R.id.switchSchedule)).toggle();
        idle();
        // Cancelling the wait dialog gives up on the toggle, so the switch must go back to on.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(((SwitchButton) row(motion, 1).findViewById(R.id.switchSchedule)).isChecked());

        light.answerMs = 0;
        motion.findViewById(R.id.add_schedule).performClick();
        DeviceAddScheduleActivity add = build(DeviceAddScheduleActivity.class, parcelled(shadowOf(motion).getNextStartedActivity()));
        add.findViewById(R.id.rule_line).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("Night");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickTime(add, R.id.relativeFrom, 22, 0);
        pickTime(add, R.id.relativeTo, 6, 30);
        add.findViewById(R.id.mon).performClick();
        // The add screen's save is refused first, then abandoned by cancelling the wait dialog;
        // neither may leave its entry in the table.
        light.refuse = 0x13;
        save(add);
        assertEquals("Operation failure", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        light.refuse = -1;
        light.answerMs = StandIn.FRAME_TIMEOUT_MS;
        save(add);
        ShadowDialog.getLatestDialog().cancel();
        idle();
        light.answerMs = 0;
        ArrayList<View> found = new ArrayList<>();
        add.findViewById(R.id.schedutoolbar).findViewsWithText(found, "Save", View.FIND_VIEWS_WITH_TEXT);
        // Two taps on Save before any idling must still send the table only once.
        found.get(0).performClick();
        found.get(0).performClick(); // a double tap
        idle();
        // Three entries prove the refused, cancelled and double-tapped saves added only one: the
        // Monday-only 22:00 to 06:30 entry leads, then the two originals.
        assertEquals(3, light.cameraSchedule.size());
        assertArrayEquals(new int[]{1, 1320, 390, 1}, light.cameraSchedule.get(0));
        assertArrayEquals(new int[]{1, 60, 120, 1}, light.cameraSchedule.get(1));
    }

    /**
     * Opens the time dialog from the given row, sets the hour and minute pickers, and confirms.
     */
    private static void pickTime(Activity activity, int row, int hour, int minute) {
        activity.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ArrayList<NumberPicker> pickers = new ArrayList<>();
        // The pickers are gathered by walking the dialog's views, so the first one found takes the
        // hour and the second the minute.
        collect(dialog.getWindow().getDecorView(), pickers);
        pickers.get(0).setValue(hour);
        pickers.get(1).setValue(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first walk, so pickers are collected in layout order.
     */
    private static void collect(View view, ArrayList<NumberPicker> pickers) {
        if (view instanceof NumberPicker) pickers.add((NumberPicker) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), pickers);
        }
    }

    private static void save(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        // Save is found by its text within the toolbar rather than by an id.
        activity.findViewById(R.id.schedutoolbar).findViewsWithText(found, "Save", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    /** Opens the row's right swipe menu (the library's own call, then the frame that scrolls it) and taps the item. */
    private static void swipeMenu(Activity activity, int position, int item) {
        ((SwipeMenuRecyclerView) activity.findViewById(R.id.recycle_schedule)).smoothOpenRightMenu(position, 0);
        row(activity, position).computeScroll();
        ((ViewGroup) row(activity, position).findViewById(R.id.swipe_right)).getChildAt(item).performClick();
        idle();
    }
}
