/*
 * Shows a rest screen before the next exercise, with its name, its icon, a countdown and a native
 * ad. onCreate sets the end time to 90 seconds after CountdownTimer.now() and loads the exercise
 * at the "nextint" index. onResume obtains a timer that counts toward that end time, and onPause
 * and onStop stop it. The countdown finishing and a tap on completeText both set result code 11
 * and close the screen; the back key does nothing.
 */
package com.teldania.heightstretching.UI;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import com.teldania.heightstretching.R;
import com.teldania.heightstretching.timer.CountdownTimer;
import com.teldania.heightstretching.timer.TimerCallbacks;
import com.teldania.heightstretching.ads.AdHelper;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class PauseActivity extends AppCompatActivity implements TimerCallbacks.TickListener {
    /**
     * Grows by 1000 on each tick, whatever the tick interval.
     */
    private long elapsedMillis = 0;
    /**
     * Set once in onCreate and passed again to the timer on every resume.
     */
    private long endTimeMillis;
    private String exerciseName;
    private TextView nameText;
    private int nextIndex;
    private ImageView animationImage;
    private TextView completeText;
    private TextView countdownText;
    private CountdownTimer timer;

    /**
     * Index 0 to 20 picks ex_1 to ex_21; for example, 4 gives ex_5. Any other index keeps the last
     * exerciseName, null on first use, and still shows it.
     */
    private void showExerciseName(int index) {
        if (index + 1 == 1) {
            this.exerciseName = getString(R.string.ex_1);
        } else if (index + 1 == 2) {
            this.exerciseName = getString(R.string.ex_2);
        } else if (index + 1 == 3) {
            this.exerciseName = getString(R.string.ex_3);
        } else if (index + 1 == 4) {
            this.exerciseName = getString(R.string.ex_4);
        } else if (index + 1 == 5) {
            this.exerciseName = getString(R.string.ex_5);
        } else if (index + 1 == 6) {
            this.exerciseName = getString(R.string.ex_6);
        } else if (index + 1 == 7) {
            this.exerciseName = getString(R.string.ex_7);
        } else if (index + 1 == 8) {
            this.exerciseName = getString(R.string.ex_8);
        } else if (index + 1 == 9) {
            this.exerciseName = getString(R.string.ex_9);
        } else if (index + 1 == 10) {
            this.exerciseName = getString(R.string.ex_10);
        } else if (index + 1 == 11) {
            this.exerciseName = getString(R.string.ex_11);
        } else if (index + 1 == 12) {
            this.exerciseName = getString(R.string.ex_12);
        } else if (index + 1 == 13) {
            this.exerciseName = getString(R.string.ex_13);
        } else if (index + 1 == 14) {
            this.exerciseName = getString(R.string.ex_14);
        } else if (index + 1 == 15) {
            this.exerciseName = getString(R.string.ex_15);
        } else if (index + 1 == 16) {
            this.exerciseName = getString(R.string.ex_16);
        } else if (index + 1 == 17) {
            this.exerciseName = getString(R.string.ex_17);
        } else if (index + 1 == 18) {
            this.exerciseName = getString(R.string.ex_18);
        } else if (index + 1 == 19) {
            this.exerciseName = getString(R.string.ex_19);
        } else if (index + 1 == 20) {
            this.exerciseName = getString(R.string.ex_20);
        } else if (index + 1 == 21) {
            this.exerciseName = getString(R.string.ex_21);
        } else {
            this.nameText.setText(this.exerciseName);
            return;
        }
        this.nameText.setText(this.exerciseName);
    }

    /**
     * For example, position 3 shows the name ex_4 with the icon from folder imgdata/3.
     */
    private void loadAnimation(int position) throws JSONException, IOException {
        InputStream ims = null;
        showExerciseName(position);
        try {
            ims = getAssets().open("imgdata/" + position + "/icon.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Glide.with(this).load(Drawable.createFromStream(ims, null)).into(this.animationImage);
        // An IOException from close propagates to onCreate, which logs it.
        if (ims != null) ims.close();
    }

    private void loadAd() {
        AdHelper ads = new AdHelper(this.getBaseContext(), this);
        ads.loadNativeAd(R.id.my_template);
    }

    @Override
    public void onTick(View v, long millisUntilFinished) {
        // Shows hours (mod 24), minutes and seconds without zero padding: 65000 ms shows "0:1:5"
        // and 3723000 ms shows "1:2:3".
        this.countdownText.setText(String.format("%d:%d:%d", (int) ((millisUntilFinished / 3600000) % 24), (int) ((millisUntilFinished / 60000) % 60), ((int) (millisUntilFinished / 1000)) % 60));
        this.elapsedMillis += 1000;
    }

    /**
     * The empty override ignores the back key, so the screen closes only through completeText or
     * the timer finishing.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pause);
        loadAd();
        this.animationImage = findViewById(R.id.img_animation_pause);
        this.nameText = findViewById(R.id.txt_name_animation_pause);
        TextView textTitle = findViewById(R.id.txt_titleboqua);
        this.completeText = findViewById(R.id.txt_boqua);
        this.countdownText = findViewById(R.id.count_down);
        // 90000 ms gives a 90-second rest.
        this.endTimeMillis = CountdownTimer.now() + 90000;
        // Defaults to 0 when the extra is absent.
        this.nextIndex = getIntent().getIntExtra("nextint", 0);
        try {
            loadAnimation(this.nextIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        this.completeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent completeIntent = new Intent();
                // Sends the same result code 11 as onFinish, so the caller gets the same result
                // whether the rest was cut short or ran out.
                PauseActivity.this.setResult(11, completeIntent);
                PauseActivity.this.finish();
            }
        });
    }

    @Override
    public void onFinish(View v) {
        Intent closeIntent = new Intent();
        setResult(11, closeIntent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.timer.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A timer is obtained on each resume and stopped in onPause and onStop; the field is null
        // until the first onResume.
        this.timer = CountdownTimer.obtain();
        this.timer.start(this.countdownText, this.endTimeMillis, 1000, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.timer.stop();
    }
}
