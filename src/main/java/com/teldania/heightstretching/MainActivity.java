/*
 * Runs the app's home screen: it binds a dashboard of buttons that open the exercise, nutrition,
 * statistics and guide screens, plus a side drawer, a reminder-time label, an age label and a
 * history list. A two-row week strip (exercise and nutrition) lights only today's cell; the seven
 * day flags it sets are the only thing that lets a date tap open a screen. The age kept in
 * AppPreferences decides the extras on the shared exerciseIntent, both in onCreate and after the
 * age dialog. The daily reminder replaces the previous alarm through AlarmStore and AlarmReceiver,
 * and onResume schedules an 8:15 default on first run. The history list is rebuilt from JSON
 * strings in preferences on every resume. initWeekViews must run before highlightToday, because
 * every branch there touches the week views.
 */
package com.teldania.heightstretching;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import lib.recycler.list.adapter.history.ActivityCallbacks;
import lib.recycler.list.adapter.history.HistoryAdapter;
import com.google.gson.Gson;

import com.android.duongnk.library.view.MaxHeightRecyclerView;
import com.google.android.material.navigation.NavigationView;
import com.teldania.heightstretching.UI.ExerciesActivity;
import com.teldania.heightstretching.UI.GraphsAndCountersActivity;
import com.teldania.heightstretching.UI.HDSDActivity;
import com.teldania.heightstretching.UI.ListExerciesActivity;
import com.teldania.heightstretching.UI.ListNewCreatExActivity;
import com.teldania.heightstretching.UI.NutritionActivity;
import com.teldania.heightstretching.adapter.history.HistoryItemHelper;
import com.teldania.heightstretching.alarm.m.model.Alarm;
import com.teldania.heightstretching.alarm.m.sevice.AlarmReceiver;
import com.teldania.heightstretching.alarm.m.sevice.LoadAlarmsReceiver;
import com.teldania.heightstretching.alarm.m.sevice.LoadAlarmsService;
import com.teldania.heightstretching.data.alarm.TimePickerHelper;
import com.teldania.heightstretching.data.alarm.db.AlarmStore;
import com.teldania.heightstretching.e.DatabaseHelper;
import com.teldania.heightstretching.e.WeightDatabase;
import com.teldania.heightstretching.f.ItemGroup;
import com.teldania.heightstretching.ads.AdHelper;
import com.teldania.heightstretching.prefs.AppPreferences;

