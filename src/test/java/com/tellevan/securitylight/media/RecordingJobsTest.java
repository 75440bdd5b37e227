/*
 * Drives the recording screens end to end under Robolectric, using the camera from StandIn.camera
 * and the TestServer account. Recordings added to the camera show up in the event history calendar
 * and list. Tapping one opens the play screen and starts DownloadVideoService. The downloads
 * screen then lists, pauses, resumes, saves and deletes the files the service writes under
 * FunPath.PATH_VIDEO. Time only moves when a test idles the main looper, so each download's
 * progress is checked after a set span of simulated milliseconds. Helpers rebuild each screen from
 * the intent the previous screen started.
 */
package com.tellevan.securitylight.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.funsdk.support.Camera;
import com.lib.funsdk.support.FunPath;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.StandIn;
import com.lib.funsdk.support.models.FunFileData;
import com.necer.calendar.Miui9Calendar;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.TestServer;
import com.tellevan.securitylight.activity.DownloadVideoActivity;
import com.tellevan.securitylight.activity.MainActivity;
import com.tellevan.securitylight.activity.device.DeviceDetailsActivity;
import com.tellevan.securitylight.activity.device.DeviceEventHistoryActivity;
import com.tellevan.securitylight.activity.device.DeviceRecordPlayActivity;
import com.tellevan.securitylight.service.DownloadVideoService;
import com.tellevan.securitylight.util.DownloadVideoProgessHelper;
import com.tellevan.securitylight.videoplayer.FullScreenVideoActivity;
import com.tellevan.securitylight.view.TelleVanMediaPlayerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingJobsTest {
    /**
     * Camera with serial SN0 that each test adds recordings to; addRecording returns the clip file
     * that the saved download is compared against byte for byte.
     */
    private Camera camera;
    /**
     * Built on the first play() call and then given each later intent with withIntent, so every
     * download a test starts reaches the same service instance rather than a new one per play.
     */
    private ServiceController<DownloadVideoService> service;

    @Before
    public void setUp() throws Exception {
        TestServer.account();
        // Every media source reports a 10000 ms duration with no preparation delay, which is why
        // the play screen's right-hand time reads 00:10 once the clip is loaded.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Signs in as the "Porch" user before the camera is looked up.
        TestServer.signedInUser("Porch");
        camera = StandIn.camera("SN0");
    }

    @Test
    public void eventHistoryMarksRecordingDaysAndListsTheChosenDay() throws Exception {
        // Recordings two, five and forty days back; day 40 is expected to stay unmarked, and day 3
        // has none at all.
        camera.addRecording(at(2, 8, 0), at(2, 8, 1));
        camera.addRecording(at(2, 9, 30), at(2, 9, 31));
        camera.addRecording(at(5, 7, 15), at(5, 7, 16));
        camera.addRecording(at(40, 7, 0), at(40, 7, 1));
        Activity history = eventHistory();
        Miui9Calendar calendar = history.findViewById(R.id.ncalendarrrr);
        assertTrue(calendar.getCalendarPainter().isPoint(day(2)) && calendar.getCalendarPainter().isPoint(day(5)));
        assertFalse(calendar.getCalendarPainter().isPoint(day(40)) || calendar.getCalendarPainter().isPoint(day(3)));
        // With nothing picked, the list shows day 2, the latest day with recordings, newest first:
        // the 09:30 clip comes before the 08:00 clip.
        assertEquals(Arrays.asList("09:30:00 Motion Detection", "08:00:00 Motion Detection"), times(history));

        pick(calendar, 5);
        assertEquals(Arrays.asList("07:15:00 Motion Detection"), times(history));
        // Day 3 has no recordings, so the list empties and motionEmptyView becomes visible.
        pick(calendar, 3);
        assertEquals(0, times(history).size());
        assertEquals(View.VISIBLE, history.findViewById(R.id.motionEmptyView).getVisibility());

        pick(calendar, 2);
        // Row 0 is day 2's newest clip, so the started play screen must carry the 09:30 recording
        // as its FUN_FILEDATA extra.
        rows(history, R.id.eventHistoryList).get(0).performClick();
        Intent play = shadowOf(history).getNextStartedActivity();
        assertEquals(DeviceRecordPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(at(2, 9, 30), ((FunFileData) play.getSerializableExtra("FUN_FILEDATA")).getBeginDate());
    }

    @Test
    public void playingARecordingDownloadsItThenPlaysItAndGoesFullScreen() throws Exception {
        File clip = camera.addRecording(at(1, 10, 0), at(1, 10, 1));
        Activity play = play(eventHistory(), 0);
        // After 500 ms the download is partway, so the text must be a percentage from 1 to 99, one
        // or two digits with no leading zero.
        idleFor(500);
        TextView progress = play.findViewById(R.id.tv_progress);
        assertTrue(progress.getText().toString(), progress.getText().toString().matches("Downloading [1-9]\\d?%"));
        assertFalse(play.findViewById(R.id.state).isShown()); // no full screen before play()

        // After another 1000 ms the download has finished: the copy under PATH_VIDEO/SN0 matches
        // the clip exactly, and the progress text is gone.
        idleFor(1000);
        File saved = new File(FunPath.PATH_VIDEO + "/SN0/" + clip.getName());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("00:10", ((TextView) play.findViewById(R.id.tv_guide_time_right)).getText().toString());

        // Letting playback run for 3000 ms puts the position at 3000 or later, and the full-screen
        // intent must carry that position over.
        idleFor(3000);
        play.findViewById(R.id.sv_guide1).performClick(); // a tap shows the controls
        assertTrue(play.findViewById(R.id.state).isShown());
        play.findViewById(R.id.state).performClick();
        Intent full = shadowOf(play).getNextStartedActivity();
        assertEquals(saved.getAbsolutePath(), full.getStringExtra("url"));
        // Defaults to 0 when the extra is missing, which the check below would reject.
        int position = full.getIntExtra("currentposition", 0);
        assertTrue(position >= 3000);
        // The full-screen player must resume at or after the position it was handed, not from the
        // start.
        Activity fullScreen = Robolectric.buildActivity(FullScreenVideoActivity.class, full).setup().get();
        assertTrue(((TelleVanMediaPlayerView) fullScreen.findViewById(R.id.sansimediaplayerview)).getCurrentPosition() >= position);
    }

    @Test
    public void downloadsListSurvivesARestartAndSavesDeletesAndPlaysCompletedOnes() throws Exception {
        File first = camera.addRecording(at(1, 6, 0), at(1, 6, 1));
        camera.addRecording(at(1, 7, 0), at(1, 7, 1));
        Activity history = eventHistory();
        // History rows run newest first, so row 1 is the 06:00 clip and is started first; the
        // 07:00 clip (row 0) waits behind it.
        play(history, 1);
        play(history, 0);
        Activity downloads = downloads();
        // 1300 ms is enough for the first download to finish but not the second, hence Complete
        // and 0.06M on row 0, and a partial size such as 0.03M/0.06M on row 1.
        idleFor(1300);
        List<View> rows = rows(downloads, R.id.rv);
        assertEquals(new LocalDate().minusDays(1) + " 06:00:00", text(rows.get(0), R.id.recordTimeTv));
        assertEquals("Complete", text(rows.get(0), R.id.statusTv));
        assertEquals("0.06M", text(rows.get(0), R.id.recordSizeTv));
        assertTrue(text(rows.get(1), R.id.recordSizeTv).matches("0\\.0[1-5]M/0\\.06M"));

        // A new process: only completed downloads are kept.
        ReflectionHelpers.setStaticField(DownloadVideoProgessHelper.class, "progessHelper", null);
        // With progessHelper cleared, the downloads screen must rebuild its list from what
        // persists, so the unfinished download drops out.
        downloads = downloads();
        rows = rows(downloads, R.id.rv);
        assertEquals(1, rows.size());
        ((ViewGroup) rows.get(0).findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_content)).getChildAt(0).performClick();
        // Tapping the row's content opens a player whose file extra is the saved path of the 06:00
        // recording.
        String path = FunPath.PATH_VIDEO + "/SN0/" + first.getName();
        assertEquals(path, shadowOf(downloads).getNextStartedActivity().getStringExtra("file"));

        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // Robolectric numbers inserted rows from this counter, so the save's MediaStore insert
        // comes back as EXTERNAL_CONTENT_URI/1, and the stream registered for that URI captures
        // the bytes written.
        resolver.setNextDatabaseIdForInserts(0);
        resolver.registerOutputStream(Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/1"), copy);
        menu(rows.get(0), 0).performClick();
        // Menu item 0 saves. The copy finishes outside the looper steps, so this idles and sleeps
        // in 10 ms steps, up to 500 times, until the success toast appears.
        for (int i = 0; i < 500 && !"Save successfully".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idleFor(10);
            Thread.sleep(10);
        }
        assertEquals("Save successfully", ShadowToast.getTextOfLatestToast());
        // The MediaStore row is named after the clip, and the captured stream holds the clip's
        // exact bytes.
        assertEquals(first.getName(), resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Video.Media.DISPLAY_NAME));
        assertArrayEquals(Files.readAllBytes(first.toPath()), copy.toByteArray());
        int sdk = Build.VERSION.SDK_INT;
        // The remaining saves run with SDK_INT at Q; the check after the finally block expects
        // that save to have written the clip into FunPath.photoPathSys.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            File kept = new File(path + ".kept");
            assertTrue(new File(path).renameTo(kept)); // taken away by the user: the copy fails
            menu(rows.get(0), 0).performClick();
            // Checked right after the tap, with no looper idling in between.
            assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
            assertTrue(kept.renameTo(new File(path)));
            menu(rows.get(0), 0).performClick();
        } finally {
            // Restored in finally so the SDK level is put back even when an assertion inside
            // fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertArrayEquals(copy.toByteArray(), Files.readAllBytes(new File(FunPath.photoPathSys, first.getName()).toPath()));

        // Menu item 1 deletes: the list empties, the empty view shows, and the saved file is
        // removed from disk.
        menu(rows.get(0), 1).performClick();
        idleFor(10);
        assertEquals(0, rows(downloads, R.id.rv).size());
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.emptyView).getVisibility());
        assertFalse(new File(path).exists());
    }

    @Test
    public void oneDownloadRunsAtATimeAndAPausedOneRestartsOnResume() throws Exception {
        File first = camera.addRecording(at(1, 6, 0), at(1, 6, 1));
        File second = camera.addRecording(at(1, 7, 0), at(1, 7, 1));
        Activity history = eventHistory();
        play(history, 1);
        play(history, 0);
        Activity downloads = downloads();
        // At 450 ms the first download has written bytes while the queued second has written none,
        // so only one download runs at a time.
        idleFor(450);
        File firstSaved = new File(FunPath.PATH_VIDEO + "/SN0/" + first.getName());
        File secondSaved = new File(FunPath.PATH_VIDEO + "/SN0/" + second.getName());
        assertTrue(firstSaved.length() > 0 && secondSaved.length() == 0);
        List<View> rows = rows(downloads, R.id.rv);
        // the queued one shows no state yet, not "Complete"
        assertEquals(View.INVISIBLE, rows.get(1).findViewById(R.id.statusTv).getVisibility());

        // playOrPause on the running row pauses it; idling lets the pause take effect before the
        // file size is noted.
        rows.get(0).findViewById(R.id.playOrPause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long stopped = firstSaved.length();
        // Over the next 1300 ms the paused file must not grow, while the second download runs to
        // completion.
        idleFor(1300);
        assertEquals(stopped, firstSaved.length());
        rows = rows(downloads, R.id.rv);
        assertEquals("Complete", text(rows.get(1), R.id.statusTv));
        assertArrayEquals(Files.readAllBytes(second.toPath()), Files.readAllBytes(secondSaved.toPath()));

        // Resuming restarts the first download from scratch: 150 ms in, the file is shorter than
        // where it stopped, so it was rewritten rather than appended to.
        rows.get(0).findViewById(R.id.playOrPause).performClick();
        idleFor(150);
        assertTrue(firstSaved.length() < stopped);
        // 1300 ms later the whole first clip is on disk and its row reads Complete.
        idleFor(1300);
        assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(firstSaved.toPath()));
        assertEquals("Complete", text(rows(downloads, R.id.rv).get(0), R.id.statusTv));
    }

    /**
     * Opens the event history the way a user reaches it: the SN0 details screen, a tap on linear2,
     * then the activity that tap started. The idle lets the screen's first load land before the
     * test reads the calendar or the list.
     */
    private Activity eventHistory() {
        Intent intent = new Intent().putExtra("FUN_DEVICE_ID", FunSupport.getInstance().findDeviceBySn("SN0").getId());
        Activity details = Robolectric.buildActivity(DeviceDetailsActivity.class, intent).setup().get();
        details.findViewById(R.id.linear2).performClick();
        Activity history = Robolectric.buildActivity(DeviceEventHistoryActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return history;
    }

    /** Taps a recording in the event history and runs the download service the play screen starts. */
    private Activity play(Activity history, int row) {
        rows(history, R.id.eventHistoryList).get(row).performClick();
        Activity play = Robolectric.buildActivity(DeviceRecordPlayActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        // The service intent the play screen started during setup; Robolectric records it but does
        // not run the service.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The first call builds and creates the service; later calls reuse it with the new intent,
        // so each startCommand below reaches the same running service.
        service = service == null ? Robolectric.buildService(DownloadVideoService.class, intent).create() : service.withIntent(intent);
        service.startCommand(0, 1);
        return play;
    }

    /**
     * Reaches the downloads screen from MainActivity's download icon, building a new screen on
     * each call, so it shows the download list as it stands at that moment.
     */
    private Activity downloads() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.icon_download).performClick();
        return Robolectric.buildActivity(DownloadVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Lays the list out at a fixed 1080x1920 so the RecyclerView attaches its rows. Dropping the
     * item animator keeps rows removed by the previous action from lingering. Only attached
     * children are returned, so rows past the screen would be missing.
     */
    private static List<View> rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        list.setItemAnimator(null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /**
     * Reads the time_event label of each attached history row, in list order.
     */
    private static List<String> times(Activity history) {
        List<String> times = new ArrayList<>();
        for (View row : rows(history, R.id.eventHistoryList)) times.add(text(row, R.id.time_event));
        return times;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Swipes the downloads row open and returns its menu item (0 save, 1 delete). */
    private static View menu(View row, int item) {
        ((SwipeMenuLayout) row).smoothOpenRightMenu(0);
        // Applies the end position of the zero-length open scroll, so the right menu is laid open
        // and its items can take clicks.
        row.computeScroll();
        return ((ViewGroup) row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(item);
    }

    /** Taps the day in the calendar, turning its month when the day is not shown. */
    private static void pick(Miui9Calendar calendar, int daysAgo) {
        LocalDate day = LocalDate.now().minusDays(daysAgo);
        ViewGroup header = (ViewGroup) calendar.getChildAt(0);
        // Clicks header child 0 at most once and child 2 at most twice, each only while no view is
        // yet tagged with the day. This stops turning as soon as the cell appears; calendar cells
        // are found by their LocalDate tag.
        for (int turn : new int[]{0, 2, 2}) {
            if (calendar.findViewWithTag(day) == null) header.getChildAt(turn).performClick();
        }
        calendar.findViewWithTag(day).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * String form of the date, which is what the calendar painter's isPoint is given.
     */
    private static String day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    /**
     * Local time daysAgo days back at hour:minute; for example, at(2, 9, 30) is 09:30 two days
     * ago, the value addRecording takes and getBeginDate is compared with.
     */
    private static Date at(int daysAgo, int hour, int minute) {
        return LocalDate.now().minusDays(daysAgo).toDateTime(new LocalTime(hour, minute)).toDate();
    }

    /**
     * Advances the main looper's clock by ms and runs everything due in that span; this is the
     * only thing that moves downloads and playback forward in these tests.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
