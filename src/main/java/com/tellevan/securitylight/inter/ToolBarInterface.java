/*
 * Declares a toolbar's navigation controls: setting and reading the navigation icon and its
 * content description, setting the click listener, and reading the owning Context.
 */
package com.tellevan.securitylight.inter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 给新开发的页面使用新的Toolbar
 */
public interface ToolBarInterface {

    void setNavigationIcon(Drawable drawable);
    void setNavigationContentDescription(int resId);
    void setNavigationContentDescription(CharSequence description);

    CharSequence getNavigationContentDescription();

    Drawable getNavigationIcon();
    Context getContext();

    void setNavigationOnClickListener(View.OnClickListener listener);



}
