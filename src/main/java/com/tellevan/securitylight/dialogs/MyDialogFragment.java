/*
 * Shows a title-less dialog saying a confirmation email with a verification code was sent to an
 * address, and closes it on more_btn. getMyDialogFragment keeps the address in a static field, so
 * every instance shows the address from the latest factory call. onActivityCreated puts it into
 * the tip text after onCreateView has found the TextView.
 */
package com.tellevan.securitylight.dialogs;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellevan.securitylight.R;

/**
 * 寄送验证码dialog
 */
public class MyDialogFragment extends DialogFragment {

    TextView mTextViewTip;
    private static String email;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View view = inflater.inflate(R.layout.popup_window_send_tip, container, false);
        // Only the more_btn click is bound here; the tip TextView has no binding and is looked up
        // by hand below.
        ButterKnife.bind(this, view);
        mTextViewTip = view.findViewById(R.id.tv_tip);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.more_btn)
    public void onViewClicked() {
        dismiss();
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MyDialogFragment() {

    }

    public static MyDialogFragment getMyDialogFragment(String eMail) {
        email = eMail;
        return new MyDialogFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Html.fromHtml turns the br tags into line breaks, and the font tag styles the address; a
        // null address is printed as the text null.
        mTextViewTip.setText(Html.fromHtml("In order to keep your account secure,  we have sent a confirmation email to <br> <font color='#3b4859' size='24'>" + email + ".</font> <br>Please log in to the mailbox for verification code."));
    }
}
