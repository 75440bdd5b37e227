// Stand-in for the month calendar widget (no registry serves it): a month of day cells, marks the painter's days, reports the chosen day.
package com.necer.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.necer.entity.NDate;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.painter.InnerPainter;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

public class Miui9Calendar extends LinearLayout implements View.OnClickListener {

    private final InnerPainter painter = new InnerPainter(this);
    private final List<TextView> dayCells = new ArrayList<>();
    private final TextView previousMonth;
    private final TextView nextMonth;
    private OnCalendarChangedListener listener;
    private LocalDate selected = LocalDate.now();
    private LocalDate shown = selected;

    public Miui9Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = row();
        previousMonth = cell(header, "<");
        previousMonth.setOnClickListener(this);
        header.addView(new View(context), new LayoutParams(0, 1, 5));
        nextMonth = cell(header, ">");
        nextMonth.setOnClickListener(this);
        LinearLayout weekDays = row();
        for (String name : new String[]{"S", "M", "T", "W", "T", "F", "S"}) {
            cell(weekDays, name);
        }
        for (int week = 0; week < 6; week++) {
            LinearLayout days = row();
            for (int day = 0; day < 7; day++) {
                TextView cell = cell(days, "");
                cell.setOnClickListener(this);
                dayCells.add(cell);
            }
        }
        refresh();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 16, 0, 16);
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    public InnerPainter getCalendarPainter() {
        return painter;
    }

    /**
     * Reports the shown day at once, then every change.
     */
    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.listener = listener;
        report(shown, false);
    }

    /**
     * Shows and selects the given day ("yyyy-MM-dd").
     */
    public void setInitializeDate(String date) {
        selected = shown = LocalDate.parse(date);
        refresh();
        report(selected, false);
    }

    @Override
    public void onClick(View view) {
        if (view == previousMonth || view == nextMonth) {
            shown = shown.plusMonths(view == nextMonth ? 1 : -1).withDayOfMonth(1);
            refresh();
            report(shown, false);
        } else if (view.getTag() != null) {
            selected = shown = (LocalDate) view.getTag();
            refresh();
            report(selected, true);
        }
    }

    private void report(LocalDate day, boolean isClick) {
        if (listener != null) {
            listener.onCalendarDateChanged(new NDate(day), isClick);
        }
    }

    /**
     * Lays the shown month out on the cells: marked days bold and blue, the selected day
     * on a grey ground.
     */
    public void refresh() {
        LocalDate first = shown.withDayOfMonth(1);
        int offset = first.getDayOfWeek() % 7;
        for (int i = 0; i < dayCells.size(); i++) {
            TextView cell = dayCells.get(i);
            LocalDate day = first.plusDays(i - offset);
            boolean inMonth = day.getMonthOfYear() == first.getMonthOfYear();
            cell.setTag(inMonth ? day : null);
            cell.setText(inMonth ? String.valueOf(day.getDayOfMonth()) : "");
            boolean marked = inMonth && painter.isPoint(day.toString());
            cell.setTypeface(null, marked ? Typeface.BOLD : Typeface.NORMAL);
            cell.setTextColor(marked ? Color.BLUE : Color.DKGRAY);
            cell.setBackgroundColor(inMonth && day.equals(selected) ? Color.LTGRAY : Color.TRANSPARENT);
        }
    }
}
