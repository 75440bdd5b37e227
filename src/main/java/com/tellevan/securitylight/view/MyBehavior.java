/*
 * Keeps the attached view placed directly under the AppBarLayout in a CoordinatorLayout. It does
 * this whenever the bar changes and again after non-touch nested scrolls such as flings, setting
 * the view's y to the bar's bottom edge plus the bar's bottom padding.
 */
package com.tellevan.securitylight.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.tellevan.securitylight.R;

public class MyBehavior extends CoordinatorLayout.Behavior<View> {

    Handler handler = new Handler();

    public MyBehavior() {
        super();
    }

    public MyBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Declaring this dependency makes CoordinatorLayout call onDependentViewChanged whenever
        // the app bar changes.
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // A bar with bottom 300 px and bottom padding 16 px puts the child's top at y 316.
        // Returning true reports that the child moved.
        child.setY(dependency.getBottom() + dependency.getPaddingBottom());
        return true;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
        // Accepts every nested scroll on either axis and of either type, so both callbacks below
        // run.
        return true;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Only non-touch scrolls re-pin the child here. The bar is found by R.id.app_bar, which
        // must exist in the coordinator, or findViewById returns null.
        if (type == ViewCompat.TYPE_NON_TOUCH){
            View app_bar = coordinatorLayout.findViewById(R.id.app_bar);
            child.setY(app_bar.getBottom() + app_bar.getPaddingBottom());
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        if (type == ViewCompat.TYPE_NON_TOUCH){
            View app_bar = coordinatorLayout.findViewById(R.id.app_bar);
            child.setY(app_bar.getBottom() + app_bar.getPaddingBottom());
        }
    }


    @Override
    public void onDependentViewRemoved(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        super.onDependentViewRemoved(parent, child, dependency);
    }
}
