// Stand-in for the calendar widget's listener (no registry serves the widget).
package com.necer.listener;

import com.necer.entity.NDate;

public interface OnCalendarChangedListener {

    /**
     * The calendar shows another day: isClick when the user tapped it, otherwise a month change
     * or setInitializeDate.
     */
    void onCalendarDateChanged(NDate date, boolean isClick);

    void onCalendarStateChanged(boolean isMonthState);
}
