// Stand-in for the calendar widget's painter (no registry serves the widget): keeps the marked days.
package com.necer.painter;

import com.necer.calendar.Miui9Calendar;

import java.util.ArrayList;
import java.util.List;

public class InnerPainter {

    private final Miui9Calendar calendar;
    private final List<String> pointList = new ArrayList<>();

    public InnerPainter(Miui9Calendar calendar) {
        this.calendar = calendar;
    }

    /**
     * Marks the given days ("yyyy-MM-dd") and redraws the calendar.
     */
    public void setPointList(List<String> days) {
        pointList.clear();
        pointList.addAll(days);
        calendar.refresh();
    }

    public boolean isPoint(String day) {
        return pointList.contains(day);
    }
}
