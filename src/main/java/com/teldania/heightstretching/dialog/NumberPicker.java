package com.teldania.heightstretching.dialog;

import android.content.Context;
import android.util.AttributeSet;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The number-picker library's wheel with the few setters the weight dialogs call under other
 * names, and a value listener that reports this class.
 */
public class NumberPicker extends com.shawnlin.numberpicker.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the numbers as the given locale writes them. This replaces any formatter set before.
     */
    public void setLocale(Locale locale) {
        // The NumberFormat is created once and captured, so later locale changes need another
        // call. In Locale.GERMANY, 1234 shows as "1.234".
        final NumberFormat numberFormat = NumberFormat.getInstance(locale);
        setFormatter(new Formatter() {
            @Override
            public String format(int value) {
                return numberFormat.format(value);
            }
        });
    }

    /**
     * Forwards to the library's setTypeface under the name the weight dialogs call.
     */
    public void setTypefaceWithStyle(String familyName, int style) {
        setTypeface(familyName, style);
    }

    /**
     * Forwards to the library's setTypeface that takes a resource id.
     */
    public void setTypefaceResWithStyle(int familyNameResId, int style) {
        setTypeface(familyNameResId, style);
    }

    /**
     * This overload takes this class's listener type, so a call with the library's own listener
     * type goes straight to the library method. The wrapper hands callers this subclass, and a
     * null listener fails on the first value change.
     */
    public void setOnValueChangedListener(final OnValueChangedListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(com.shawnlin.numberpicker.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChanged(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    public interface OnValueChangedListener {
        void onValueChanged(NumberPicker picker, int oldVal, int newVal);
    }
}
