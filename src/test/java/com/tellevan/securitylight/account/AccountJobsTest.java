/*
 * Drives the account screens end to end under Robolectric against the in-process AccountServer.
 * setUp fetches the server through TestServer.account, which also clears the singletons kept from
 * earlier tests. Each test builds an activity, types into its EditTexts and clicks its buttons.
 * next then follows the intent the app started and builds that screen. until and await keep
 * running the main looper while server calls finish in the background. The server object is also
 * read directly, to pick up mailed codes and to check what it stored.
 */
package com.tellevan.securitylight.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.StandIn;
import com.suke.widget.SwitchButton;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.TestServer;
import com.tellevan.securitylight.activity.AboutActivity;
import com.tellevan.securitylight.activity.EditAccontActivity;
import com.tellevan.securitylight.activity.EmailActivity;
import com.tellevan.securitylight.activity.LoginActivity;
import com.tellevan.securitylight.activity.MainActivity;
import com.tellevan.securitylight.activity.PasswordActivity;
import com.tellevan.securitylight.activity.ResetPasswdActivity;
import com.tellevan.securitylight.activity.SettingActivity;
import com.tellevan.securitylight.activity.UserFeedbackActivity;
import com.tellevan.securitylight.activity.UserNameActivity;
import com.tellevan.securitylight.activity.VerifyPassWordActivity;
import com.tellevan.securitylight.data.ACache;
import com.tellevan.securitylight.util.LoginUtil;
import com.tellevan.securitylight.util.MD5Util;
import com.tellevan.server.AccountServer;
import com.tellevan.uitls.TokenUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.tellevan.securitylight.TestServer.await;
import static com.tellevan.securitylight.TestServer.signedInUser;
import static com.tellevan.securitylight.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        // Fetched after the singletons are reset, so every test starts without a stored login from
        // a former test.
        server = TestServer.account();
    }

    @Test
    public void signInShowsTheDevicesAStoredLoginGoesHomeAWrongPasswordStays() throws Exception {
        // signedInUser leaves the user logged in to both accounts; both are cleared so that
        // LoginActivity shows its form instead of going straight home.
        signedInUser("Porch");
        TokenUtil.getInstance().setLogined(false);
        FunSupport.getInstance().logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the password is typed; the email must already be in the field from the stored
        // login, or the later correct attempt could not succeed.
        type(login, R.id.login_password, "wrong1");
        login.findViewById(R.id.login_button).performClick();
        assertTrue(until(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        // A failed sign-in must start no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.login_button).performClick();
        // The device list loads in the background, so until keeps idling the looper until the
        // camera's name appears anywhere in the list's views.
        MainActivity main = next(MainActivity.class);
        assertTrue(until(() -> shows(main.findViewById(R.id.deviceRecycle), "Porch")));

        // A second LoginActivity now finds the stored login and opens MainActivity by itself.
        Robolectric.buildActivity(LoginActivity.class).setup();
        next(MainActivity.class);
    }

    @Test
    public void signUpWithAMailedCodeRegistersAndBindsTheSdkAccount() throws Exception {
        // nanoTime keeps the address distinct from the users that other tests add to the shared
        // server.
        String email = "new" + System.nanoTime() + "@example.com";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_email, email);
        login.findViewById(R.id.send_code).performClick();
        // The code is sent in the background; the test reads it from the server object instead of
        // a mailbox.
        assertTrue(until(() -> server.lastCode(email) != null));
        type(login, R.id.login_password, "secret1");
        type(login, R.id.login_code, server.lastCode(email));
        login.findViewById(R.id.sign_up).performClick();
        next(MainActivity.class);
        // Registration must also create the device SDK account that the server names, and sign the
        // app into it.
        String sdkUser = server.user(email).xm_user_name;
        assertNotNull(StandIn.account(sdkUser));
        assertEquals(sdkUser, FunSupport.getInstance().getUserName());
    }

    @Test
    public void forgotPasswordResetsWithTheMailedCodeAndTheNewPasswordSignsIn() throws Exception {
        String email = "user" + System.nanoTime() + "@example.com";
        // Added straight to the server, so no login is stored in the app.
        server.addUser(email, MD5Util.EncoderByMd5("secret1"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_email, email);
        login.findViewById(R.id.forgot_password).performClick();
        ResetPasswdActivity reset = next(ResetPasswdActivity.class);
        // lastCode is read without waiting, so the code has already been requested by the time the
        // reset screen is up.
        type(reset, R.id.verification_et, server.lastCode(email));
        type(reset, R.id.password_et, "secret2");
        type(reset, R.id.repeat_password_et, "secret2");
        reset.findViewById(R.id.reset_password).performClick();
        LoginActivity again = next(LoginActivity.class);
        // The reset screen finishes itself after starting the login screen.
        assertTrue(reset.isFinishing());
        type(again, R.id.login_password, "secret2");
        again.findViewById(R.id.login_button).performClick();
        next(MainActivity.class);
    }

    @Test
    public void logOutFromTheDrawerOpensLoginAndLogsOutTheSdkAccount() throws Exception {
        signedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logging out asks for confirmation in an AlertDialog, and its positive button confirms.
        main.findViewById(R.id.logout_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(LoginActivity.class);
        assertTrue(main.isFinishing());
        // The device SDK session must end along with the server login.
        assertFalse(FunSupport.getInstance().hasLogin());
    }

    @Test
    public void changedNameShowsOnTheAccountScreenAndInTheDrawer() throws Exception {
        String email = signedInUser();
        EditAccontActivity edit = Robolectric.buildActivity(EditAccontActivity.class).setup().get();
        edit.findViewById(R.id.change_user_name).performClick();
        UserNameActivity name = next(UserNameActivity.class);
        type(name, R.id.first_name, "Ann");
        type(name, R.id.last_name, "Lee");
        name.findViewById(R.id.but_save).performClick();
        assertTrue(until(name::isFinishing));
        // The name screen's result is handed to the account screen by hand with receiveResult,
        // since the two were built separately; that result is what updates user_name.
        shadowOf(edit).receiveResult(name.getIntent(), shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("Ann Lee", text(edit, R.id.user_name));
        // The server stored the change too, not only the local copy.
        assertEquals("Lee", server.user(email).last_name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new MainActivity shows the saved name in the drawer header.
        assertEquals("Ann Lee", text(main, R.id.user_email_textview));
    }

    @Test
    public void changedEmailSignsIn() throws Exception {
        // Prefixing new to the signed-in address gives an address that no user has yet.
        String newEmail = "new" + signedInUser();
        EditAccontActivity edit = Robolectric.buildActivity(EditAccontActivity.class).setup().get();
        edit.findViewById(R.id.email).performClick();
        // Changing the email first asks for the current password.
        VerifyPassWordActivity verify = next(VerifyPassWordActivity.class);
        type(verify, R.id.verification_password, "secret1");
        verify.findViewById(R.id.continue_pasw_button).performClick();
        EmailActivity change = next(EmailActivity.class);
        type(change, R.id.verification_email, newEmail);
        change.findViewById(R.id.resend_code).performClick();
        // The code goes to the new address, not the old one.
        assertTrue(until(() -> server.lastCode(newEmail) != null));
        type(change, R.id.verification_code, server.lastCode(newEmail));
        change.findViewById(R.id.submit_button).performClick();
        assertEquals(newEmail, text(next(EditAccontActivity.class), R.id.email_address));
        // Signing in with the new address and the unchanged password must now work.
        await(LoginUtil.getLoginUtil().logining(newEmail, "secret1")).assertNoErrors();
    }

    @Test
    public void theSentCodeTipOutlivesARotation() throws Exception {
        signedInUser();
        // The controller is kept so the activity can be recreated below.
        ActivityController<EmailActivity> change = Robolectric.buildActivity(EmailActivity.class).setup();
        type(change.get(), R.id.verification_email, "other@example.com");
        change.get().findViewById(R.id.resend_code).performClick();
        assertTrue(until(() -> "success".equals(ShadowToast.getTextOfLatestToast())));
        // recreate destroys and rebuilds the activity as a configuration change does; the latest
        // dialog must then still name the address the code went to.
        change.recreate();
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip);
        // The tip text is passed as the failure message, so a mismatch shows what the tip actually
        // said.
        assertTrue(tip.getText().toString(), tip.getText().toString().contains("other@example.com."));
    }

    @Test
    public void changedPasswordSignsIn() throws Exception {
        String email = signedInUser();
        EditAccontActivity edit = Robolectric.buildActivity(EditAccontActivity.class).setup().get();
        edit.findViewById(R.id.change_password).performClick();
        PasswordActivity password = next(PasswordActivity.class);
        type(password, R.id.old_password, "secret1");
        type(password, R.id.new_password, "secret2");
        type(password, R.id.repeat_password, "secret2");
        password.findViewById(R.id.save_password).performClick();
        // The password screen closes itself once the server accepts the change.
        assertTrue(until(password::isFinishing));
        // Only the new password is tried; it must sign in.
        await(LoginUtil.getLoginUtil().logining(email, "secret2")).assertNoErrors();
    }

    /** The failure here is an expired token whose re-login fails: the login screen opens too. */
    @Test
    public void promotionsSwitchIsKeptByTheServerAndTurnsBackOnFailure() throws Exception {
        String email = signedInUser();
        EditAccontActivity edit = Robolectric.buildActivity(EditAccontActivity.class).setup().get();
        SwitchButton promotions = edit.findViewById(R.id.switch_button);
        promotions.toggle();
        // The toggle is sent in the background, so the test waits for the server's flag rather
        // than checking it at once.
        assertTrue(until(() -> server.user(email).isSubscribe));

        server.expireTokens();
        // Changing the stored hash makes the automatic re-login fail too, not just the expired
        // token.
        server.user(email).password = MD5Util.EncoderByMd5("changed");
        promotions.toggle();
        next(LoginActivity.class);
        // The switch turns back on by itself once the request fails.
        assertTrue(until(promotions::isChecked));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // turning it back sends nothing
        // The server's flag must keep the value from the first toggle.
        assertTrue(server.user(email).isSubscribe);
    }

    @Test
    public void feedbackReachesTheServerAndASecondSendWithin60sIsRefused() throws Exception {
        // No sign-in is needed; feedback goes to the server's feedback URL without an account.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.user_feedback).performClick();
        UserFeedbackActivity feedback = next(UserFeedbackActivity.class);
        type(feedback, R.id.user_name, "The light stays on");
        feedback.findViewById(R.id.userLoginBtn).performClick();
        assertTrue(until(() -> "Send successfully".equals(ShadowToast.getTextOfLatestToast())));
        // Counted rather than fixed, since the shared server's issue list may hold issues from
        // earlier tests.
        int sent = server.issues().size();
        // The app may put more text before the typed one, so only the end is compared.
        assertTrue(((String) server.issues().get(sent - 1).get("description")).endsWith("The light stays on"));

        // A second send right away is refused in the app: the toast names the 60-second wait, and
        // the server gets no new issue.
        feedback.findViewById(R.id.userLoginBtn).performClick();
        assertEquals(feedback.getString(R.string.freeback_time_tip, 60), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.issues().size());
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.about_complay).performClick();
        AboutActivity about = next(AboutActivity.class);
        // Both texts are compared in full, so any change to the app name or the version string
        // breaks this check.
        assertEquals("Security Light", text(about, R.id.about_name));
        assertEquals("Version 1.0.0", text(about, R.id.about_version));
    }

    @Test
    public void clearCacheDeletesTheCachedFiles() throws Exception {
        // An entry written into the named cache must be gone once clear_cache is pressed.
        ACache cache = ACache.get(RuntimeEnvironment.getApplication(), "noticedata.cache");
        cache.put("notice", "kept");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.clear_cache).performClick();
        assertNull(cache.getAsString("notice"));
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the next screen the app starts, checks it is of this class and builds it with its intent. */
    private static <T extends Activity> T next(Class<T> cls) throws Exception {
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started screen is seen
        // only once.
        assertTrue(until(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        // Built with the started intent, so the extras the app put in reach the new screen.
        return Robolectric.buildActivity(cls, intent[0]).setup().get();
    }

    /**
     * Sets the text directly with no key events, so the screen sees only the final value.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the view's text as a String; the view with this id must be a TextView, or the cast
     * throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view tree depth first and returns true at the first TextView whose whole text
     * equals the given one; contentEquals compares characters, so styled text still matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
