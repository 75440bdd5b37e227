/*
 * Builds its child views in code rather than from a layout, and places them with RelativeLayout
 * rules. The left text sits right of the navigation button and the right text sits left of the
 * image button, so both buttons get generated ids for those rules to name. Screens then set the
 * title, icon and click listeners, and hide the parts they don't use through the public methods.
 */
package com.tellevan.securitylight.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The screens' title bar: a navigation button and a text on the left, the title in the middle, a
 * text and an image button on the right. Each side can be hidden.
 */
public class CustomToolBar extends RelativeLayout {

    private final ImageButton navButton;
    private final TextView leftTextView;
    private final TextView titleTextView;
    private final TextView rightTextView;
    private final ImageButton rightImageButton;

    public CustomToolBar(Context context) {
        this(context, null);
    }

    public CustomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = DisplayUtil.dip2px(context, 12);
        navButton = new ImageButton(context);
        // A generated id is what lets the left text's RIGHT_OF rule refer to this button.
        navButton.setId(View.generateViewId());
        navButton.setBackground(null);
        navButton.setPadding(padding, padding, padding, padding);
        // Anchor 0 asks for a rule about the parent, not about another view; see params.
        addView(navButton, params(RelativeLayout.ALIGN_PARENT_LEFT, 0));

        leftTextView = new TextView(context);
        leftTextView.setGravity(Gravity.CENTER_VERTICAL);
        addView(leftTextView, params(RelativeLayout.RIGHT_OF, navButton.getId()));

        titleTextView = new TextView(context);
        titleTextView.setTextSize(18);
        titleTextView.setSingleLine(true);
        // Wrap-content and centred over the whole bar rather than between the side views; kept to
        // one line so it cannot grow taller than the bar.
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(titleTextView, titleParams);

        rightImageButton = new ImageButton(context);
        rightImageButton.setId(View.generateViewId());
        rightImageButton.setBackground(null);
        rightImageButton.setPadding(padding, padding, padding, padding);
        addView(rightImageButton, params(RelativeLayout.ALIGN_PARENT_RIGHT, 0));

        rightTextView = new TextView(context);
        rightTextView.setGravity(Gravity.CENTER_VERTICAL);
        // Padding goes on the sides only; the height is the bar's, because params uses
        // MATCH_PARENT.
        rightTextView.setPadding(padding, 0, padding, 0);
        addView(rightTextView, params(RelativeLayout.LEFT_OF, rightImageButton.getId()));
    }

    /**
     * Every side view fills the bar's height and gets one rule. With anchor 0 the verb becomes a
     * parent rule set to TRUE, as for ALIGN_PARENT_LEFT; otherwise the verb points at the view
     * with that id, as for RIGHT_OF.
     */
    private LayoutParams params(int verb, int anchor) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(verb, anchor == 0 ? RelativeLayout.TRUE : anchor);
        return params;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageButton getNavButtonView() {
        return navButton;
    }

    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    public void setNavigationIcon(Drawable icon) {
        navButton.setImageDrawable(icon);
    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        navButton.setOnClickListener(listener);
    }

    public void disableLeftTextView() {
        leftTextView.setVisibility(View.GONE);
    }

    /**
     * Hides both right-hand views; enableRightTextView can bring back the text alone.
     */
    public void disableRightView() {
        disableRightTextView();
        disableRightImageButton();
    }

    public void disableRightImageButton() {
        rightImageButton.setVisibility(View.GONE);
    }

    public void disableRightTextView() {
        rightTextView.setVisibility(View.GONE);
    }

    public void enableRightTextView() {
        rightTextView.setVisibility(View.VISIBLE);
    }

    public void setRightTextView(String text) {
        rightTextView.setText(text);
    }

    public void setRightTextViewClickListener(OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }
}
