// Stand-in for the time picker widget (no registry serves it): a dialog to choose hour and minute that reports the time as a Date.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private Calendar date = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        this.builder = builder;
        hourPicker = picker(23);
        minutePicker = picker(59);
    }

    private NumberPicker picker(int max) {
        NumberPicker picker = new NumberPicker(builder.context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(builder.cyclic);
        return picker;
    }

    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
        hourPicker.setValue(date.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(date.get(Calendar.MINUTE));
    }

    public void show() {
        LinearLayout content = new LinearLayout(builder.context);
        content.addView(hourPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(minutePicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Every call opens an AlertDialog holding the two pickers side by side. In the library,
        // the picker opens as a dialog only after isDialog(true); otherwise it is laid over the
        // activity's window from the bottom.
        AlertDialog dialog = new AlertDialog.Builder(builder.context)
                .setView(content)
                .setNegativeButton(builder.cancelText, null)
                .setPositiveButton(builder.submitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        date.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
                        date.set(Calendar.MINUTE, minutePicker.getValue());
                        date.set(Calendar.SECOND, 0);
                        builder.listener.onTimeSelect(date.getTime(), null);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        dialog.show();
    }

    /**
     * Only hours and minutes are offered, whatever setType asks; labels and the dialog style are
     * taken and not used.
     */
    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String cancelText = "Cancel";
        private String submitText = "OK";
        private boolean outSideCancelable = true;
        private boolean cyclic;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String minutes, String seconds) {
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
