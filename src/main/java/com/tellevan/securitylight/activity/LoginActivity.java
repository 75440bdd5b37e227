/*
 * Signs the user in, signs up or asks for a code; each action sends its request as an Observable
 * and shows the shared wait dialog until it ends. onClick checks the email first, then picks the
 * request by the clicked button. login() and sendCode() subscribe to the request, hide the dialog
 * on either outcome and show the error message on failure. A successful sign-in, stored or typed,
 * replaces the whole task with the home screen.
 */
package com.tellevan.securitylight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.util.LoginUtil;
import com.tellevan.securitylight.util.MD5Util;
import com.tellevan.securitylight.util.RegularUtli;
import com.tellevan.uitls.HttpUtils;
import com.tellevan.uitls.ObservableUtils;
import com.tellevan.uitls.TokenUtil;
import com.tellevan.vo.RegistrationVo;
import com.tellevan.vo.ResultData;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.adapter.rxjava2.Result;

/**
 * The launcher: signs in with the stored login, or with the typed email and password; signs up
 * with a code sent to the email; sends the reset code for a forgotten password.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEmailEt;
    private EditText mPasswordEt;
    private EditText mCodeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEmailEt = findViewById(R.id.login_email);
        mPasswordEt = findViewById(R.id.login_password);
        mCodeEt = findViewById(R.id.login_code);
        // The last stored username fills the email field, so a returning user only types the
        // password.
        mEmailEt.setText(TokenUtil.getInstance().getUsername());
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.send_code).setOnClickListener(this);
        findViewById(R.id.sign_up).setOnClickListener(this);
        findViewById(R.id.forgot_password).setOnClickListener(this);
        // With a stored login the screen signs in at once, without waiting for a click.
        if (TokenUtil.getInstance().isLogined()) {
            login(LoginUtil.getLoginUtil().login());
        }
    }

    @Override
    public void onClick(View v) {
        String email = mEmailEt.getText().toString().trim();
        String password = mPasswordEt.getText().toString().trim();
        // This check comes before the switch, so every button needs a valid email first, including
        // sending a code and forgot password.
        if (!RegularUtli.getRegularUtli().isEmailValid(email)) {
            showToast(getString(R.string.please_input_the_correct_mailbox));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        switch (v.getId()) {
            case R.id.login_button:
                login(LoginUtil.getLoginUtil().logining(email, password));
                break;
            case R.id.send_code:
                sendCode(HttpUtils.apiService().sendVerifyCode(map), null);
                break;
            case R.id.sign_up:
                // Only sign up checks the password length; sign in sends the trimmed password
                // unchecked.
                if (!RegularUtli.getRegularUtli().isValidPass(password)) {
                    showToast(getString(R.string.the_password_length_should_not_be_less_than6));
                    return;
                }
                RegistrationVo registrationVo = new RegistrationVo();
                registrationVo.setEmail(email);
                // The request carries the MD5 of the password, while register also receives the
                // plain password.
                registrationVo.setPassword(MD5Util.EncoderByMd5(password));
                registrationVo.setConfirm_code(mCodeEt.getText().toString().trim());
                login(LoginUtil.getLoginUtil().register(registrationVo, password));
                break;
            case R.id.forgot_password:
                // The reset screen gets the email and opens only after the reset code has been
                // sent.
                sendCode(HttpUtils.apiService().sendResetCode(map), new Intent(this, ResetPasswdActivity.class).putExtra("email", email));
                break;
        }
    }

    private void login(Observable<Integer> login) {
        showWaitDialog();
        login.subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                hideWaitDialog();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK empties the task, so Back from the home screen does not
                // return here; finish() ends this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideWaitDialog();
                // On failure the throwable's message is the toast text, and the screen stays for
                // another try.
                showToast(throwable.getMessage());
            }
        });
    }

    /**
     * Sends a code to the email, then opens the next screen if there is one.
     */
    private void sendCode(Observable<Result<ResultData>> send, final Intent next) {
        showWaitDialog();
        ObservableUtils.convertObserveMainThread1(send).subscribe(new Consumer<ResultData>() {
            @Override
            public void accept(ResultData resultData) throws Exception {
                hideWaitDialog();
                showToast(getString(R.string.login_code_sent));
                // With a null intent, as for the sign-up code, the screen stays after the toast.
                if (next != null) {
                    startActivity(next);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideWaitDialog();
                showToast(throwable.getMessage());
            }
        });
    }
}