import dialogs.exit.ExitDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener, LoadAlarmsReceiver.OnAlarmsLoadedListener, ActivityCallbacks {
    private LinearLayout btnCreateEx, btnListEx, btnFavoriteEx, btnAgain, btnNotification, btnRateApp, btnStatistics,
            btnReset, btnGuide, btnFeedback;
    private LinearLayout policyButton;

    private TextView timeNotificationText;
    private TextView ageText;
    private ExitDialog exitDialog;
    private RelativeLayout btnBelow19, btnAbove19;
    private AlarmStore alarmStore;
    private AppPreferences prefs;

    /**
     * Separate preferences file used only for the "firstrun" flag; it stays null until onCreate
     * sets it, and onResume dereferences it.
     */
    private SharedPreferences sharedPrefs = null;
    private TextView noHistoryText;

    /**
     * Filled once in onCreate from every alarm AlarmStore returns.
     */
    ArrayList<Alarm> alarms = new ArrayList<>();
    private MaxHeightRecyclerView historyRecycler;
    private HistoryAdapter historyAdapter;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    private ImageView btnNutrition, btnMenu;
    /**
     * Set only in onCreate from the stored age; showAgeDialog declares its own local age, so this
     * field does not change after the dialog.
     */
    private int age;

    private ImageView imgSuEx, imgMoEx, imgTuEx, imgWeEx, imgThEx, imgFrEx, imgSaEx, imgSuNutri, imgMoNutri, imgTuNutri, imgWeNutri, imgThNutri, imgFrNutri, imgSaNutri;
    private TextView suEx, moEx, tuEx, weEx, thEx, frEx, saEx;
    private TextView dateSuEx, dateMoEx, dateTuEx, dateWeEx, dateThEx, dateFrEx, dateSaEx,
            dateSuNutri, dateMoNutri, dateTuNutri, dateWeNutri, dateThNutri, dateFrNutri, dateSaNutri;
    private TextView suNutri, moNutri, tuNutri, weNutri, thNutri;

    private TextView frNutri, saNutri;

    /**
     * After highlightToday, exactly one flag is true, the one for the current weekday;
     * resetWeekHighlight clears all seven. onClick checks them before it opens a screen from a
     * date cell.
     */
    private boolean mondayActive, tuesdayActive, wednesdayActive, thursdayActive, fridayActive, saturdayActive, sundayActive;
    /**
     * Built once in onCreate and reused for every date-cell tap, so extras put on it later (after
     * the age dialog) affect every later launch.
     */
    private Intent exerciseIntent, nutritionIntent;

    private AdHelper nativeAdLoader;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private LoadAlarmsReceiver loadAlarmsReceiver;
    private DatabaseHelper workoutStore;
    private WeightDatabase weightDatabase;

    /**
     * Looks up the dashboard and drawer views and routes every button's click to this activity's
     * onClick, which tells them apart by view id. It does not read preferences, so it can run
     * before prefs is created in onCreate.
     */
    private void initViews() {
        timeNotificationText = findViewById(R.id.time_notification);

        btnBelow19 = findViewById(R.id.btn_below_19);
        btnBelow19.setOnClickListener(this);

        btnAbove19 = findViewById(R.id.btn_above_19);
        btnAbove19.setOnClickListener(this);

        btnNutrition = findViewById(R.id.btn_nutrition);
        btnNutrition.setOnClickListener(this);


        btnMenu = findViewById(R.id.btn_menu_main);
        btnMenu.setOnClickListener(this);

        ageText = findViewById(R.id.text_age);
        policyButton = findViewById(R.id.policy);
        policyButton.setOnClickListener(this);

        btnCreateEx = findViewById(R.id.btn_creat_ex);

        btnListEx = findViewById(R.id.btn_list_ex);

        btnFavoriteEx = findViewById(R.id.btn_ex_farvio);

        btnAgain = findViewById(R.id.btn_agane);

        btnNotification = findViewById(R.id.btn_notifaication);

        btnReset = findViewById(R.id.btn_reset);

        btnGuide = findViewById(R.id.btn_guide);

        btnFeedback = findViewById(R.id.btn_feedback);

        btnRateApp = findViewById(R.id.btn_rateapp);
        btnStatistics = findViewById(R.id.btn_thongke);

        historyRecycler = findViewById(R.id.recyclerview_history);

        noHistoryText = findViewById(R.id.txtNohistory);
        btnCreateEx.setOnClickListener(this);
        btnStatistics.setOnClickListener(this);
        btnListEx.setOnClickListener(this);
        btnFavoriteEx.setOnClickListener(this);
        btnAgain.setOnClickListener(this);
        btnNotification.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnGuide.setOnClickListener(this);
        btnFeedback.setOnClickListener(this);
        btnRateApp.setOnClickListener(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // The toolbar argument is null, so the toggle only tracks drawer state; btn_menu_main
        // opens the drawer by hand in onClick.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

    }

    /**
     * Marks the current weekday in both week rows: its name and date labels get the app colour,
     * the date label shows the day of the month and its image switches to the active drawable.
     * Each branch first calls resetWeekHighlight, so only one day is ever highlighted and only one
     * flag is left true.
     */
    private void highlightToday() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so exactly one branch below matches.
        int days = calendar.get(Calendar.DAY_OF_WEEK);

        if (Calendar.MONDAY == days) {
            resetWeekHighlight();
            mondayActive = true;
            moEx.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateMoEx.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            // Date.getDate returns the day of the month, so on a Monday the 14th both Monday date
            // cells show "14". The other date cells stay blank after the reset.
            dateMoEx.setText(date.getDate() + "");
            imgMoEx.setImageResource(R.drawable.dr_while);

            moNutri.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateMoNutri.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateMoNutri.setText(date.getDate() + "");
            imgMoNutri.setImageResource(R.drawable.dr_while);
        } else if (Calendar.TUESDAY == days) {
            resetWeekHighlight();
            tuesdayActive = true;
            tuEx.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateTuEx.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateTuEx.setText(date.getDate() + "");
            imgTuEx.setImageResource(R.drawable.dr_while);

            tuNutri.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateTuNutri.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateTuNutri.setText(date.getDate() + "");
            imgTuNutri.setImageResource(R.drawable.dr_while);

        } else if (Calendar.WEDNESDAY == days) {
            resetWeekHighlight();
            wednesdayActive = true;
            weEx.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateWeEx.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateWeEx.setText(date.getDate() + "");
            imgWeEx.setImageResource(R.drawable.dr_while);

            weNutri.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateWeNutri.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateWeNutri.setText(date.getDate() + "");
            imgWeNutri.setImageResource(R.drawable.dr_while);
        } else if (Calendar.THURSDAY == days) {
            resetWeekHighlight();
            thursdayActive = true;
            thEx.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateThEx.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateThEx.setText(date.getDate() + "");
            imgThEx.setImageResource(R.drawable.dr_while);

            thNutri.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateThNutri.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateThNutri.setText(date.getDate() + "");
            imgThNutri.setImageResource(R.drawable.dr_while);

        } else if (Calendar.FRIDAY == days) {
            resetWeekHighlight();
            fridayActive = true;
            frEx.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateFrEx.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateFrEx.setText(date.getDate() + "");
            imgFrEx.setImageResource(R.drawable.dr_while);

            frNutri.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateFrNutri.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateFrNutri.setText(date.getDate() + "");
            imgFrNutri.setImageResource(R.drawable.dr_while);

        } else if (Calendar.SATURDAY == days) {
            resetWeekHighlight();
            saturdayActive = true;
            saEx.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateSaEx.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateSaEx.setText(date.getDate() + "");
            imgSaEx.setImageResource(R.drawable.dr_while);

            saNutri.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateSaNutri.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateSaNutri.setText(date.getDate() + "");
            imgSaNutri.setImageResource(R.drawable.dr_while);

        } else if (Calendar.SUNDAY == days) {
            resetWeekHighlight();
            sundayActive = true;
            suEx.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateSuEx.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateSuEx.setText(date.getDate() + "");
            imgSuEx.setImageResource(R.drawable.dr_while);
            suNutri.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateSuNutri.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_Appv2));
            dateSuNutri.setText(date.getDate() + "");
            imgSuNutri.setImageResource(R.drawable.dr_while);

        }
    }

    /**
     * Binds the fourteen week cells (name, date and image for each day, exercise row then
     * nutrition row). Only the date labels get click listeners; taps on the day names or the
     * images do nothing.
     */
    private void initWeekViews() {
        suEx = findViewById(R.id.su_ex);
        moEx = findViewById(R.id.mo_ex);
        tuEx = findViewById(R.id.tu_ex);
        weEx = findViewById(R.id.we_ex);
        thEx = findViewById(R.id.th_ex);
        frEx = findViewById(R.id.fr_ex);
        saEx = findViewById(R.id.sa_ex);
        dateSuEx = findViewById(R.id.date_su_ex);
        dateMoEx = findViewById(R.id.date_mo_ex);
        dateTuEx = findViewById(R.id.date_tu_ex);
        dateWeEx = findViewById(R.id.date_we_ex);
        dateThEx = findViewById(R.id.date_th_ex);
        dateFrEx = findViewById(R.id.date_fr_ex);
        dateSaEx = findViewById(R.id.date_sa_ex);
        dateSuEx.setOnClickListener(this);
        dateMoEx.setOnClickListener(this);
        dateTuEx.setOnClickListener(this);
        dateWeEx.setOnClickListener(this);
        dateThEx.setOnClickListener(this);
        dateFrEx.setOnClickListener(this);
        dateSaEx.setOnClickListener(this);
        imgSuEx = findViewById(R.id.img_su_ex);
        imgMoEx = findViewById(R.id.img_mo_ex);
        imgTuEx = findViewById(R.id.img_tu_ex);
        imgWeEx = findViewById(R.id.img_we_ex);
        imgThEx = findViewById(R.id.img_th_ex);
        imgFrEx = findViewById(R.id.img_fr_ex);
        imgSaEx = findViewById(R.id.img_sa_ex);

        //WEEK NUTRITION
        suNutri = findViewById(R.id.su_nutri);
        moNutri = findViewById(R.id.mo_nutri);
        tuNutri = findViewById(R.id.tu_nutri);
        weNutri = findViewById(R.id.we_nutri);
        thNutri = findViewById(R.id.th_nutri);
        frNutri = findViewById(R.id.fr_nutri);
        saNutri = findViewById(R.id.sa_nutri);
        dateSuNutri = findViewById(R.id.date_su_nutri);
        dateMoNutri = findViewById(R.id.date_mo_nutri);
        dateTuNutri = findViewById(R.id.date_tu_nutri);
        dateWeNutri = findViewById(R.id.date_we_nutri);
        dateThNutri = findViewById(R.id.date_th_nutri);
        dateFrNutri = findViewById(R.id.date_fr_nutri);
        dateSaNutri = findViewById(R.id.date_sa_nutri);
        imgSuNutri = findViewById(R.id.img_su_nutri);
        imgMoNutri = findViewById(R.id.img_mo_nutri);
        imgTuNutri = findViewById(R.id.img_tu_nutri);
        imgWeNutri = findViewById(R.id.img_we_nutri);
        imgThNutri = findViewById(R.id.img_th_nutri);
        imgFrNutri = findViewById(R.id.img_fr_nutri);
        imgSaNutri = findViewById(R.id.img_sa_nutri);

        dateSuNutri.setOnClickListener(this);
        dateMoNutri.setOnClickListener(this);
        dateTuNutri.setOnClickListener(this);
        dateWeNutri.setOnClickListener(this);
        dateThNutri.setOnClickListener(this);
        dateFrNutri.setOnClickListener(this);
        dateSaNutri.setOnClickListener(this);
    }

    // Drops the previously stored alarm and returns a new one under the next id
    private Alarm prepareAlarm() {
        // This uses the AlarmStore singleton, while the delete below goes through the alarmStore
        // field. The code treats the alarm just below the next id as the one to replace. Example:
        // next id 5 deletes and cancels alarm 4, and the method returns a new Alarm with id 5.
        long newId = AlarmStore.getInstance(this).getNextId();
        LoadAlarmsService.startLoading(this);
        // When the next id is 1, no earlier alarm exists, so nothing is deleted or cancelled.
        if (newId > 1) {
            alarmStore.deleteAlarm((int) (newId - 1));
            AlarmReceiver.cancelAlarm(this, new Alarm(newId - 1));
        }
        return new Alarm(newId);
    }

    /**
     * Replaces the single daily reminder with one at hour:minute on every weekday, stores the time in
     * prefs and schedules it. Seconds and milliseconds come from the current moment, because only
     * the hour and minute are overwritten.
     */
    private void saveAlarmTime(int hour, int minute) {
        // Must come first, so the old alarm is removed and cancelled before the new one is saved
        // and scheduled.
        Alarm alarm = prepareAlarm();
        // Only today's date is kept, with its hour and minute replaced. Example: called at
        // 20:40:12 with (8, 15), it gives today at 08:15:12.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Same keys that onCreate reads for the reminder label, so the label shows this time on
        // the next launch.
        prefs.putInt("hod", hour);
        prefs.putInt("mini", minute);

        // Rebuilt from prefs without zero padding: hour 8 and minute 5 read "8h : 5m".
        timeNotificationText.setText(prefs.getInt("hod", 0) + "h : " + prefs.getInt("mini", 0) + "m");
        alarm.setTime(calendar.getTimeInMillis());
        alarm.setLabel(getString(R.string.toast_alarm));
        alarm.setDayEnabled(Calendar.SUNDAY, true);
        alarm.setDayEnabled(Calendar.MONDAY, true);
        alarm.setDayEnabled(Calendar.TUESDAY, true);
        alarm.setDayEnabled(Calendar.WEDNESDAY, true);
        alarm.setDayEnabled(Calendar.THURSDAY, true);
        alarm.setDayEnabled(Calendar.FRIDAY, true);
        alarm.setDayEnabled(Calendar.SATURDAY, true);

        // A result of 1 counts as success; any other value shows the failure toast. The alarm is
        // scheduled at the next line in both cases.
        if (alarmStore.saveAlarm(alarm) == 1) {
            Toast.makeText(this, R.string.thay_doi_da_luu, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.cap_nhat_that_bai, Toast.LENGTH_SHORT).show();
        }
        AlarmReceiver.scheduleAlarm(this, alarm);


    }


    /**
     * Restores all fourteen week cells to the inactive look (grey text, empty date, disabled
     * drawable) and clears every day flag. Without this step, a day flag set earlier would stay
     * true and that day's cell would stay tappable.
     */
    private void resetWeekHighlight() {
        dateSuEx.setTextColor(Color.GRAY);
        dateMoEx.setTextColor(Color.GRAY);
        dateTuEx.setTextColor(Color.GRAY);
        dateWeEx.setTextColor(Color.GRAY);
        dateThEx.setTextColor(Color.GRAY);
        dateFrEx.setTextColor(Color.GRAY);
        dateSaEx.setTextColor(Color.GRAY);
        dateSuEx.setText("");
        dateMoEx.setText("");
        dateTuEx.setText("");
        dateWeEx.setText("");
        dateThEx.setText("");
        dateFrEx.setText("");
        dateSaEx.setText("");


        dateSuNutri.setTextColor(Color.GRAY);
        dateMoNutri.setTextColor(Color.GRAY);
        dateTuNutri.setTextColor(Color.GRAY);
        dateWeNutri.setTextColor(Color.GRAY);
        dateThNutri.setTextColor(Color.GRAY);
        dateFrNutri.setTextColor(Color.GRAY);
        dateSaNutri.setTextColor(Color.GRAY);
        dateSuNutri.setText("");
        dateMoNutri.setText("");
        dateTuNutri.setText("");
        dateWeNutri.setText("");
        dateThNutri.setText("");
        dateFrNutri.setText("");
        dateSaNutri.setText("");

        suEx.setTextColor(Color.GRAY);
        moEx.setTextColor(Color.GRAY);
        tuEx.setTextColor(Color.GRAY);
        weEx.setTextColor(Color.GRAY);
        thEx.setTextColor(Color.GRAY);
        frEx.setTextColor(Color.GRAY);
        saEx.setTextColor(Color.GRAY);

        suNutri.setTextColor(Color.GRAY);
        moNutri.setTextColor(Color.GRAY);
        tuNutri.setTextColor(Color.GRAY);
        weNutri.setTextColor(Color.GRAY);
        thNutri.setTextColor(Color.GRAY);
        frNutri.setTextColor(Color.GRAY);
        saNutri.setTextColor(Color.GRAY);


        imgSuEx.setImageResource(R.drawable.dr_disable);
        imgMoEx.setImageResource(R.drawable.dr_disable);
        imgTuEx.setImageResource(R.drawable.dr_disable);
        imgWeEx.setImageResource(R.drawable.dr_disable);
        imgThEx.setImageResource(R.drawable.dr_disable);
        imgFrEx.setImageResource(R.drawable.dr_disable);
        imgSaEx.setImageResource(R.drawable.dr_disable);

        imgSuNutri.setImageResource(R.drawable.dr_disable);
        imgMoNutri.setImageResource(R.drawable.dr_disable);
        imgTuNutri.setImageResource(R.drawable.dr_disable);
        imgWeNutri.setImageResource(R.drawable.dr_disable);
        imgThNutri.setImageResource(R.drawable.dr_disable);
        imgFrNutri.setImageResource(R.drawable.dr_disable);
        imgSaNutri.setImageResource(R.drawable.dr_disable);

        mondayActive = false;
        tuesdayActive = false;
        wednesdayActive = false;
        thursdayActive = false;
        fridayActive = false;
        saturdayActive = false;
        sundayActive = false;

    }

    /**
     * Shows the age prompt, filled with the stored age (0 when none has been saved). Only the OK
     * button writes the age, and only for values above zero.
     */
    private void showAgeDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.dialog_tuoi);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int age = prefs.getInt("age", 0);
        TextView btnOk = dialog.findViewById(R.id.btn_ok_age);
        final EditText edtAge = dialog.findViewById(R.id.edt_age);
        // With no stored age, the field starts as "0". OK then gives 0, which the check below
        // rejects.
        edtAge.setText(age + "");

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Empty or non-numeric text makes parseInt throw. The catch below turns that
                    // into the same age toast, and the dialog stays open.
                    if (!edtAge.getText().equals(" ")) {
                        int age = Integer.parseInt(edtAge.getText().toString());
                        // Zero and negative ages are refused with a toast, and the dialog is not
                        // dismissed.
                        if (age > 0) {
                            prefs.putInt("age", age);
                            ageText.setText(age + "");
                            dialog.dismiss();

                        } else {
                            Toast.makeText(MainActivity.this, getString(R.string.toast_age), Toast.LENGTH_SHORT).show();
                        }

                        // The exercise extras are set even when the age was rejected above. Ages
                        // 19 and over get keyadapter 2 and keyget 1; under 19 get keyget 0 and
                        // keyadapter 1. This is the same mapping onCreate applies.
                        if (age > 18) {
                            exerciseIntent.putExtra("keyadapter", 2);
                            exerciseIntent.putExtra("keyget", 1);
                        } else if (age < 19) {
                            exerciseIntent.putExtra("keyget", 0);
                            exerciseIntent.putExtra("keyadapter", 1);
                        }
                    } else {
                        Toast.makeText(MainActivity.this, getString(R.string.toast_age), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, getString(R.string.toast_age), Toast.LENGTH_SHORT).show();

                }


            }
        });
        // With no stored age, back and outside taps do nothing, so OK with a valid age is the only
        // way to close the dialog.
        if (age == 0) {
            dialog.setCancelable(false);
        }
        dialog.show();
    }


    /**
     * Turns each JSON string saved under "history" into an ItemGroup with Gson and keeps the
     * stored order, so the last string is the newest entry in the list. A string that is not valid
     * JSON makes Gson throw, and nothing here catches it.
     */
    public ArrayList<ItemGroup> loadHistory() {
        ArrayList<ItemGroup> list = new ArrayList<>();
        Gson gson = new Gson();
        ArrayList<String> items = prefs.getList("history");
        for (int i = 0; i < items.size(); i++) {
            ItemGroup group = gson.fromJson(items.get(i), ItemGroup.class);
            list.add(group);
        }

        return list;
    }

    private HistoryItemHelper historyHelper;

    /**
     * Chooses between the "no history" text and the list. Each loadHistory call parses all stored
     * strings again, and this method calls it up to four times. On every call that finds entries,
     * it builds a new helper and adapter and scrolls to the last entry. Example: three groups
     * scroll to position 2.
     */
    public void showHistory() {
        if (loadHistory() == null || loadHistory().size() == 0) {
            noHistoryText.setVisibility(View.VISIBLE);
        } else {
            noHistoryText.setVisibility(View.GONE);
            historyHelper = new HistoryItemHelper(getWindow().getDecorView().getRootView(), this);
            historyAdapter = new HistoryAdapter(loadHistory(), this, R.layout.item_history, historyHelper);
            historyRecycler.setLayoutManager(new LinearLayoutManager(this));
            historyRecycler.setAdapter(historyAdapter);
            historyRecycler.smoothScrollToPosition(loadHistory().size() - 1);

        }
    }

    @Override
    public void onAlarmsLoaded(ArrayList<Alarm> alarms) {

    }

    /**
     * Returning false leaves the tapped drawer menu item unmarked; the drawer's buttons are
     * handled in onClick instead.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Back leaves the activity only when the exit dialog allows it; otherwise the dialog is shown
     * and the activity stays.
     */
    @Override
    public void onBackPressed() {
        if (!exitDialog.canExit()) {
            exitDialog.show();
        } else {
            super.onBackPressed();

        }

    }

    /**
     * Single click handler for every view given this listener; the view id picks the action.
     * WrongConstant is suppressed for the Gravity.START passed to openDrawer.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_creat_ex:
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, ListExerciesActivity.class));
                break;
            case R.id.btn_list_ex:
                drawerLayout.closeDrawers();
                // The same list screen opens for both buttons; keycheck 1 here and 2 for the
                // favourite button tell it which list to show.
                Intent intentListEx = new Intent(MainActivity.this, ListNewCreatExActivity.class);
                intentListEx.putExtra("keycheck", 1);
                startActivity(intentListEx);
                break;
            case R.id.btn_ex_farvio:
                drawerLayout.closeDrawers();
                Intent intentFavoriteEx = new Intent(MainActivity.this, ListNewCreatExActivity.class);
                intentFavoriteEx.putExtra("keycheck", 2);
                startActivity(intentFavoriteEx);
                break;
            case R.id.btn_agane:
                showAgeDialog();
                break;
            case R.id.btn_notifaication:
                // Builds the reminder picker each time it is opened. Save passes the picker's hour
                // and minute, read through TimePickerHelper, to saveAlarmTime, which replaces the
                // existing reminder.
                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.setContentView(R.layout.dialog_alarm);
                final TimePicker timePicker = dialog.findViewById(R.id.edit_alarm_time_picker);
                RelativeLayout btnSave = dialog.findViewById(R.id.btn_save_alamr);
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveAlarmTime(TimePickerHelper.getHour(timePicker), TimePickerHelper.getMinute(timePicker));
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.btn_reset:
                AlertDialog.Builder builderXoa = new AlertDialog.Builder(MainActivity.this,
                        R.style.DeleteAlarmDialogTheme);
                builderXoa.setTitle(R.string.xoa);
                builderXoa.setMessage(R.string.removerdata);

                // Confirming clears nutrition, exercises and selections in DatabaseHelper, and all
                // weight data. The history strings in preferences, the stored age and the alarm
                // stay as they are.
                builderXoa.setPositiveButton(getString(R.string.xac_nhan),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                workoutStore.deleteAllNutrition();
                                workoutStore.deleteAllExercises();
                                workoutStore.deleteAllSelections();
                                weightDatabase.deleteAll();
                            }
                        }
                );
                // A null listener means this button only closes the dialog.
                builderXoa.setNegativeButton(R.string.thoat,
                        null
                );
                builderXoa.show();
                break;
            case R.id.btn_guide:
                startActivity(new Intent(MainActivity.this, HDSDActivity.class));
                break;
            case R.id.btn_feedback:
                // The address comes from the email string resource parsed as a Uri; ACTION_SENDTO
                // opens only apps that handle that Uri, and the chooser lets the user pick one.
                Intent feedbackIntent = new Intent();
                feedbackIntent.setAction(Intent.ACTION_SENDTO);
                feedbackIntent.setData(Uri.parse(getString(R.string.email)));
                startActivity(Intent.createChooser(feedbackIntent, "Send feedback"));
                break;
            case R.id.policy:
                Uri uri = Uri.parse(getString(R.string.policy));
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                drawerLayout.closeDrawers();
                break;
            case R.id.btn_rateapp:
                // Rate-app shows the same exit dialog that back shows.
                exitDialog.show();
                break;
            case R.id.btn_menu_main:
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.btn_below_19:
                // The below-19 button sends keyadapter 1 and keyget 0 (below_19.json), as the age
                // rule in onCreate and showAgeDialog does for ages under 19.
                Intent intentEX = new Intent(MainActivity.this, ExerciesActivity.class);
                intentEX.putExtra("keyadapter", 1);
                intentEX.putExtra("keyget", 0);
                startActivity(intentEX);
                break;
            // Same extras that the age rule gives to ages 19 and over.
            case R.id.btn_above_19:
                Intent intentEX1 = new Intent(MainActivity.this, ExerciesActivity.class);
                intentEX1.putExtra("keyadapter", 2);
                intentEX1.putExtra("keyget", 1);
                startActivity(intentEX1);
                break;
            case R.id.btn_nutrition:
                startActivity(new Intent(MainActivity.this, NutritionActivity.class));
                break;
            case R.id.btn_thongke:
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, GraphsAndCountersActivity.class));
                break;
            // Each date cell opens its screen only when its day is the one highlightToday marked,
            // so taps on other days do nothing. The exercise screen gets whatever age extras
            // exerciseIntent carries at that moment.
            case R.id.date_mo_ex:
                if (mondayActive) {
                    startActivity(exerciseIntent);
                }
                break;
            case R.id.date_tu_ex:
                if (tuesdayActive) {
                    startActivity(exerciseIntent);
                }
                break;
            case R.id.date_we_ex:
                if (wednesdayActive) {
                    startActivity(exerciseIntent);
                }
                break;
            case R.id.date_th_ex:
                if (thursdayActive) {
                    startActivity(exerciseIntent);
                }
                break;
            case R.id.date_fr_ex:
                if (fridayActive) {
                    startActivity(exerciseIntent);
                }
                break;
            case R.id.date_sa_ex:
                if (saturdayActive) {
                    startActivity(exerciseIntent);
                }
                break;
            case R.id.date_su_ex:
                if (sundayActive) {
                    startActivity(exerciseIntent);
                }
                break;

            // The nutrition cells follow the same day check but open nutritionIntent, which
            // carries no extras.
            case R.id.date_mo_nutri:
                if (mondayActive) {
                    startActivity(nutritionIntent);
                }
                break;
            case R.id.date_tu_nutri:
                if (tuesdayActive) {
                    startActivity(nutritionIntent);
                }
                break;
            case R.id.date_we_nutri:
                if (wednesdayActive) {
                    startActivity(nutritionIntent);
                }
                break;
            case R.id.date_th_nutri:
                if (thursdayActive) {
                    startActivity(nutritionIntent);
                }
                break;
            case R.id.date_fr_nutri:
                if (fridayActive) {
                    startActivity(nutritionIntent);
                }
                break;
            case R.id.date_sa_nutri:
                if (saturdayActive) {
                    startActivity(nutritionIntent);
                }
                break;
            case R.id.date_su_nutri:
                if (sundayActive) {
                    startActivity(nutritionIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. prefs is created before anything reads it, initWeekViews runs before
     * highlightToday, and exerciseIntent exists before showAgeDialog, because the dialog's OK
     * handler writes extras onto it.
     */
    @SuppressLint("NewApi")

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        exitDialog = new ExitDialog(this, "", true);
        initViews();
        prefs = new AppPreferences(this);
        alarmStore = new AlarmStore(this);
        workoutStore = new DatabaseHelper(this);
        weightDatabase = new WeightDatabase(this);
        // Brings the weight database in from the app's assets before any screen uses it.
        weightDatabase.copyDatabaseFromAssets(this);
        alarms.addAll(alarmStore.getAll());
        // With nothing saved yet, the label reads "0h : 0m" until onResume's first-run step
        // replaces it.
        timeNotificationText.setText(prefs.getInt("hod", 0) + "h : " + prefs.getInt("mini", 0) + "m");
        exerciseIntent = new Intent(MainActivity.this, ExerciesActivity.class);
        nutritionIntent = new Intent(MainActivity.this, NutritionActivity.class);
        initWeekViews();
        sharedPrefs = getSharedPreferences(
                "com.mycompany.myAppName", Context.MODE_PRIVATE);
        highlightToday();
        // A stored age of 0 means no age has been entered yet, and the dialog opens. The dialog
        // only runs its handler after onCreate returns, so the extras set below come first and a
        // later OK overwrites them.
        age = prefs.getInt("age", 0);
        if (age == 0) {
            showAgeDialog();
        } else {
            ageText.setText(age + "");
        }

        // Ages 19 and over get keyadapter 2 and keyget 1; any other age gets keyget 0 and keyadapter
        // 1.
        if (age > 18) {
            exerciseIntent.putExtra("keyadapter", 2);
            exerciseIntent.putExtra("keyget", 1);
        } else if (age < 19) {
            exerciseIntent.putExtra("keyget", 0);
            exerciseIntent.putExtra("keyadapter", 1);
        }

        loadAlarmsReceiver = new LoadAlarmsReceiver(this);
        // Listens on the local broadcast bus for LoadAlarmsService.ACTION_COMPLETE; prepareAlarm
        // starts that service, and the receiver passes the results to onAlarmsLoaded.
        LocalBroadcastManager.getInstance(this).registerReceiver(loadAlarmsReceiver, new IntentFilter(LoadAlarmsService.ACTION_COMPLETE));
        // Loads one native ad into each of the two template views in the layout.
        nativeAdLoader = new AdHelper(getBaseContext(), this);
        nativeAdLoader.loadNativeAd(R.id.my_template);
        nativeAdLoader.loadNativeAd(R.id.my_template2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loadAlarmsReceiver);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // A grant does nothing here. A denial, or an empty result from a cancelled request,
            // shows the storage toast.
            case 112: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "The app was not allowed to write in your storage", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The flag defaults to true, so the first resume after install schedules an 8:15 reminder
        // through saveAlarmTime. The label set at the next line is the same text saveAlarmTime
        // already wrote.
        if (sharedPrefs.getBoolean("firstrun", true)) {
            saveAlarmTime(8, 15);
            timeNotificationText.setText(8 + "h : " + 15 + "m");
            // commit writes the flag synchronously; it is set only after the alarm has been saved,
            // so the default is not applied again on later resumes.
            sharedPrefs.edit().putBoolean("firstrun", false).commit();
        }
        // Runs on every resume, so history that another screen adds appears when the user comes
        // back here.
        showHistory();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
