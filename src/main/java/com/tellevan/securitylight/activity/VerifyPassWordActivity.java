/*
 * Asks the user to re-enter their password before the email-change screen opens. A text watcher on
 * the password field animates a floating label the same way the name screen does. The same watcher
 * enables the continue button only when RegularUtli accepts the trimmed text and shows a hint view
 * otherwise. Pressing continue compares the trimmed input with the password cached in TokenUtil.
 * On a match it starts EmailActivity with the password as an extra and finishes; otherwise it
 * shows an error toast.
 */
package com.tellevan.securitylight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.adapter.TextWatcherAdapter;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.securitylight.util.RegularUtli;
import com.tellevan.uitls.TokenUtil;

public class VerifyPassWordActivity extends BaseActivity implements View.OnClickListener {
    private CustomToolBar mCustomToolBar;
    private Button mContinueBt;
    private EditText mPaswET;
    /**
     * Hint shown while the typed password fails the format check and hidden once it passes.
     */
    TextView mPassConfirmTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pass_word);
        mPassConfirmTV =  findViewById(R.id.password_confirm_tv_);
        mPaswET =  findViewById(R.id.verification_password);
        mContinueBt =  findViewById(R.id.continue_pasw_button);
        mContinueBt.setOnClickListener(this);
        mCustomToolBar = findViewById(R.id.customtool_email);
        mCustomToolBar.disableLeftTextView();
        mCustomToolBar.getNavButtonView().setImageResource(R.mipmap.add_icon_back);
        mCustomToolBar.disableRightView();
        mCustomToolBar.getTitleTextView().setText("Change Email");

        mCustomToolBar.getNavButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }

        });

        /**
         * 监听输入框底部下移，动画形式
         */
        mPaswET.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // verPassSwitch limits raising the label to once for each time it was lowered.
                if (verPassSwitch == false) {
                    upTextAnimation(textViewAnima);
                    Log.i("tag", "!null");
                    verPassSwitch = true;
                }

                String text = mPaswET.getText().toString().trim();
                // Lowers the label and clears verPassSwitch when the trimmed input is empty.
                downTextAnimation(text, textViewAnima);
                // This is only a format check; the comparison with the stored password happens in
                // onClick.
                if (RegularUtli.getRegularUtli().isValidPass(s.toString().trim())) {
                    mContinueBt.setBackgroundResource(R.drawable.button_color_select);
                    mContinueBt.setClickable(true);
                    mPassConfirmTV.setVisibility(View.GONE);
                }else {
                    mPassConfirmTV.setVisibility(View.VISIBLE);
                    mContinueBt.setClickable(false);
                    mContinueBt.setBackgroundResource(R.drawable.button_color_unselect);
                }
            }
        });
        // Start disabled, because the watcher has not yet run on any input.
        mContinueBt.setClickable(false);
        mContinueBt.setBackgroundResource(R.drawable.button_color_unselect);

    }

    /**
     * 动画上移
     *
     */
    private void upTextAnimation(TextView textView) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        animation.setDuration(200);// 设置动画持续时间
        animation.setFillAfter(true);
        textView.startAnimation(animation);
    }

    /**
     * 动画下移
     * @param text 用来判断输入框是否为空
     * @param textView 需要移动的TextView
     */
    private void downTextAnimation(String text, TextView textView) {
        if (text.length() == 0 || text == null) {
            TranslateAnimation animation = new TranslateAnimation(

                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(200);// 设置动画持续时间
            animation.setFillAfter(true);
            textView.startAnimation(animation);
            verPassSwitch = false;
        }

    }

    /**
     * True while the password label is in its raised position.
     */
    private boolean verPassSwitch = false;
    /**
     * Bound by VerifyPassWordActivity_ViewBinding; it must be bound before the first text change,
     * because the watcher animates it.
     */
    @BindView(R.id.password_tv)
    TextView textViewAnima;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtnInTopLayout:
                finish();
                break;
            case R.id.continue_pasw_button:
                String password = mPaswET.getText().toString().trim();
                // Exact, case-sensitive match of the trimmed input against TokenUtil's cached
                // password.
                if(password.equals(TokenUtil.getInstance().getPassword())){
                    Intent intent = new Intent(this, EmailActivity.class);
                    // EmailActivity receives the verified password under the "password" key.
                    intent.putExtra("password", password);
                    startActivity(intent);
                    // Finishing here means pressing back from EmailActivity skips this screen.
                    finish();
                }else{
                    showToast(getString(R.string.password_erro));
                }
                break;
        }
    }
}
