/*
 * Changes the account email in two steps: the user types a new address and requests a code, then
 * types the code and submits. Every edit reruns setSubmit, which shows the hints and enables the
 * send and submit controls only for a valid address and code. Tapping send records the address in
 * change_email. If the server answers code 0, it starts a 60-second countdown, tracked in count,
 * that keeps the send control disabled, and it opens a dialog with the address. Submit posts the
 * address, the MD5 of the intent's password extra and the code. On completion the address becomes
 * the stored username and EditAccontActivity replaces this screen.
 */
package com.tellevan.securitylight.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.adapter.TextWatcherAdapter;
import com.tellevan.securitylight.dialogs.MyDialogFragment;
import com.tellevan.securitylight.entity.UserInfoSS;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.securitylight.util.MD5Util;
import com.tellevan.securitylight.util.RegularUtli;
import com.tellevan.uitls.HttpUtils;
import com.tellevan.uitls.ObservableUtils;
import com.tellevan.uitls.TokenUtil;
import com.tellevan.vo.ChangeEmailVo;
import com.tellevan.vo.ResultData;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class EmailActivity extends BaseActivity implements View.OnClickListener {
    private TextView mResendCodeTv;
    private TextView mSaveTv;
    private Button mSubmitBt;
    /**
     * Address captured when send was last tapped; null until then. Submit prefers it to the field,
     * so editing the field after requesting a code does not change the address submitted.
     */
    private String change_email;
    /**
     * Countdown state shared with setSendButton: 0 before any send, 60 down to 2 while counting,
     * and 1 once the countdown has ended. Any value above 1 freezes the send control.
     */
    private int count = 0;
    /**
     * Created along with the activity on the main thread, so the countdown steps run on the UI
     * thread and can update the views.
     */
    Handler handler = new Handler();
    private EditText mVerificationEt;
    private EditText mEmailEt;
    private TextView mEmailAddressTV;
    private ImageButton mBackBt;
    private TextView mTextEmailConfirm;
    private TextView mTextCodeConfirm;
    private CustomToolBar mCustomToolBar;
    private UserInfoSS userInfoSS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        mTextEmailConfirm = findViewById(R.id.email_confirm_tv);
        mTextCodeConfirm = findViewById(R.id.code_confirm_tv);
        mResendCodeTv = findViewById(R.id.resend_code);
        mResendCodeTv.setOnClickListener(this);
        mVerificationEt = findViewById(R.id.verification_code);
        mVerificationEt.setOnClickListener(this);
        mSubmitBt = findViewById(R.id.submit_button);
        mSubmitBt.setOnClickListener(this);
        TokenUtil.getInstance().getUsername();
        mEmailAddressTV = findViewById(R.id.email_address);
        mEmailEt = findViewById(R.id.verification_email);
        userInfoSS = new UserInfoSS(this);

        mCustomToolBar = findViewById(R.id.customtool);
        mCustomToolBar.disableRightImageButton();
        mCustomToolBar.getTitleTextView().setText("Change Email");
        mCustomToolBar.disableLeftTextView();
        mCustomToolBar.getNavButtonView().setImageResource(R.mipmap.add_icon_back);
        mCustomToolBar.getNavButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mCustomToolBar.disableRightTextView();
        mCustomToolBar.disableRightImageButton();

        mEmailEt.addTextChangedListener(new TextWatcherAdapter() {
            public void afterTextChanged(Editable s) {
                setSubmit();
            }
        });

        mVerificationEt.addTextChangedListener(new TextWatcherAdapter() {
            public void afterTextChanged(Editable s) {
                setSubmit();
            }
        });
        // Run once before any typing so the hints and both controls already match the empty
        // fields.
        setSubmit();
    }

    private void setSubmit() {
        String email = mEmailEt.getText().toString().trim();
        boolean emailValid = RegularUtli.getRegularUtli().isEmailValid(email);
        String confirmCode = mVerificationEt.getText().toString().trim();
        boolean codeValid = RegularUtli.getRegularUtli().checkCode(confirmCode);

        setSendButton(emailValid);

        if (emailValid) {
            mTextEmailConfirm.setVisibility(View.INVISIBLE);

        } else {
            mTextEmailConfirm.setVisibility(View.VISIBLE);
        }

        if (codeValid) {
            mTextCodeConfirm.setVisibility(View.INVISIBLE);

        } else {
            mTextCodeConfirm.setVisibility(View.VISIBLE);
        }

        // Submit is enabled only when both checks pass, while the send control depends on the
        // email alone.
        if (emailValid && codeValid) {
            mSubmitBt.setBackgroundResource(R.drawable.button_color_select);
            mSubmitBt.setClickable(true);

        } else {
            mSubmitBt.setClickable(false);
            mSubmitBt.setBackgroundResource(R.drawable.button_color_unselect);

        }
    }

    private void setSendButton(boolean enabled) {
        // While a countdown runs (count above 1), text edits must not re-enable sending, so the
        // call returns without changing the control.
        if (count > 1) {
            return;
        }
        if (enabled) {
            mResendCodeTv.setClickable(true);
            mResendCodeTv.setTextColor(getResources().getColor(R.color.c1));
            mResendCodeTv.setBackground(getDrawable(R.drawable.send_code_bg));
        } else {
            mResendCodeTv.setTextColor(getResources().getColor(R.color.c4));
            mResendCodeTv.setBackground(getDrawable(R.drawable.send_code_bg2));
            mResendCodeTv.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.resend_code:
                change_email = mEmailEt.getText().toString().trim();
                send_verify_code();
                break;
            case R.id.submit_button:
                String confirm_code = mVerificationEt.getText().toString().trim();
                final String password = getIntent().getStringExtra("password");
                String md5Password = MD5Util.EncoderByMd5(password);
                // A sent code belongs to the address it was sent to, so the captured address wins
                // over whatever the field now holds. Without a send, the field's current text is
                // used.
                final String email = change_email != null ? change_email : mEmailEt.getText().toString().trim();

                showWaitDialog();

                change_email(email, md5Password, confirm_code);

                break;
        }
    }

    private void send_verify_code() {

        // Validates the captured address again, because this runs from a click rather than from
        // setSubmit.
        boolean emailValid = RegularUtli.getRegularUtli().isEmailValid(change_email);
        //验证邮箱是否有效
        if (!emailValid) {
            showToast(getString(R.string.please_input_the_correct_mailbox));
        } else {
            showWaitDialog();
            Map<String, String> map = new HashMap<>();
            map.put("email", change_email);
            ObservableUtils.convertObserveMainThread1(HttpUtils.apiService().sendVerifyCode(map)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResultData>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Cancelling the wait dialog disposes the subscription, so no later callback
                    // of this request runs, including the countdown start.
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
                public void onNext(ResultData resultData) {
                    // Only code 0 starts the countdown. Any other code is ignored here, and
                    // onComplete still hides the dialog.
                    if (resultData.getCode() == 0) {
                        showToast("success");
                        startCountdown();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    hideWaitDialog();
                    showToast(getString(R.string.authentication_code_acquisition_failed));
                    Log.i("onError", "发送邮箱验证码Error");
                }

                @Override
                public void onComplete() {
                    hideWaitDialog();
                    Log.i("onComplete", "onComplete");

                }
            });
        }
    }

    //第一个值是change_email;第二个值是password;第三个值是changeEmailCode
    private void change_email(String email, String password, String confirm_code) {
        ChangeEmailVo vo = new ChangeEmailVo();
        vo.setEmail(email);
        vo.setPassword(password);
        vo.setConfirm_code(confirm_code);

        // Cancel handling matches send_verify_code: dismissing the wait dialog drops the request
        // and its callbacks.
        ObservableUtils.convertObserveMainThread1(HttpUtils.apiService().changeEmail(vo)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResultData>() {
            @Override
            public void onSubscribe(Disposable d) {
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
            public void onNext(ResultData resultData) {
                Log.i("Successful", "修改邮箱Successful" + resultData.toString());
                if (resultData.getCode() == 0) {
                    showToast("success");
                }
            }

            @Override
            public void onError(Throwable e) {
                hideWaitDialog();
                showToast(getString(R.string.modify_mailbox_failure));
                Log.i("onError", "修改邮箱失败");
            }

            @Override
            public void onComplete() {
                hideWaitDialog();
                Log.i("onComplete", "onComplete");
                // Stores the new address as the username, which EditAccontActivity shows as its
                // email label, then opens that screen and closes this one.
                TokenUtil.getInstance().setUsername(email);
                Intent intent = new Intent(EmailActivity.this, EditAccontActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Disables sending before count is set to 60, because setSendButton ignores calls while count
     * is above 1. Trace: the label shows 60, and each one-second tick lowers count and shows it,
     * down to 1. The next tick, with count at 1, shows Resend and re-enables sending, about 60
     * seconds after the send.
     */
    private void startCountdown() {
        setSendButton(false);
        count = 60;
        mResendCodeTv.setText(String.valueOf(60));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (count > 1) {
                    count--;
                    mResendCodeTv.setText(String.valueOf(count));
                    handler.postDelayed(this, 1000);
                } else {
                    mResendCodeTv.setText("Resend");
                    setSendButton(true);
                }
            }
        }, 1000);
        // The dialog receives the address the code was sent to.
        MyDialogFragment myDialogFragment = MyDialogFragment.getMyDialogFragment(change_email);
        myDialogFragment.show(getSupportFragmentManager(), "MyDialogFragment");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending countdown step so it does not touch the views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
