/*
 * Shows a dialog for changing one weight record: its date, its weight as a whole part and one
 * decimal digit, or deleting it. onCreate sizes the window, then builds the database helper and
 * the record, wires the buttons, and fills both pickers from the record's stored weight, in that
 * order. Picker and date changes are written straight into the record object, and the week count
 * follows the chosen date. OK stores the record through the database helper and Delete removes it;
 * each then tells the save listener and closes the dialog.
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

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Acts as its own date listener on Android N and later; older versions get an inline listener that
 * does the same steps.
 */
public class EditWeightDialog extends Dialog implements DatePickerDialog.OnDateSetListener {

    private TextView cancelButton, okButton, dateText;

    private ImageView calendarButton, deleteButton;

    /**
     * Record being edited. It is replaced by an empty record in initDatabase when the caller
     * passes null, and it is changed in place by the pickers and the date picker, so only OK
     * writes those changes to the database.
     */
    private WeightRecord record;

    private Calendar calendar;

    /**
     * Today's date as Calendar gives it, with a zero-based month. It is the latest date the picker
     * allows and, below Android N, also its start date; a pick never changes it.
     */
    private int day, month, year;

    /**
     * dateString is the date as shown and stored on the record; weightText is only built when OK
     * is pressed.
     */
    private String dateString, weightText;

    private WeightDatabase dbHelper;

    private OnWeightSavedListener saveListener;
    NumberPicker leftPicker;
    /**
     * Picker values are kept here because the change listeners only report one side at a time;
     * both start as the parts of the record's stored weight.
     */
    private int leftValue, rightValue;
    /**
     * Week count of the record, or of the chosen date; OK saves only while this is above zero.
     */
    private int weeks;
    /**
     * Context from the constructor, used for resources, for the database helper and for
     * WeekCalculator.
     */
    private Context context;

    /**
     * record may be null. Nothing else is set up until onCreate runs, so views and the database
     * helper exist only once the dialog is created.
     */
    public EditWeightDialog(Context context, WeightRecord record) {
        super(context);
        this.context = context;
        this.record = record;
    }

    /**
     * initialize the database
     */
    private void initDatabase() {
        // Here the asset copy runs on the thread that creates the dialog, unlike LoadWeightsTask,
        // which does it in the background.
        dbHelper = new WeightDatabase(context);
        dbHelper.copyDatabaseFromAssets(context);
        if (record == null) {
            record = new WeightRecord();
        }
    }

