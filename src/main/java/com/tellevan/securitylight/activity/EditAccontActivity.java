/*
 * Shows the account screen: the email label comes from the stored username, the name label from
 * the stored first and last names, and a switch mirrors the stored subscription flag. TokenUtil's
 * singleton is the shared state. onCreate and onResume read from it, and the switch writes to it
 * only after receivingPromotion succeeds, reverting itself on failure. The email, name and
 * password rows open their own screens. Only the name screen is started for a result, and
 * onActivityResult redraws the name when it returns UserNameActivity.RESULT_CODE. getUserInfo
 * pulls the server's flag and, when it differs, stores it and moves the switch.
 */
package com.tellevan.securitylight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.uitls.HttpUtils;
import com.tellevan.uitls.ObservableUtils;
import com.tellevan.uitls.TokenUtil;
import com.tellevan.vo.ResultData;
import com.tellevan.vo.UserInfoVo;
import com.suke.widget.SwitchButton;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class EditAccontActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mEmail;
    private RelativeLayout mChangeUsername;
    /**
     * Pairs the startActivityForResult call for the name screen with the check in
     * onActivityResult; any other request code is ignored there.
     */
    private final int REQUEST_CODE = 100;
    private RelativeLayout mChangePassword;
    private TextView mUserNameTV;
    private TextView mEmailAdressTV;
    private SwitchButton switch_button;
    private CustomToolBar mCustomToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_accont);
        mEmail = findViewById(R.id.email);
        mEmail.setOnClickListener(this);
        mChangeUsername = findViewById(R.id.change_user_name);
        mChangeUsername.setOnClickListener(this);
        mChangePassword = findViewById(R.id.change_password);
        mChangePassword.setOnClickListener(this);
        mUserNameTV = findViewById(R.id.user_name);
        mEmailAdressTV = findViewById(R.id.email_address);
        String username = TokenUtil.getInstance().getUsername();
        mEmailAdressTV.setText(username);
        // The name label is filled only when at least one part exists. With only a first name the
        // text is that name followed by a space, since setUserNameText swaps null for an empty
        // string.
        if (TokenUtil.getInstance().getFirstName() != null || TokenUtil.getInstance().getLastName() != null) {
            setUserNameText();
        }

        mCustomToolBar = findViewById(R.id.customtool);
        mCustomToolBar.disableLeftTextView();
        mCustomToolBar.getNavButtonView().setImageResource(R.mipmap.add_icon_back);
        mCustomToolBar.disableRightView();
        mCustomToolBar.getTitleTextView().setText("Edit Account");

        mCustomToolBar.getNavButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        switch_button = findViewById(R.id.switch_button);
        switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // the switch's animation reports a turn-back too: send only a change from the kept value
                if (isChecked != TokenUtil.getInstance().getIsSubscribe()) setPromotion(isChecked);
            }
        });
         // Runs after the listener is attached, but applies the stored value itself, so any change
         // callback matches getIsSubscribe() and no request is sent.
         setSwitchButton(TokenUtil.getInstance().getIsSubscribe());
    }


    /**
     * Sends the new flag and stores it only on success. On failure the switch is set back to
     * !isChecked. Trace: the stored flag is false and the user turns the switch on, so a request
     * goes out; it fails and the switch goes back to false, which equals the stored value, so the
     * listener sends no second request.
     */
    private void setPromotion(final boolean isChecked) {
        Map<String, Boolean> map=new HashMap<>();
        map.put("isSubscribe",isChecked);
        showWaitDialog();
        ObservableUtils.convertObserveMainThread1(HttpUtils.apiService().receivingPromotion(map)).subscribe(new Consumer<ResultData>() {
            @Override
            public void accept(ResultData resultData) throws Exception {
                hideWaitDialog();
                TokenUtil.getInstance().setIsSubscribe(isChecked);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideWaitDialog();
                setSwitchButton(!isChecked);
            }
        });

    }

    private void setUserNameText() {
        String firstName = TokenUtil.getInstance().getFirstName();
        String lastName = TokenUtil.getInstance().getLastName();
        mUserNameTV.setText((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the username each time the screen returns to the front, so the label shows an
        // address stored meanwhile by another screen, such as EmailActivity.
        String username = TokenUtil.getInstance().getUsername();
        mEmailAdressTV.setText(username);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email:
                startActivity(new Intent(this, VerifyPassWordActivity.class));
                break;
            case R.id.change_user_name:
                startActivityForResult(new Intent(this, UserNameActivity.class), REQUEST_CODE);
                break;
            case R.id.change_password:
                startActivity(new Intent(this, PasswordActivity.class));
                break;
            case R.id.backBtnInTopLayout:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result from the name screen carrying its own result code triggers a redraw; any
        // other pair leaves the label unchanged.
        if (requestCode == REQUEST_CODE && resultCode == UserNameActivity.RESULT_CODE) {
            setUserNameText();
        }
    }



    //请求用户状态
    private void getUserInfo(){
        ObservableUtils.convertObserveMainThread(HttpUtils.apiService().getUserInfo()).subscribe(new Observer<UserInfoVo>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(UserInfoVo resultData) {
                // Acts only when the server's flag differs from the switch. The flag is stored
                // before the switch moves, so the switch listener sees a matching value and does
                // not send it back to the server.
                if(switch_button.isChecked() != resultData.isSubscribe()) {
                    TokenUtil.getInstance().setIsSubscribe(resultData.isSubscribe());
                    setSwitchButton(resultData.isSubscribe());
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast("failure");
            }

            @Override
            public void onComplete() {
            }
        });
    }



    public void setSwitchButton(boolean b){
        switch_button.setChecked(b);

    }




}
