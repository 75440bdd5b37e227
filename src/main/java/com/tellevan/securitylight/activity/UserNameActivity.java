/*
 * Lets the user edit their first and last name, prefilled from TokenUtil, and saves them through
 * HttpUtils.apiService().changeUserInfo. Each field has a label TextView that slides up by its own
 * height once the field has text and slides back down when the trimmed text becomes empty.
 * firstNameSwitch and lastNameSwitch remember whether each label is raised, so the watcher raises
 * it only once. setButView enables the save button whenever at least one field has text. A
 * successful save updates the cached names, returns RESULT_CODE to the caller and finishes.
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.adapter.TextWatcherAdapter;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.uitls.ApiException;
import com.tellevan.uitls.HttpUtils;
import com.tellevan.uitls.L;
import com.tellevan.uitls.ObservableUtils;
import com.tellevan.uitls.TokenUtil;
import com.tellevan.vo.ResultData;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class UserNameActivity extends BaseActivity implements View.OnClickListener {


    private CustomToolBar mCustomToolBar;
    private EditText mChangFirstnameEt;
    private EditText mChangLastnameEt;
    /**
     * Result code passed to setResult after a successful save, so the calling activity can tell
     * that the names changed.
     */
    public final static int RESULT_CODE = 200;
    /**
     * Subscription of the pending save, stored in onSubscribe and disposed in onDestroy if still
     * active.
     */
    Disposable _disposable;

    /**
     * Label views moved by the up and down animations; they are separate from the EditTexts.
     */
    private TextView mFirstnameAnim, mLastnameAnim;

    /**
     * Assigned by UserNameActivity_ViewBinding, which also routes its clicks to onViewClicked.
     */
    @BindView(R.id.but_save)
    Button butSave;


    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 307:
                    showToast("保存失败");
                    break;
                case 324:
                    showToast("保存成功");
                    finish();
                    break;
            }
        }
    };
    private String firstName;
    private String lastName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username);
        mChangFirstnameEt = findViewById(R.id.first_name);
        mChangFirstnameEt.setOnClickListener(this);
        // These setText calls run before the text watchers are added, so prefilling triggers
        // neither the watcher animations nor setButView.
        mChangFirstnameEt.setText(TokenUtil.getInstance().getFirstName());
        mChangLastnameEt = findViewById(R.id.last_name);
        mChangLastnameEt.setOnClickListener(this);
        mChangLastnameEt.setText(TokenUtil.getInstance().getLastName());
        mFirstnameAnim = findViewById(R.id.first_nm);
        mLastnameAnim = findViewById(R.id.last_nm);

        // A prefilled field has its label raised at once so the label does not overlap the
        // existing text.
        if (mChangFirstnameEt.getText().toString().trim().length() > 0) { // 输入前已有值的情况
            upTextAnimation(mFirstnameAnim);
        }
        if (mChangLastnameEt.getText().toString().trim().length() > 0) { // 输入前已有值的情况
            upTextAnimation(mLastnameAnim);
        }

        mCustomToolBar = findViewById(R.id.customtool);

        mCustomToolBar.disableRightImageButton();
        mCustomToolBar.getTitleTextView().setText("Change Name");
        mCustomToolBar.disableLeftTextView();

        mCustomToolBar.getNavButtonView().setImageResource(R.mipmap.add_icon_back);
        mCustomToolBar.getNavButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        /**
         * 监听输入框底部下移，动画形式
         */
        mChangFirstnameEt.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {

                // Raise the label on the first change after it was lowered; the flag stops a
                // repeat raise on every keystroke.
                if (firstNameSwitch == false) {
                    upTextAnimation(mFirstnameAnim);
                    Log.i("tag", "!null");
                    firstNameSwitch = true;
                }

                String name = mChangFirstnameEt.getText().toString().trim();
                // If the edit emptied the field after trimming, the label drops back and
                // firstNameSwitch resets, so the next typed character raises it again.
                downTextAnimation(name, mFirstnameAnim);
                setButView();
            }
        });

        /**
         * 监听输入框底部下移，动画形式
         */
        mChangLastnameEt.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {

                if (lastNameSwitch == false) {
                    upTextAnimation(mLastnameAnim);
                    Log.i("tag", "!null");
                    lastNameSwitch = true;
                }

                String name = mChangLastnameEt.getText().toString().trim();
                // downTextAnimation_ is the last-name twin and resets lastNameSwitch instead.
                downTextAnimation_(name, mLastnameAnim);
                setButView();
            }
        });

    }

    /**
     * Disabled only when both trimmed fields are empty; e.g. first name " " with last name "Li"
     * still enables saving.
     */
    private void setButView() {
        String name = mChangFirstnameEt.getText().toString().trim();
        String lastName = mChangLastnameEt.getText().toString().trim();
        if (name.isEmpty() && lastName.isEmpty()) {
            butSave.setClickable(false);
            butSave.setBackgroundResource(R.drawable.button_color_unselect);
        } else {
            butSave.setBackgroundResource(R.drawable.button_color_select);
            butSave.setClickable(true);
        }
    }

    /**
     * True while the matching label is raised; only the watchers and the two down animations
     * change these flags.
     */
    private boolean firstNameSwitch = false;
    private boolean lastNameSwitch = false;

    /**
     * 动画上移
     *
     * @param textView 需要移动的TextView
     */
    private void upTextAnimation(TextView textView) {
        // RELATIVE_TO_SELF with a Y target of -1 moves the view up by its own height over 200 ms.
        TranslateAnimation animation = new TranslateAnimation(

                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        animation.setDuration(200);// 设置动画持续时间
        // fillAfter keeps the view at the end position instead of snapping back when the animation
        // ends.
        animation.setFillAfter(true);
        textView.startAnimation(animation);
    }

    /**
     * 动画下移
     *
     * @param text 用来判断输入框是否为空
     * @param textView 需要移动的TextView
     */
    private void downTextAnimation(String text, TextView textView) {
        // Only an empty trimmed string lowers the label; any text leaves it raised.
        if (text.length() == 0 || text == null) {
            // Moves from -1 back to 0, the reverse of upTextAnimation.
            TranslateAnimation animation = new TranslateAnimation(

                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(200);// 设置动画持续时间
            animation.setFillAfter(true);
            textView.startAnimation(animation);
            // Only the first-name flag is reset here, which is why the last name has its own copy
            // of this method below.
            firstNameSwitch = false;
        }

    }

    private void downTextAnimation_(String text, TextView textView) {
        if (text.length() == 0 || text == null) {
            TranslateAnimation animation = new TranslateAnimation(

                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(200);// 设置动画持续时间
            animation.setFillAfter(true);
            textView.startAnimation(animation);
            lastNameSwitch = false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing drops the pending save's callbacks, so onComplete cannot call setResult or
        // finish on a destroyed activity.
        if (_disposable != null && !_disposable.isDisposed()) {
            _disposable.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the name fields need no extra handling
    }


    private void change_user_info(String firstName, String lastName, String token) {

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();

        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("first_name", firstName);
            jsonParam.put("last_name", lastName);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParam.toString());
            URL murl = new URL("https://203.0.113.20:5000/v1.0/auth/user_info");
            Request request = new Request.Builder().addHeader("Authorization", token)
                    .url(murl)
                    .put(requestBody)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    hideWaitDialog();
                    handler.sendEmptyMessage(307);
                    Log.i("fail", "fail");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        hideWaitDialog();
                        handler.sendEmptyMessage(324);
                        Log.i("Successful", "修改用户名Successful" + response.body().string());


                    } else {
                        hideWaitDialog();
                        handler.sendEmptyMessage(307);

                        Log.i("failure", "failure  " + response.body().string());

                    }
                }
            });

        } catch (Exception e) {
            L.e("myThrowable", e.getMessage());
        }
    }

    @OnClick(R.id.but_save)
    public void onViewClicked() {
        save();

    }

    private void save() {
        // Both trimmed values are sent even if one is empty. onComplete captures these locals to
        // update the cache; the local lastName hides the field of the same name.
        String name = mChangFirstnameEt.getText().toString().trim();
        String lastName = mChangLastnameEt.getText().toString().trim();
        // The keys first_name and last_name form the request payload for changeUserInfo.
        Map<String, String> map = new HashMap<>();
        map.put("first_name", name);
        map.put("last_name", lastName);

        // observeOn puts every observer callback on the main thread, because they show dialogs and
        // toasts and finish the activity.
        ObservableUtils.convertObserveMainThread1(HttpUtils.apiService().changeUserInfo(map))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultData>() {
                    @Override
                    public void onSubscribe(final Disposable d) {
                        L.i("onSubscribe:" + d);
                        _disposable = d;
                        // Cancelling the wait dialog disposes the request, so neither onError nor
                        // onComplete runs for it afterwards.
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
                    public void onNext(ResultData s) {
                        L.i("onNext:" + s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.i("onError");
                        L.e("myThrowable", e.getMessage());
                        if (e instanceof ApiException) {
                            ((ApiException) e).getCode().intValue();
                        }

                        // On failure the screen stays open with the entered text, so the user can
                        // press save again.
                        hideWaitDialog();
                        showToast(getString(R.string.devices_socket_save_failure));
                    }

                    @Override
                    public void onComplete() {
                        // TokenUtil's cached names are updated here only after the server call
                        // completes.
                        TokenUtil.getInstance().setFirstName(name);
                        TokenUtil.getInstance().setLastName(lastName);
                        L.i("onComplete");
                        hideWaitDialog();
                        Intent mInte = new Intent();
                        TokenUtil.getInstance().setFirstName(name);
                        TokenUtil.getInstance().setLastName(lastName);
                        // mInte carries no extras; the caller learns of the change only from
                        // RESULT_CODE.
                        setResult(RESULT_CODE, mInte);
                        finish();
                    }
                });
    }
}
