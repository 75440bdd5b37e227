/*
 * Drives the add-device flow end to end under Robolectric: each step taps a control, then `follow`
 * takes the intent that screen launched, checks its target and starts that screen. `idle` moves
 * the main looper clock forward so timed work runs. setUp gives every test a Wi-Fi scan list with
 * one WPA2 network named Home and hands the same SSID and password to StandIn, so the credentials
 * typed or passed as extras match both. The tests check what a finished add leaves behind on the
 * light, the cloud account and the account server. They also check that quitting mid-add opens no
 * result page, and that an unknown network or a timeout ends on the right screen.
 */
package com.tellevan.securitylight.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.funsdk.support.Camera;
import com.lib.funsdk.support.StandIn;
import com.lib.funsdk.support.config.TimeZoneCfg;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.TestServer;
import com.tellevan.securitylight.activity.MainActivity;
import com.tellevan.securitylight.activity.device.DeviceConnectionActivity;
import com.tellevan.securitylight.activity.device.DeviceGuideActivity;
import com.tellevan.securitylight.activity.device.DeviceResetActivity;
import com.tellevan.securitylight.activity.device.DeviceResultActivity;
import com.tellevan.securitylight.activity.device.DeviceVideoActivity;
import com.tellevan.server.AccountServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static com.tellevan.securitylight.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    /**
     * One application context, used for system services and for building intents and resource
     * URIs.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A fresh account server per test from setUp; the first test reads the signed-in user's record
     * from it to check the stored device password.
     */
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.account();
        // The only scan result: the connection screen accepts the SSID "Home", while "Cafe" is
        // absent and ends with the "scanResult empty" toast in the third test.
        ScanResult home = new ScanResult();
        home.SSID = "Home";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(home));
        shadowOf(wifi).setDhcpInfo(new DhcpInfo());
        StandIn.setWifi("Home", "password1");
    }

    /**
     * Consumes the next intent started by `from`, so a second call sees the one after it. It
     * asserts the target class before building, so a wrong screen fails here and not in a later
     * cast. It returns the controller after setup (create, start, resume, visible) so callers can
     * still pause or resume it.
     */
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Runs every main-looper task due within that many virtual seconds; idle(0) runs only what is
     * due now, such as posted dialog results.
     */
    private static void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Sets the GPS and network providers together, so a check of either one sees the same on/off
     * state.
     */
    private static void location(boolean on) {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /**
     * Opens the custom-name dialog, types the name into its EditText and confirms. idle(0) lets
     * the dialog's result run before the caller asserts. An empty name leaves the guide open with
     * a toast.
     */
    private static void customName(DeviceGuideActivity guide, String name) {
        guide.findViewById(R.id.Custom).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aLightIsNamedPairedBoundGivenANewPasswordAndAddedThenHomeShowsIt() throws Exception {
        // Signs a user in before MainActivity is built, so home opens on the device list; idle(1)
        // lets that first load finish.
        String email = TestServer.signedInUser();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1);
        home.get().findViewById(R.id.set_up_device).performClick();
        DeviceGuideActivity guide = follow(home.get(), DeviceGuideActivity.class).get();
        // An empty name must be refused: a toast and no started activity, so the same guide can be
        // renamed on the next line.
        customName(guide, "");
        assertEquals("Name can't be null！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guide).getNextStartedActivity());
        customName(guide, "Garage");

        // Registers a 1000 ms duration with no preparation delay for the bundled help video's
        // resource URI, so the shadow media player has info for the source the video screen plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.help_video)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        DeviceVideoActivity video = follow(guide, DeviceVideoActivity.class).get();
        video.findViewById(R.id.next).performClick();
        DeviceResetActivity reset = follow(video, DeviceResetActivity.class).get();
        type(reset, R.id.et_ssid, "Home");
        type(reset, R.id.et_psw, "password1");
        reset.findViewById(R.id.next).performClick();

        // SN7 is put into pairing before the connection screen starts, so the search finds it;
        // `light` keeps the Camera to read its Wi-Fi and password later.
        Camera light = StandIn.startPairing("SN7", "Light");
        // With location off, the connection screen shows a dialog whose positive button must open
        // the location settings.
        location(false);
        ActivityController<DeviceConnectionActivity> pairing = follow(reset, DeviceConnectionActivity.class);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(pairing.get()).getNextStartedActivity().getAction());
        location(true);
        // After location is back on, pause and resume make the screen check again, and idle(3)
        // lets pairing move on until the screen finishes.
        pairing.pause().resume();
        idle(3);
        until(() -> pairing.get().isFinishing());

        // The cloud account is keyed by the server's xm_user_name for this email, and it must hold
        // SN7 under the custom name, not the camera's own "Light".
        String cloudUser = server.user(email).xm_user_name;
        assertEquals("Garage", StandIn.account(cloudUser).devices.get("SN7"));
        assertEquals("Home", light.wifiSsid);
        // The light gets a new 32-character alphanumeric password, the same one kept locally. The
        // server stores it Base64 of its UTF-8 bytes with no line wrap: 32 bytes make 11 groups of
        // 4, so 44 characters.
        assertTrue(light.password.matches("[A-Za-z0-9]{32}"));
        assertEquals(light.password, StandIn.localPassword("SN7"));
        assertEquals(Base64.encodeToString(light.password.getBytes("UTF-8"), Base64.NO_WRAP), server.user(email).devices.get("SN7"));

        DeviceResultActivity result = follow(pairing.get(), DeviceResultActivity.class).get();
        assertEquals(result.getString(R.string.result_success), ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        result.findViewById(R.id.btn_done).performClick();
        // Done's intent goes to the existing home through newIntent, not a new MainActivity;
        // idle(1) lets the list reload so position 0 is bound.
        home.newIntent(shadowOf(result).getNextStartedActivity());
        idle(1);
        RecyclerView list = home.get().findViewById(R.id.deviceRecycle);
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Garage", ((TextView) card.findViewById(R.id.tv_list)).getText().toString());
    }

    @Test
    public void quittingWhileTheLightIsBeingAddedOpensNoResultPage() throws Exception {
        // No UI flow here: the connection screen is built straight from an intent with the name,
        // password and SSID extras.
        TestServer.signedInUser();
        Camera light = StandIn.startPairing("SN7", "Light");
        ((TimeZoneCfg) light.getConfig("System.TimeZone")).timeMin = 999;
        location(true);
        Intent intent = new Intent(app, DeviceConnectionActivity.class).putExtra("name", "Side").putExtra("psw", "password1").putExtra("ssid", "Home");
        ActivityController<DeviceConnectionActivity> pairing = Robolectric.buildActivity(DeviceConnectionActivity.class, intent).setup();
        while (light.pairing) shadowOf(getMainLooper()).runOneTask(); // the light reported itself: adding it has begun
        // Back is tapped after the light has reported itself, then the screen is fully destroyed
        // before the add is done.
        pairing.get().findViewById(R.id.connect_back).performClick();
        pairing.pause().stop().destroy();
        // Quitting goes to MainActivity; the add still completes after destroy, and no second
        // intent, meaning no result page, follows.
        assertEquals(MainActivity.class.getName(), shadowOf(pairing.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(until(() -> ((TimeZoneCfg) light.getConfig("System.TimeZone")).timeMin != 999)); // added: its zone was set
        assertNull(shadowOf(pairing.get()).getNextStartedActivity());
    }

    @Test
    public void withoutACameraInPairingModeTheTimeoutShowsTheFailurePageToRetryOrLeave() throws Exception {
        TestServer.signedInUser();
        Intent intent = new Intent(app, DeviceConnectionActivity.class).putExtra("name", "Side").putExtra("psw", "password1");
        // A copy of the intent gets "Cafe", so the original still has no ssid when "Home" is added
        // to it below.
        DeviceConnectionActivity unknown = Robolectric.buildActivity(DeviceConnectionActivity.class, new Intent(intent).putExtra("ssid", "Cafe")).setup().get();
        assertEquals("scanResult empty", ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());

        DeviceConnectionActivity pairing = Robolectric.buildActivity(DeviceConnectionActivity.class, intent.putExtra("ssid", "Home")).setup().get();
        // At 119 s the screen is still waiting; one more second makes it give up and open the
        // failure page, so the timeout falls between 119 and 120 s.
        idle(119);
        assertFalse(pairing.isFinishing());
        idle(1);
        DeviceResultActivity result = follow(pairing, DeviceResultActivity.class).get();
        assertEquals(result.getString(R.string.result_failure), ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        result.findViewById(R.id.btn_retry).performClick();
        // Retry returns to the reset screen with the device name; that intent is consumed here, so
        // the next one read is Quit's.
        Intent retry = shadowOf(result).getNextStartedActivity();
        assertEquals(DeviceResetActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals("Side", retry.getStringExtra("name"));
        result.findViewById(R.id.btn_quit).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }
}
