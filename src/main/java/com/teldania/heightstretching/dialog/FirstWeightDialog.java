/*
 * Asks for a single weight value with two number wheels, whole part and tenths, and hands it to an
 * OnValueSelectedListener as a double when OK is pressed. onCreate sizes the window, wires the OK
 * and cancel texts, then sets up both wheels, whose change listeners keep leftValue and rightValue
 * current. OK joins the two into text such as "65.3", parses it, passes it on and dismisses;
 * nothing is stored by this class.
 */
package com.teldania.heightstretching.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldania.heightstretching.R;

import java.util.Locale;

public class FirstWeightDialog extends Dialog {

    private Context context;
    private TextView okText;
    private TextView cancelText;
    /**
     * Parsed weight; the change listeners refresh it, but OK recomputes it before use.
     */
    private Double value;

    NumberPicker leftPicker;
    /**
     * Both start at 0; leftValue 0 means the left wheel has not changed, since its range begins at
     * 20.
     */
    private int leftValue;
    private int rightValue;

    private OnValueSelectedListener listener;

    public FirstWeightDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Must be set before the user presses OK, which calls it without a check.
     */
    public void setListener(OnValueSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_weigth_first);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(getWindow().getAttributes());
        // Same 80% by 60% window as the date dialog: a 720 by 1280 screen gives 576 by 768.
        wmlp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        wmlp.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6);
        getWindow().setAttributes(wmlp);

        // The dialog can only be closed by OK or cancel.
        setCancelable(false);

        okText = findViewById(R.id.txt_ok_add_first_dialog);
        cancelText = findViewById(R.id.txt_cancel_add_first_dialog);

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a left change the wheel's own value is taken, 60 at the start, so an
                // untouched dialog returns 60.0.
                if (leftValue == 0) {
                    leftValue = leftPicker.getValue();
                }

                // Joining as text and parsing turns 72 and 5 into 72.5; the Double is unboxed into
                // the listener's double parameter.
                value = Double.valueOf(leftValue + "." + rightValue);
                listener.onValueSelected(value);
                dismiss();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without calling the listener.
                dismiss();
            }
        });
        // Wheels are set up after the click handlers; leftPicker is only read on OK, by which time
        // it is assigned.
        setupLeftPicker();
        setupRightPicker();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    private void setupLeftPicker() {
        leftPicker = findViewById(R.id.number_picker_left);

        leftPicker.setDividerColor(ContextCompat.getColor(context, R.color.colorPrimary));
        leftPicker.setDividerColorResource(R.color.colorPrimary);
        leftPicker.setFormatter(context.getString(R.string.number_picker_formatter));
        leftPicker.setFormatter(R.string.number_picker_formatter);
        leftPicker.setSelectedTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        leftPicker.setSelectedTextColorResource(R.color.colorPrimary);

        leftPicker.setLocale(new Locale("vi"));
        leftPicker.setSelectedTextSize(context.getResources().getDimension(R.dimen.selected_text_size));
        leftPicker.setSelectedTextSize(R.dimen.selected_text_size);
        leftPicker.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        leftPicker.setTextColorResource(R.color.colorPrimary);
        leftPicker.setTextSize(context.getResources().getDimension(R.dimen.selected_text_size));
        leftPicker.setTextSize(R.dimen.selected_text_size);

        leftPicker.setTypeface(Typeface.create(context.getString(R.string.roboto_light), Typeface.NORMAL));
        leftPicker.setTypefaceWithStyle(context.getString(R.string.roboto_light), Typeface.NORMAL);
        leftPicker.setTypeface(context.getString(R.string.roboto_light));
        leftPicker.setTypefaceResWithStyle(R.string.roboto_light, Typeface.NORMAL);
        leftPicker.setTypeface(R.string.roboto_light);

        leftPicker.setMaxValue(400);
        leftPicker.setMinValue(20);

        // Range 20 to 400 with start value 60, wrap-around switched on below.
        leftPicker.setValue(60);

        leftPicker.setFadingEdgeEnabled(true);
        leftPicker.setScrollerEnabled(true);
        leftPicker.setWrapSelectorWheel(true);

        // Click only logs; value changes arrive through the listener below.
        leftPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("OnClickListener", "Click on current value");

            }
        });

        leftPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPicker picker, int oldVal, int newVal) {
                leftValue = newVal;
                // With rightValue 4 and newVal 81 this gives 81.4.
                value = Double.valueOf(leftValue + "." + rightValue);
            }
        });
    }

    private void setupRightPicker() {
        NumberPicker picker = findViewById(R.id.number_picker_right);

        picker.setDividerColor(ContextCompat.getColor(context, R.color.colorPrimary));
        picker.setDividerColorResource(R.color.colorPrimary);
        picker.setFormatter(context.getString(R.string.number_picker_formatter));
        picker.setFormatter(R.string.number_picker_formatter);
        picker.setSelectedTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        picker.setSelectedTextColorResource(R.color.colorPrimary);

        picker.setLocale(new Locale("vi"));
        picker.setSelectedTextSize(context.getResources().getDimension(R.dimen.selected_text_size));
        picker.setSelectedTextSize(R.dimen.selected_text_size);
        picker.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        picker.setTextColorResource(R.color.colorPrimaryDark);
        picker.setTextSize(context.getResources().getDimension(R.dimen.selected_text_size));
        picker.setTextSize(R.dimen.selected_text_size);

        picker.setTypeface(Typeface.create(context.getString(R.string.roboto_light), Typeface.NORMAL));
        picker.setTypefaceWithStyle(context.getString(R.string.roboto_light), Typeface.NORMAL);
        picker.setTypeface(context.getString(R.string.roboto_light));
        picker.setTypefaceResWithStyle(R.string.roboto_light, Typeface.NORMAL);
        picker.setTypeface(R.string.roboto_light);

        // Tenths digit from 0 to 9, starting at 0.
        picker.setMaxValue(9);
        picker.setMinValue(0);

        picker.setValue(0);

        picker.setFadingEdgeEnabled(true);
        picker.setScrollerEnabled(true);
        picker.setWrapSelectorWheel(true);

        picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("OnClickListener", "Click on current value");
            }
        });

        picker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPicker picker, int oldVal, int newVal) {
                rightValue = newVal;
                // If the left wheel has not moved, this briefly holds 0.x, such as 0.7; OK
                // replaces leftValue with the wheel value before building the result.
                value = Double.valueOf(leftValue + "." + rightValue);
            }
        });

    }

    public interface OnValueSelectedListener {
        void onValueSelected(double value);
    }
}
