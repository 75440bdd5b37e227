/*
 * Adds a fixed pixel gap under every RecyclerView item and also above the first one, so the list
 * has even spacing at its top and between rows.
 */
package com.tellevan.securitylight.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int mSpace;
    @Override
    public void getItemOffsets(Rect outRect, View view,  //每项底部加间距，第一项顶部也加间距
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = mSpace;
        if(parent.getChildAdapterPosition(view) == 0){
            outRect.top = mSpace;
        }
    }
    public SpaceItemDecoration(int mSpace) {
        this.mSpace = mSpace;
    }

}
