/*
 * Input filter for a numeric text field that refuses any edit whose resulting text is not a
 * number, or is 257 or more.
 */
package com.tellevan.securitylight.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

public class NumRangeInputFilter implements InputFilter {

    private static final String REGEX = "([0-9])*";
    private static final String POINTER = ".";
    private static final String ZERO_ZERO = "00";
    private static final int POINTER_LENGTH = 2;
    private static final int MAX_VALUE = 257;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String result = source.toString();
        String evaluation = dest.toString();

        // An empty source is a deletion, which is accepted without checks.
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        // Builds the text the field would show after the edit. With "25" and "7" typed at the end,
        // temp is "257" and the edit is refused, while "25.6" passes.
        String temp = evaluation.substring(0, dstart) + result.substring(start, end) + evaluation.substring(dend, dest.length());
        Log.v("temp", "-" + temp);

        try {
            if (Double.parseDouble(temp) >= MAX_VALUE) {
                Log.d("TAG", "超出最大值");
                // Returning the span of dest being replaced keeps the old text, so the edit is
                // undone; for a plain insertion that span is empty.
                return dest.subSequence(dstart, dend);
            }
        } catch (NumberFormatException e) {
            // Text that is not a number (a lone "." for one) is refused like a value out of range.
            return dest.subSequence(dstart, dend);
        }

        return source;
    }



}
