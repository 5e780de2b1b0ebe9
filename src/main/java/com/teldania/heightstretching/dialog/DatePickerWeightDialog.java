/*
 * Shows a dialog for logging one weight entry against a date. Two number wheels give the whole and
 * tenths parts, a calendar icon opens a system date picker, and OK stores the entry. onCreate
 * sizes the window, builds the database helper and an empty WeightRecord, fills in today's date,
 * sets up both wheels and computes the week count for that date. The wheel listeners and the date
 * callbacks write straight into the shared record as the user works. OK therefore only settles the
 * weight and, when the week count is positive, inserts the record, notifies the OnDoneListener and
 * closes.
 */
package com.teldania.heightstretching.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldania.heightstretching.R;
import com.teldania.heightstretching.e.WeightDatabase;
import com.teldania.heightstretching.f.WeightRecord;
import com.teldania.heightstretching.prefs.AppPreferences;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatePickerWeightDialog extends Dialog implements DatePickerDialog.OnDateSetListener {
    /**
     * Context given at construction, used for resources, the database helper, the preferences and
     * the child date picker.
     */
    private Context context;
    private ImageView deleteIcon;
    private ImageView calendarIcon;
    /**
     * Date read from the clock in setupViews; onDateSet writes its own parameters and leaves these
     * untouched, so they keep the opening date.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    private Calendar calendar;
    /**
     * Week number for the chosen date as returned by WeekCalculator; OK saves only while it is
     * above zero.
     */
    private int weekCount;

    private TextView dateText;
    private TextView okText;
    private TextView cancelText;

    private WeightDatabase recordStore;
    /**
     * Single record filled in place by the listeners and inserted on OK; initStores makes a new
     * one each time the dialog is created.
     */
    private WeightRecord record;
    private AppPreferences preferences;
    private String dateString;

    private OnDoneListener listener;

    /**
     * Package-visible field so the OK handler can read the wheel directly when no change event has
     * fired.
     */
    NumberPicker leftPicker;
    /**
     * Last values reported by the wheel listeners; both start at 0, and leftValue staying 0 is how
     * OK tells the left wheel was never moved, since its range starts at 20.
     */
    private int leftValue;
    private int rightValue;
    private String selectedValue;

    public DatePickerWeightDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Runs before setupViews, which writes the date into record straight away.
     */
    private void initStores() {
        // Prepared with copyDatabaseFromAssets before the record is created, and kept for the
        // insert in saveAndClose.
        recordStore = new WeightDatabase(this.getContext());
        recordStore.copyDatabaseFromAssets(this.context);
        record = new WeightRecord();
    }

    private void setupViews() {
        calendarIcon = findViewById(R.id.imv_calender_dialog);
        deleteIcon = findViewById(R.id.imv_delete_dialog);

        cancelText = findViewById(R.id.txt_cancel_add_dialog);
        okText = findViewById(R.id.txt_ok_add_dialog);
        dateText = findViewById(R.id.day_month_year_dialog);

        // Calendar.MONTH is zero-based, so the text below adds 1, turning 0 into 1 for the first
        // month.
        calendar = Calendar.getInstance();
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        // Text is day, the R.string.thang label, month number, the R.string.nam label and year;
        // the same format is rebuilt in both date callbacks, so a change here must be made in all
        // three places.
        dateString = dayOfMonth + " " + context.getResources().getString(R.string.thang) + " " + (month + 1) + " " + context.getResources().getString(R.string.nam) + " " + year;
        record.setDate(dateString);

        dateText.setText(dateString);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With leftValue 72 and rightValue 5 this gives "72.5"; when leftValue is nonzero
                // the change listeners have already put the same text into record.
                selectedValue = leftValue + "." + rightValue;
                // A leftValue of 0 means the left picker has not fired a change since the dialog
                // opened. The wheel's own value, 60 at the start, is then joined to the decimal.
                if (leftValue == 0) {
                    selectedValue = leftPicker.getValue() + "." + rightValue;
                    record.setWeight(selectedValue);
                }

                // A week count of zero or less keeps the dialog open and saves nothing.
                if (weekCount > 0) {
                    saveAndClose();
                }

            }
        });
        // The delete icon closes the dialog the same way as cancel; nothing is written.
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        calendarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the fields, which still hold the date read in setupViews, and used
                // below as the latest selectable date.
                Calendar c = new GregorianCalendar();
                c.set(DatePickerWeightDialog.this.year, DatePickerWeightDialog.this.month, DatePickerWeightDialog.this.dayOfMonth);
                DatePickerDialog datePickerDialog;

                // From API 24 the context-only constructor is used, opening on today, with this
                // dialog's onDateSet as callback; older versions take the start date in the
                // constructor and get an inline callback with the same body.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    datePickerDialog = new DatePickerDialog(context);
                    datePickerDialog.setOnDateSetListener(DatePickerWeightDialog.this);
                } else {
                    datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            dateString = dayOfMonth + " " + context.getResources().getString(R.string.thang) + " " + (monthOfYear + 1) + " " + context.getResources().getString(R.string.nam) + " " + year;
                            dateText.setText(dateString);

                            weekCount = WeekCalculator.calculateWeeks(dayOfMonth, monthOfYear, year, context);

                            record.setDate(dateString);
                            record.setWeek(String.valueOf(weekCount));

                        }
                    }, DatePickerWeightDialog.this.year, DatePickerWeightDialog.this.month, DatePickerWeightDialog.this.dayOfMonth);

                }
                // Stops the picker from offering any day after the opening date.
                datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());

                datePickerDialog.show();
            }
        });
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
        leftPicker.setTextColorResource(R.color.colorPrimaryDark);
        leftPicker.setTextSize(context.getResources().getDimension(R.dimen.selected_text_size));
        leftPicker.setTextSize(R.dimen.selected_text_size);

        leftPicker.setTypeface(Typeface.create(context.getString(R.string.roboto_light), Typeface.NORMAL));
        leftPicker.setTypefaceWithStyle(context.getString(R.string.roboto_light), Typeface.NORMAL);
        leftPicker.setTypeface(context.getString(R.string.roboto_light));
        leftPicker.setTypefaceResWithStyle(R.string.roboto_light, Typeface.NORMAL);
        leftPicker.setTypeface(R.string.roboto_light);

        // Whole-number range is 20 to 400 starting at 60, with wrap-around switched on below.
        leftPicker.setMaxValue(400);
        leftPicker.setMinValue(20);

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
                // The weight is rebuilt from both fields on every change, so record always
                // holds the current pair.
                leftValue = newVal;
                record.setWeight(leftValue + "." + rightValue);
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
        picker.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        picker.setTextColorResource(R.color.colorPrimary);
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

        // Click only logs, as on the left wheel.
        picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("OnClickListener", "Click on current value");
            }
        });

        picker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPicker picker, int oldVal, int newVal) {
                // Uses the last leftValue, which is still 0 until the left wheel moves. In that
                // case the stored text reads "0.x" until OK reads the left wheel's own value.
                rightValue = newVal;
                record.setWeight(leftValue + "." + rightValue);
            }
        });

    }


    /**
     * listener is called without a check, so setListener must have run before OK can reach here;
     * the insert runs before the callback and the dismiss.
     */
    private void saveAndClose() {
        recordStore.insertRecord(record);
        listener.onDone();
        this.dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title feature is requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_add_weigth);

        preferences = new AppPreferences(context);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(getWindow().getAttributes());
        // Window is 80% of screen width and 60% of height; a 1080 by 1920 pixel screen gives 864
        // by 1152.
        wmlp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        wmlp.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6);
        getWindow().setAttributes(wmlp);

        // Back presses and outside taps do not close it; only cancel, delete or a successful OK
        // do.
        setCancelable(false);

        // Order matters: initStores makes record before setupViews writes the date into it, and
        // setupViews sets day, month and year before the week count below reads them.
        initStores();
        setupViews();

        setupLeftPicker();
        setupRightPicker();

        weekCount = WeekCalculator.calculateWeeks(dayOfMonth, month, year, context);
        // Clears the stored "week" preference each time the dialog is created, before the computed
        // count goes into the record.
        preferences.removeKey("week");
        record.setWeek(String.valueOf(weekCount));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Callback for the date picker on API 24 and up; the parameters shadow the fields, so the
        // year, month and day fields keep the opening date while the text, week count and record
        // follow the pick.
        dateString = dayOfMonth + " " + context.getResources().getString(R.string.thang) + " " + (month + 1) + " " + context.getResources().getString(R.string.nam) + " " + year;
        dateText.setText(dateString);

        weekCount = WeekCalculator.calculateWeeks(dayOfMonth, month, year, context);

        record.setDate(dateString);
        record.setWeek(String.valueOf(weekCount));
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Must be called before the user presses OK with a positive week count.
     */
    public void setListener(OnDoneListener listener) {
        this.listener = listener;
    }

    public interface OnDoneListener {
        public void onDone();
    }
}
