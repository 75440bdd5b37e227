/*
 * Builds a full-screen menu popup: a dimmed PopupWindow whose container holds a vertical run of
 * buttons from addItem, with thin separator lines and backgrounds styled by each button's place.
 * show slides the content in from below. dismiss slides it down and only then closes the window,
 * and a tap on the content view or the cancel button leads there. The window and views are built
 * once in the constructor, so items remain across show calls until removeAllItems clears them.
 */
package com.tellevan.securitylight.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.util.DisplayUtil;

public class MyPopupWindow {
    private Context context;
    private View contentView;
    private PopupWindow popupWindow;
    private ViewGroup container;
    private Button cancleButton;

    public MyPopupWindow(Context context) {
        this.context = context;
        //初始化方法
        initPopuWindow();
    }


    /**
     * 初始化
     */
    private void initPopuWindow() {
        contentView = View.inflate(context, R.layout.poupwindow, null);
        // The window matches the parent in both directions, so the half-transparent background
        // dims the whole screen. The final true makes the window focusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.half_transparent_black_backgroud)));
        //点击外部消失
        popupWindow.setOutsideTouchable(true);
        //点击ContentView消失
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through dismiss so that the slide-out runs before the window closes.
                dismiss();
            }
        });

        //获得容器
        container = contentView.findViewById(R.id.container);

        cancleButton = contentView.findViewById(R.id.cancle_btn);
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 显示窗口
     */
    public void show(Activity activity) {
        // Moves the content from 40% of its own height below its resting place up to rest, over
        // 400 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.4f,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(400);
        contentView.startAnimation(translateAnimation);
        // The decor view serves only as the anchor. At full size, CENTER with zero offsets fills
        // the screen.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 关闭窗口
     */
    public void dismiss() {
        // Slides the content down by 30% of its height over 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.3f);
        translateAnimation.setDuration(300);
        contentView.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window closes only when the slide ends, so the animation is not cut off.
                popupWindow.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * 添加列表项
     */
    public void addItem(String [] strings, int [] id, View.OnClickListener onClickListener) {
        // strings and id are parallel arrays: button i gets text strings[i] and view id id[i],
        // which setItemText looks up later. Unequal lengths are rejected before anything is added.
        if (strings.length != id.length) {
            throw new IllegalArgumentException("arguments length not equals!");
        }
        for (int i = 0;i < strings.length;i++) {
            Button btn = new Button(context);
            btn.setId(id[i]);
            btn.setAllCaps(false);
            btn.setText(strings[i]);
            btn.setOnClickListener(onClickListener);
            btn.setGravity(Gravity.CENTER);
            btn.setTextColor(context.getResources().getColor(R.color.title_font_color));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            LinearLayout.LayoutParams params = getButtonParams();
            // A lone button gets the single selector. When there are several, the first gets the
            // top selector, the last the bottom one and the rest the center one, so three strings
            // give top, line, center, line, bottom: five children.
            if (strings.length == 1) {
                btn.setBackgroundResource(R.drawable.menu_button_selector);
            } else {
                if (i == 0) {
                    btn.setBackgroundResource(R.drawable.menu_button_top_selector);
                } else {
                    // For i above 0 this always holds because button 0 is already in the
                    // container, so a 0.5 dp line comes before each later button.
                    if (container.getChildCount() > 0) {
                        View spliteLine = newSpliteLine();
                        container.addView(spliteLine, getSplitLineParams());
                    }
                    if (i == strings.length - 1) {
                        btn.setBackgroundResource(R.drawable.menu_button_bottom_selector);
                    } else {
                        btn.setBackgroundResource(R.drawable.menu_button_center_selector);
                    }
                }
            }
            container.addView(btn,params);
        }
    }

    /**
     * 根据id设置item的text
     * @param id
     * @param text
     * @param onClickListener
     */
    public void setItemText(int id,String text,View.OnClickListener onClickListener) {
        // Searches the container's views by id. An unknown id changes nothing.
        Button btn = container.findViewById(id);
        if (btn != null) {
            btn.setText(text);
            btn.setOnClickListener(onClickListener);
        }
    }

    /**
     * 删除全部item
     */
    public void removeAllItems() {
        // Removes the separator lines together with the buttons, so the next addItem starts from
        // an empty container.
        container.removeAllViews();
    }

    private LinearLayout.LayoutParams getButtonParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 49.5f));
    }
    private LinearLayout.LayoutParams getSplitLineParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 0.5f));
    }
    private View newSpliteLine() {
        View spliteLine = new View(context);

        spliteLine.setBackgroundColor(context.getResources().getColor(R.color.deliver_ling_bg));
        return spliteLine;
    }

}
