/*
 * Callbacks for a tap on a row and for taps on a row's left or right menu, identified by row
 * position.
 */
package com.tellevan.uitls;

import android.view.View;

public interface ItemTouchListener {
    void onItemClick(int position);
    void onRightMenuClick(View view, int position);
    void onLeftMenuClick(int position);
}
