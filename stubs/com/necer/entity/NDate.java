// Stand-in for the calendar widget's date (no registry serves the widget): the day a calendar reports.
package com.necer.entity;

import org.joda.time.LocalDate;

public class NDate {

    public LocalDate localDate;

    public NDate(LocalDate localDate) {
        this.localDate = localDate;
    }
}