    /**
     * initialize all views and listeners on them
     */
    private void initViews() {
        calendarButton = findViewById(R.id.imv_calender_dialog_edit);
        deleteButton = findViewById(R.id.imv_delete_dialog_edit);
        cancelButton = findViewById(R.id.txt_cancel_add_dialog_edit);
        okButton = findViewById(R.id.txt_ok_add_dialog_edit);
        dateText = findViewById(R.id.day_month_year_dialog_edit);

        // Today is held as the newest date the date picker allows; the record keeps its own date
        // until another is picked.
        calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        // The shown date is the record's stored text, not today.
        dateString = record.getDate();
        dateText.setText(dateString);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditWeightDialog.this.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from both picker values; 65 and 3 give "65.3". Both start as the record's
                // own parts, so an unscrolled picker keeps its part.
                weightText = leftValue + "." + rightValue;
                // Only a record without a whole part would get "60.0" here.
                if (leftValue == 0) {
                    weightText = "60.0";
                    record.setWeight(weightText);
                }
                // With weeks at zero or less, for example a date in the same week as the start, OK
                // does nothing and the dialog stays open. The weight reaches the record through
                // the picker listeners, not through weightText.
                if (weeks > 0) {
                    saveWeight();
                }

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both are set in onCreate. saveListener is called without a check, so it must
                // already be set.
                if (dbHelper != null && record != null) {
                    dbHelper.deleteRecord(record);
                    saveListener.onWeightSaved();
                }
                EditWeightDialog.this.dismiss();
            }
        });

        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today's date, used only as the latest date the picker allows, so future dates
                // cannot be chosen.
                Calendar cal = new GregorianCalendar();
                cal.set(year, month, day);

                DatePickerDialog dialog;
                // From Android N the constructor without a date is used, so the picker opens on
                // the current date rather than on the record's date.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    dialog = new DatePickerDialog(context);
                    dialog.setOnDateSetListener(EditWeightDialog.this);
                } else {
                    dialog = new DatePickerDialog(
                            context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int givenYear, int givenMonth, int givenDay) {
                            // givenMonth is zero-based, so March arrives as 2 and is shown as 3;
                            // the two resource strings sit between the numbers.
                            dateString = givenDay + " " + context.getResources().getString(R.string.thang) + " " + (givenMonth + 1) + " " + context.getResources().getString(R.string.nam) + " " + givenYear;
                            dateText.setText(dateString);
                            weeks = WeekCalculator.calculateWeeks(givenDay, givenMonth, givenYear, context);
                            record.setDate(dateString);
                            record.setWeek(String.valueOf(weeks));
                        }
                    }, year, month, day);
                }

                dialog.getDatePicker().setMaxDate(cal.getTimeInMillis());

                dialog.show();
            }
        });
    }

    /**
     * initialize left picker on the screen
     */
    private void setupLeftPicker() {
        leftPicker = findViewById(R.id.number_picker_left_edit);
        leftPicker.setDividerColor(ContextCompat.getColor(context, R.color.colorPrimary));
        leftPicker.setDividerColorResource(R.color.colorPrimary);
        // Style values come from the app's resources; the locale is fixed to Vietnamese whatever
        // the device locale is.
        leftPicker.setFormatter(context.getString(R.string.number_picker_formatter));
        leftPicker.setFormatter(R.string.number_picker_formatter);
        leftPicker.setSelectedTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        leftPicker.setSelectedTextColorResource(R.color.colorPrimary);
        leftPicker.setLocale(new Locale("vi"));
        leftPicker.setSelectedTextSize(context.getResources().getDimension(R.dimen.selected_text_size));
        leftPicker.setSelectedTextSize(R.dimen.selected_text_size);
        leftPicker.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        leftPicker.setTextColorResource(R.color.colorPrimaryDark);
        leftPicker.setTextSize(context.getResources().getDimension(R.dimen.selected_text_size));
        leftPicker.setTextSize(R.dimen.selected_text_size);
        leftPicker.setTypeface(Typeface.create(context.getString(R.string.roboto_light), Typeface.NORMAL));
        leftPicker.setTypefaceWithStyle(context.getString(R.string.roboto_light), Typeface.NORMAL);
        leftPicker.setTypeface(context.getString(R.string.roboto_light));
        leftPicker.setTypefaceResWithStyle(R.string.roboto_light, Typeface.NORMAL);
        leftPicker.setTypeface(R.string.roboto_light);

        // Whole-part range is 20 to 400, and wrapping is on, so scrolling past 400 returns to 20.
        leftPicker.setMaxValue(400);
        leftPicker.setMinValue(20);
        // record is not null here because initDatabase runs first. For example, "65.3" gives 65 on
        // the left and 3 on the right.
        if(record != null) {
            String text = record.getWeight();
            // Expects the stored weight to contain a dot, as in "60.0"; without one substring gets
            // -1 and throws. Both parts are kept, so OK saves them when a picker is not scrolled.
            leftValue = Integer.parseInt(text.substring(0, text.indexOf(".")));
            rightValue = Integer.parseInt(text.substring(text.indexOf(".") + 1));
            leftPicker.setValue(leftValue);
        } else {
            leftPicker.setValue(60);
        }
        leftPicker.setFadingEdgeEnabled(true);
        leftPicker.setScrollerEnabled(true);
        leftPicker.setWrapSelectorWheel(true);
        leftPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("OnClickListener", "Click on current value");
            }
        });

        // Each change writes the whole weight back to the record, pairing the new whole part with
        // the current decimal: 65.3 scrolled to 66 gives "66.3".
        leftPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPicker picker, int oldVal, int newVal) {
                leftValue = newVal;
                record.setWeight(leftValue + "." + rightValue);
            }
        });
    }

    /**
     * initialize right picker on the screen
     */
    private void setupRightPicker() {
        // Local, unlike leftPicker. It gets the same style calls as the left picker, except that
        // the text colour passed by value is colorAccent.
        NumberPicker rightPicker = findViewById(R.id.number_picker_right_edit);
        rightPicker.setDividerColor(ContextCompat.getColor(context, R.color.colorPrimary));
        rightPicker.setDividerColorResource(R.color.colorPrimary);
        rightPicker.setFormatter(context.getString(R.string.number_picker_formatter));
        rightPicker.setFormatter(R.string.number_picker_formatter);
        rightPicker.setSelectedTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        rightPicker.setSelectedTextColorResource(R.color.colorPrimary);
        rightPicker.setLocale(new Locale("vi"));
        rightPicker.setSelectedTextSize(context.getResources().getDimension(R.dimen.selected_text_size));
        rightPicker.setSelectedTextSize(R.dimen.selected_text_size);
        rightPicker.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        rightPicker.setTextColorResource(R.color.colorPrimaryDark);
        rightPicker.setTextSize(context.getResources().getDimension(R.dimen.selected_text_size));
        rightPicker.setTextSize(R.dimen.selected_text_size);
        rightPicker.setTypeface(Typeface.create(context.getString(R.string.roboto_light), Typeface.NORMAL));
        rightPicker.setTypefaceWithStyle(context.getString(R.string.roboto_light), Typeface.NORMAL);
        rightPicker.setTypeface(context.getString(R.string.roboto_light));
        rightPicker.setTypefaceResWithStyle(R.string.roboto_light, Typeface.NORMAL);
        rightPicker.setTypeface(R.string.roboto_light);

        // Right picker holds one decimal digit, 0 to 9, and starts at the record's stored decimal.
        rightPicker.setMaxValue(9);
        rightPicker.setMinValue(0);
        rightPicker.setValue(rightValue);
        rightPicker.setFadingEdgeEnabled(true);
        rightPicker.setScrollerEnabled(true);
        rightPicker.setWrapSelectorWheel(true);
        rightPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("OnClickListener", "Click on current value");
            }
        });

        // Mirrors the left listener, pairing the current whole part with the new decimal, so 65.3
        // scrolled to 7 gives "65.7".
        rightPicker.setOnValueChangedListener(new NumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChanged(NumberPicker picker, int oldVal, int newVal) {
                rightValue = newVal;
                record.setWeight(leftValue + "." + rightValue);
            }
        });
    }

    /**
     * save modify information into database
     */
    private void saveWeight() {
        // The record already holds the picked date, week and weight. The listener is told before
        // the dialog closes.
        dbHelper.updateRecord(record);
        saveListener.onWeightSaved();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which Android enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_weight);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());

        // Window size is 80% of screen width and 60% of screen height; copyFrom keeps the other
        // window attributes.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        lp.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6);

        getWindow().setAttributes(lp);

        // Back presses and outside taps do not close the dialog; only Cancel, Delete, or OK with
        // weeks above zero do.
        setCancelable(false);

        // Order matters: the record must exist before initViews reads its date, and the views
        // must exist before the pickers read them.
        initDatabase();
        initViews();
        setupLeftPicker();
        setupRightPicker();
        // The record's own week, so OK works without opening the date picker.
        weeks = Integer.parseInt(record.getWeek());
    }

    @Override
    public void onDateSet(DatePicker view, int givenYear, int givenMonth, int givenDay) {
        dateString = givenDay + " " + context.getResources().getString(R.string.thang) + " " + (givenMonth + 1) + " " + context.getResources().getString(R.string.nam) + " " + givenYear;
        dateText.setText(dateString);
        weeks = WeekCalculator.calculateWeeks(givenDay, givenMonth, givenYear, context);
        record.setDate(dateString);
        record.setWeek(String.valueOf(weeks));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Must be called before OK or Delete is pressed, since both call the listener without a null
     * check.
     */
    public void setSaveListener(OnWeightSavedListener saveListener) {
        this.saveListener = saveListener;
    }

    public interface OnWeightSavedListener {
        /**
         * Called after a record is updated or deleted, just before the dialog dismisses.
         */
        void onWeightSaved();
    }

}
