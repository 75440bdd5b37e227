/*
 * Tests the alarm side of the app: the push service that the home screen starts, its motion
 * notifications and where tapping one leads, the live view opened from device details, and the
 * alarm history list. setUp resets the account server, gives every media data source a 10 000 ms
 * duration and signs in with Porch as SN0 and Yard as SN1. Motion is raised with StandIn cameras'
 * motion(date), then the main looper is idled so the service or screen handles it. `main` is set
 * by startPushService or by the history test, and the logout and history helpers need it.
 */
package com.tellevan.securitylight.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.lib.funsdk.support.FunAlarmNotification;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.StandIn;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.TestServer;
import com.tellevan.securitylight.activity.MainActivity;
import com.tellevan.securitylight.activity.device.DeviceDetailsActivity;
import com.tellevan.securitylight.activity.device.DeviceGuideCameraActivity;
import com.tellevan.securitylight.devices.ActivityGuideDeviceAlarmResult;
import com.tellevan.securitylight.service.ServicePushAlarmNotification;
import com.tellevan.securitylight.util.CustomToolBar;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {
    /**
     * The home activity; set before any helper that clicks its drawer items.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        TestServer.account();
        // Answers for any data source, so whatever stream or video a screen prepares gets a 10 000
        // ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        TestServer.signedInUser("Porch", "Yard");
    }

    @Test
    public void pushServiceNotifiesMotionOfLinkedDevicesOpensTheLiveViewAndStopsOnLogout() throws Exception {
        // Notifications for SN1 are turned off before the service starts, so of the two motions
        // below only Porch's is posted.
        FunAlarmNotification.getInstance().setDeviceAlarmNotification("SN1", false);
        ServiceController<ServicePushAlarmNotification> service = startPushService();
        StandIn.camera("SN1").motion(new Date());
        StandIn.camera("SN0").motion(new Date());
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> alarms = alarms();
        assertEquals(1, alarms.size());
        assertEquals("Motion detected: Porch", alarms.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification's content intent, opened as the system would, must lead to Porch's live
        // view.
        Intent tap = shadowOf(alarms.get(0).contentIntent).getSavedIntent();
        Activity live = Robolectric.buildActivity(DeviceGuideCameraActivity.class, tap).setup().get();
        assertEquals("Porch", title(live, R.id.cameraToolbar));

        main.findViewById(R.id.logout_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logging out from the home drawer and confirming must make the service stop itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void turningPushOffUnlinksTheDevice() throws Exception {
        startPushService();
        StandIn.camera("SN0").motion(new Date());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarms().size());
        // Earlier notifications are cleared so the next count starts from zero.
        manager().cancelAll();
        FunAlarmNotification.getInstance().setDeviceAlarmNotification("SN0", false);
        // One second lets the change to SN0's push setting take effect before the next motion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.camera("SN0").motion(new Date());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, alarms().size());
    }

    @Test
    public void aPushServiceStoppedByTheSystemStopsItsChecks() throws Exception {
        // startCommand(0, 1) passes no flags and start id 1, as a first system start would.
        ServiceController<ServicePushAlarmNotification> service = Robolectric.buildService(ServicePushAlarmNotification.class).create().startCommand(0, 1);
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime()); // no check left pending
    }

    @Test
    public void previewOpensTheLiveViewPlayingTheCamerasStream() throws Exception {
        // A recording on SN0 gives the device something to preview; at(1, 8) to at(1, 9) is
        // yesterday from 08:00 to 09:00.
        StandIn.camera("SN0").addRecording(at(1, 8), at(1, 9));
        Intent intent = new Intent().putExtra("FUN_DEVICE_ID", FunSupport.getInstance().findDeviceBySn("SN0").getId());
        Activity details = Robolectric.buildActivity(DeviceDetailsActivity.class, intent).setup().get();
        details.findViewById(R.id.bg_iamge).performClick();
        Activity live = Robolectric.buildActivity(DeviceGuideCameraActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals("Porch", title(live, R.id.cameraToolbar));
        live.findViewById(R.id.state).performClick();
        // The play button must start a screen with the camera's stream URL, the same one
        // FunSupport builds for SN0.
        assertEquals(FunSupport.getInstance().getDeviceStreamUrl(FunSupport.getInstance().findDeviceBySn("SN0")),
                shadowOf(live).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theLiveViewIgnoresTapsWhileItHasNoPlayer() throws Exception {
        Intent intent = new Intent().putExtra("FUN_DEVICE_ID", FunSupport.getInstance().findDeviceBySn("SN0").getId());
        Activity live = Robolectric.buildActivity(DeviceGuideCameraActivity.class, intent).setup().get(); // no stream yet
        live.findViewById(R.id.state).performClick();
        assertNull(shadowOf(live).getNextStartedActivity());

        // A new live view is built once SN0 has a recording, so this one has a player.
        StandIn.camera("SN0").addRecording(at(1, 8), at(1, 9));
        live = Robolectric.buildActivity(DeviceGuideCameraActivity.class, intent).setup().get();
        SurfaceView surface = live.findViewById(R.id.sv_guide1);
        surface.performClick(); // shows the controls
        // Each registered surface callback gets a destroy then a create, as when the app leaves
        // and returns.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(surface.getHolder()); // to the background and back
            callback.surfaceCreated(surface.getHolder());
        }
        surface.performClick();
        SeekBar seek = live.findViewById(R.id.pb_guide);
        long now = SystemClock.uptimeMillis();
        // No assertion follows the drag; the test passes as long as these touches raise nothing.
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, 1, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, seek.getWidth() / 2f, 1, 0)); // a drag
    }

    @Test
    public void alarmHistoryListsTheAlarmsOfTheUsersDevicesNewestFirst() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity history = alarmHistory();
        // Before any motion the empty text shows.
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_empty).getVisibility());

        StandIn.camera("SN0").motion(at(3, 8));
        StandIn.camera("SN1").motion(at(1, 9));
        // The 40-day-old motion is not listed; only the 1-day and 3-day ones appear, newest first,
        // as date, time, two spaces, then the device name.
        StandIn.camera("SN0").motion(at(40, 7));
        history = alarmHistory();
        ListView list = history.findViewById(R.id.lv_alarm);
        List<Object> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) lines.add(list.getAdapter().getItem(i));
        assertEquals(Arrays.<Object>asList(new LocalDate().minusDays(1) + " 09:00:00  Yard", new LocalDate().minusDays(3) + " 08:00:00  Porch"), lines);
        assertEquals(View.GONE, history.findViewById(R.id.tv_empty).getVisibility());
    }

    /** Opens the home screen, which starts the push service; runs the service as the system would. */
    private ServiceController<ServicePushAlarmNotification> startPushService() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The service intent started by MainActivity is asserted and then used to build the
        // service, so the service gets what the app passed.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ServicePushAlarmNotification.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(ServicePushAlarmNotification.class, intent).create().startCommand(0, 1);
    }

    private Activity alarmHistory() {
        main.findViewById(R.id.alarm_history).performClick();
        Activity history = Robolectric.buildActivity(ActivityGuideDeviceAlarmResult.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Idling after setup lets the history load before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return history;
    }

    /** The posted alarm notifications (the service's own foreground notification has no title). */
    private static List<Notification> alarms() {
        List<Notification> alarms = new ArrayList<>();
        for (Notification notification : shadowOf(manager()).getAllNotifications()) {
            if (notification.extras.getCharSequence(Notification.EXTRA_TITLE) != null) alarms.add(notification);
        }
        return alarms;
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String title(Activity activity, int toolbarId) {
        return ((CustomToolBar) activity.findViewById(toolbarId)).getTitleTextView().getText().toString();
    }

    /**
     * Local midnight minus daysAgo days, at hour:00:00 in the default time zone.
     */
    private static Date at(int daysAgo, int hour) {
        return LocalDate.now().minusDays(daysAgo).toDateTime(new LocalTime(hour, 0)).toDate();
    }
}
