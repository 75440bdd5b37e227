/*
 * Collects free-text feedback and posts it, with device and app details, through
 * HttpUtils.apiService(). A cooldown timestamp kept in SPUtil preferences limits how often it can
 * be sent. onCreate wires the toolbar and a text watcher that enables the send button once enough
 * text is typed. The bound click handler runs checkText, which checks the cooldown through
 * checkTime, builds a FeedBackVo and subscribes to the request. A successful reply stores the
 * current timestamp through setCountDown, which checkTime reads on the next attempt, and onDestroy
 * disposes any pending request.
 */
package com.tellevan.securitylight.activity;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lib.funsdk.support.utils.ParseVersionUtils;
import com.lib.funsdk.support.utils.SPUtil;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.adapter.TextWatcherAdapter;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.uitls.ADateTime;
import com.tellevan.uitls.HttpUtils;
import com.tellevan.uitls.SystemUtil;
import com.tellevan.uitls.TokenUtil;
import com.tellevan.vo.FeedBackVo;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class UserFeedbackActivity extends BaseActivity {
    private CustomToolBar mCustomToolBar;
    /**
     * Preference key for the time of the last successful send; checkTime and setCountDown must use
     * the same key.
     */
    private String  FeedbackTime ="feed_back_time";
    /**
     * Kept so onDestroy can dispose an in-flight request, which stops its callbacks from touching
     * a finished activity.
     */
    private Disposable feedbackDisposable;
    /**
     * feedBackText and mButSave are assigned by UserFeedbackActivity_ViewBinding, not by
     * findViewById.
     */
    @BindView(R.id.user_name)
    EditText feedBackText;
    @BindView(R.id.userLoginBtn)
    TextView mButSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);
        mCustomToolBar = findViewById(R.id.customtool);
        mCustomToolBar.disableRightImageButton();
        mCustomToolBar.getTitleTextView().setText("User feedback");
        mCustomToolBar.disableLeftTextView();

        mCustomToolBar.getNavButtonView().setImageResource(R.mipmap.add_icon_back);
        mCustomToolBar.getNavButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        feedBackText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Uses the untrimmed length, so four or more characters enable sending even if
                // some are spaces; e.g. "abcd" enables it and "abc" disables it.
                setButView(s.toString().length()>3);
            }
        });
        // Start with sending disabled until the watcher sees enough text.
        setButView(false);
    }

    /**
     * Keeps clickability and background in step, so the button never looks active while it ignores
     * taps.
     */
    private void setButView( boolean vis ){
        if(vis){
            mButSave.setBackgroundResource(R.drawable.button_color_select);
            mButSave.setClickable(true);
        }else{
            mButSave.setClickable(false);
            mButSave.setBackgroundResource(R.drawable.button_color_unselect);
        }
    }

    @OnClick(R.id.userLoginBtn)
    public void onViewClicked() {
        checkText();
    }

    private void checkText() {
        // Feedback may be sent at most once every 60 seconds
        long elapsed = checkTime();
        // e.g. if 45 has elapsed since the stored time, the toast reports 15 as the remaining wait
        // and no request is made.
        if (elapsed < 60) {
            showToast(getString(R.string.freeback_time_tip, 60 - elapsed));
            return;
        }

        String userText = feedBackText.getText().toString().trim();

        // The title is "[Android] " plus at most the first 50 characters of the trimmed text; an
        // 80-character message is cut to 50 here, while the description below still carries it in
        // full.
        String title;
        if (userText.length() <= 50) {
            title = "[Android] " + userText;
        } else {
            title = "[Android] " + userText.substring(0, 50);
        }
        // The wait dialog is dismissed in both onSuccess and onError.
        showWaitDialog();

        FeedBackVo feedBackVo = new FeedBackVo();
        feedBackVo.setTitle(title);
        feedBackVo.setDueDate(ADateTime.getStarTimee(2));

        // HTML-style text joined with <br/> tags: user name, OS version, app version, brand and
        // model, then a blank line and the full trimmed feedback.
        String description =  TokenUtil.getInstance().getUsername()+
                "<br/>" + "Android Version = " + SystemUtil.getSystemVersion()
                + "<br/>" + "APP Version =  " + ParseVersionUtils.getVerName(this)
                + "<br/>" + "Phone Manufacturer = " + SystemUtil.getDeviceBrand()
                + "<br/>" + "Phone Model = " + SystemUtil.getSystemModel()
                + "<br/><br/>" + userText;

        feedBackVo.setDescription(description);
        // The endpoint can be overridden with the securitylight.feedbackUrl system property.
        // observeOn moves the callbacks to the main thread because they update dialogs and toasts.
        HttpUtils.apiService().postFeedBack(System.getProperty("securitylight.feedbackUrl", "http://203.0.113.10:6100/api/v4/projects/462/issues"), feedBackVo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        feedbackDisposable = d;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        hideWaitDialog();
                        showToast("Send successfully");
                        // Only success starts the cooldown, so a failed send can be retried at
                        // once.
                        setCountDown();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("Send fail");
                        hideWaitDialog();
                    }
                });
    }
    private long checkTime() {
        // The difference is in the units of ADateTime.getTimestamp, and checkText compares it with
        // 60.
        long time = SPUtil.getInstance(this).getSettingParam(FeedbackTime);
        long timestamp = ADateTime.getTimestamp();
        return timestamp - time;
    }

    private void setCountDown() {
        SPUtil.getInstance(this).setLongParam(FeedbackTime, ADateTime.getTimestamp());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (feedbackDisposable != null) feedbackDisposable.dispose();
    }
}
