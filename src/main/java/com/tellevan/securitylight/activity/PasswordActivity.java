/*
 * Changes the account password: the new password is typed twice, checked for match and length, and
 * sent with the old one as MD5 hashes. On success the plain new password is stored locally and the
 * screen closes; the toolbar's back arrow also closes it.
 */
package com.tellevan.securitylight.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.entity.UserInfoSS;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.securitylight.util.MD5Util;
import com.tellevan.securitylight.util.RegularUtli;
import com.tellevan.uitls.HttpUtils;
import com.tellevan.uitls.ObservableUtils;
import com.tellevan.vo.ChangePassWordVo;
import com.tellevan.vo.ResultData;

import io.reactivex.functions.Consumer;

public class PasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText mOldPaswdEt;
    private EditText mPaswdEt;
    private EditText mRepeatPaswdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        mOldPaswdEt = findViewById(R.id.old_password);
        mPaswdEt = findViewById(R.id.new_password);
        mRepeatPaswdEt = findViewById(R.id.repeat_password);
        findViewById(R.id.save_password).setOnClickListener(this);
        CustomToolBar mCustomToolBar = findViewById(R.id.customtool);
        mCustomToolBar.disableLeftTextView();
        mCustomToolBar.getNavButtonView().setImageResource(R.mipmap.add_icon_back);
        mCustomToolBar.disableRightView();
        mCustomToolBar.getTitleTextView().setText("Change Password");
        mCustomToolBar.getNavButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        final String password = mPaswdEt.getText().toString().trim();
        // Both entries are compared after trimming, so they match even when only their outer
        // spaces differ.
        if (!password.equals(mRepeatPaswdEt.getText().toString().trim())) {
            showToast("Inconsistent passwords");
            return;
        }
        // Match is checked before length, so two different short entries report the mismatch
        // first.
        if (!RegularUtli.getRegularUtli().isValidPass(password)) {
            showToast(getString(R.string.the_password_length_should_not_be_less_than6));
            return;
        }
        ChangePassWordVo vo = new ChangePassWordVo();
        // The old password is not checked here; only the request's result shows whether it was
        // accepted.
        vo.setOld_password(MD5Util.EncoderByMd5(mOldPaswdEt.getText().toString().trim()));
        vo.setNew_password(MD5Util.EncoderByMd5(password));
        showWaitDialog();
        ObservableUtils.convertObserveMainThread1(HttpUtils.apiService().changePassWord(vo)).subscribe(new Consumer<ResultData>() {
            @Override
            public void accept(ResultData resultData) throws Exception {
                hideWaitDialog();
                // The trimmed plain password is stored, not the hash sent in the request.
                new UserInfoSS(PasswordActivity.this).saveUserPassWord(password);
                showToast("success");
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideWaitDialog();
                // On failure the screen stays open with the error message, so the user can correct
                // the entries and try again.
                showToast(throwable.getMessage());
            }
        });
    }
}
