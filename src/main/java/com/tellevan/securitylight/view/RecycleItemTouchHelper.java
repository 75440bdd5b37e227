package com.tellevan.securitylight.view;

/**
 * Holds the callbacks by which a list's adapter is told that an item was swiped away or dragged.
 */
public class RecycleItemTouchHelper {

    public interface ItemTouchHelperCallback {
        /**
         * position is the row that was swiped away.
         */
        void onItemDelete(int position);

        void onMove(int fromPosition, int toPosition);
    }
}
