/*
 * Drives the password-recovery screen for the account email passed in the intent. A 60-second
 * countdown starts on entry and gates the Resend link. Three text watchers keep the validity flags
 * for the code, password and repeat field current, and after each change setButton enables the
 * reset button only when all three hold. A reset click sends the MD5 of the password with the
 * code, and on completion it stores the email as the username and returns to login. The count
 * field is shared by the countdown runnable and the resend error handler.
 */
package com.tellevan.securitylight.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.adapter.TextWatcherAdapter;
import com.tellevan.securitylight.util.AppManager;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.securitylight.util.MD5Util;
import com.tellevan.securitylight.util.RegularUtli;
import com.tellevan.uitls.ApiException;
import com.tellevan.uitls.HttpUtils;
import com.tellevan.uitls.L;
import com.tellevan.uitls.ObservableUtils;
import com.tellevan.uitls.TokenUtil;
import com.tellevan.vo.ResetPassWord;
import com.tellevan.vo.ResultData;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once from the "email" extra and used for the on-screen hint and for resend requests.
     */
    String userEmail;

    private CustomToolBar mCustomToolBar;
    private ImageButton backImageButton;
    private TextView mBackImageTv;
    private EditText mVerificationEt;
    private EditText mPaswdEt;
    private EditText mRepeatPaswdEt;
    private TextView mResetPaswd;
    private TextView mResendTV;
    /**
     * The three flags start false, so the setButton call in onCreate leaves the reset button
     * unclickable until every watcher has reported a valid value.
     */
    boolean isVerificationCode;
    boolean isPassWord;
    boolean paswequals;
    private TextView mTipPassword;
    private TextView mTipCode;
    private TextView mTipPasswords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_passwd);
        userEmail = getIntent().getStringExtra("email");

        TextView tipEmail = findViewById(R.id.tip_email);

        // The email is substituted into the edit_account format string.
        tipEmail.setText(getString(R.string.edit_account, userEmail));

        mTipCode = findViewById(R.id.tip_code);
        mTipPassword = findViewById(R.id.tip_password);

        mCustomToolBar = findViewById(R.id.customtool_accont);
        mCustomToolBar.disableLeftTextView();
        mCustomToolBar.getNavButtonView().setImageResource(R.mipmap.add_icon_back);
        mCustomToolBar.disableRightView();
        mCustomToolBar.getTitleTextView().setText("Account Recovery");
        mCustomToolBar.getNavButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mVerificationEt = findViewById(R.id.verification_et);
        mPaswdEt = findViewById(R.id.password_et);
        mRepeatPaswdEt = findViewById(R.id.repeat_password_et);
        mResetPaswd = findViewById(R.id.reset_password);
        mResetPaswd.setOnClickListener(this);
        mResendTV = findViewById(R.id.resend_code);
        mResendTV.setOnClickListener(this);
        mTipPasswords = findViewById(R.id.tip_passwords);
        // The first code is taken to be already sent when this screen opens, so the resend wait
        // starts immediately.
        startCountdown();
        setButton();

        mVerificationEt.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // The check runs on the trimmed text, so leading or trailing spaces do not make a
                // code invalid.
                isVerificationCode = RegularUtli.getRegularUtli().checkCode(s.toString().trim());
                if (isVerificationCode) {
                    mTipCode.setVisibility(View.INVISIBLE);
                } else {
                    mTipCode.setVisibility(View.VISIBLE);
                }
                setButton();

            }
        });
        mPaswdEt.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // The field is read directly rather than from s, and trimmed the same way as at
                // submit time.
                isPassWord = RegularUtli.getRegularUtli().isValidPass(mPaswdEt.getText().toString().trim());
                checkPassWord();
                // The match is rechecked here too, because editing the first field can break a
                // pair that matched; for example both "abc123", then the first becomes "abc1234",
                // which turns paswequals false.
                checkPassWordTheSame();
                setButton();

            }
        });
        mRepeatPaswdEt.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {

                checkPassWordTheSame();
                setButton();

            }
        });

    }

    /**
     * Only a visual and clickability toggle; onClick validates again before sending anything.
     */
    private void setButton() {
        if (isPassWord && isVerificationCode && paswequals) {
            mResetPaswd.setBackgroundResource(R.drawable.button_color_select);
            mResetPaswd.setClickable(true);
        } else {
            mResetPaswd.setBackgroundResource(R.drawable.button_color_unselect);
            mResetPaswd.setClickable(false);
        }
    }

    private void checkPassWord() {
        if (isPassWord) {
            mTipPassword.setVisibility(View.INVISIBLE);
        } else {
            mTipPassword.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Two empty fields count as equal, so the button still depends on isPassWord to stay disabled.
     */
    private void checkPassWordTheSame() {
        paswequals = mPaswdEt.getText().toString().trim().equals(mRepeatPaswdEt.getText().toString().trim());
        if (paswequals) {
            mTipPasswords.setVisibility(View.INVISIBLE);
        } else {
            mTipPasswords.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void onClick(View v) {
        // Dispatch is by view id; only the reset and resend views get this listener in onCreate.
        switch (v.getId()) {
            case R.id.backBtnInTopLayout:
                finish();
                break;
            case R.id.resend_code:
                // The request goes out and the countdown restarts at once, without waiting for the
                // server reply.
                send_reset_code();
                startCountdown();
                break;
            case R.id.reset_password:
                String credential = mVerificationEt.getText().toString().trim();
                String password = mPaswdEt.getText().toString().trim();
                String repeat_passwd = mRepeatPaswdEt.getText().toString().trim();

                // Validation is repeated at submit time, so a stale flag cannot let a mismatched
                // or invalid password through.
                if (!password.equals(repeat_passwd)) {
                    showToast("Inconsistent passwords");
                    return;
                }
                if (!RegularUtli.getRegularUtli().isValidPass(password)) {
                    showToast(getString(R.string.the_password_length_should_not_be_less_than6));
                    return;
                }
                showWaitDialog();
                // The email is re-read from the intent, and the server gets the MD5 digest as the
                // password with the typed code as confirm_code.
                resetPassword(getIntent().getStringExtra("email"), MD5Util.EncoderByMd5(password), credential, password);
                break;
        }
    }


    /**
     * Posts the email to the send-reset-code endpoint; a successful reply is only logged and the
     * running countdown is left as it is.
     */
    private void send_reset_code() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("email", userEmail);
        ObservableUtils.convertObserveMainThread1(HttpUtils.apiService().sendResetCode(map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultData value) {
                        L.i("onNext:" + value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.i("onError");
                        L.e("myThrowable", e.getMessage());
                        if (e instanceof ApiException) {
                            String message = e.getMessage();
                            int code = ((ApiException) e).getCode();
                        }
                        showToast(getString(R.string.authentication_code_acquisition_failed));
                        count = 1; // the next tick offers Resend again
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Seconds left before Resend is offered; a value of 1 makes the next countdown tick switch to
     * the Resend state.
     */
    private int count;

    /**
     * Builds a ResetPassWord body and observes the call on the main thread; the wait dialog is
     * hidden on both error and completion.
     */
    private void resetPassword(String email, String password, String confirm_code, String origin_password) {
        ResetPassWord resetPassWord = new ResetPassWord();
        resetPassWord.setEmail(email);
        resetPassWord.setConfirm_code(confirm_code);
        resetPassWord.setPassword(password);
        ObservableUtils.convertObserveMainThread1(HttpUtils.apiService().resetPassWord(resetPassWord))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultData>() {
                    @Override
                    public void onSubscribe(final Disposable d) {
                        // showWaitDialog returns the dialog, so cancelling it disposes the
                        // subscription and the reply callbacks are not delivered afterwards.
                        showWaitDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (!d.isDisposed()) {
                                    d.dispose();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(ResultData value) {
                        Log.i("Successful", "重置密码Successful" + value.toString());
                        // A code of 0 in the body only adds a toast; navigation happens in
                        // onComplete.
                        if (value.getCode() == 0) {
                            showToast("success");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideWaitDialog();
                        showToast(e.getMessage());
                        Log.i("onError", "重置密码Error");
                    }

                    // Saving the email as the username presumably prefills the login screen, and
                    // finish removes this screen from the back stack.
                    @Override
                    public void onComplete() {
                        hideWaitDialog();
                        TokenUtil.getInstance().setUsername(email);
                        AppManager.getAppManager().jumpToLoginActivity(LoginActivity.class);
                        showToast("Successful password reset");
                        finish();
                    }
                });
    }

    /**
     * The handler is created on the main thread, so both message handling and the countdown
     * runnables run on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message code 392 shows success and opens LoginActivity, and 375 shows a failure
            // toast.
            switch (msg.what) {
                case 392:
                    showToast("Successful password reset");
                    startActivity(new Intent(ResetPasswdActivity.this, LoginActivity.class));
                    break;
                case 375:
                    showToast("Failed to reset password");
                    break;
            }
        }
    };

    /**
     * Resets count to 60 and ticks once per second; the link is disabled at the first tick, and
     * after 59 decrements count reaches 1, so the 60th tick shows "Resend" and enables it, about
     * 60 s after the start.
     */
    private void startCountdown() {
        count = 60;
        mResendTV.setText(String.valueOf(count));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (count > 1) {
                    mResendTV.setEnabled(false);
                    count--;
                    mResendTV.setText(String.valueOf(count));
                    handler.postDelayed(this, 1000);
                } else {
                    mResendTV.setText("Resend");
                    mResendTV.setEnabled(true);
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending countdown runnable and message, so none run against
        // the destroyed views.
        handler.removeCallbacksAndMessages(null);
    }
}
