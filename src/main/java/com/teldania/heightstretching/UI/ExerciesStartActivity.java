/*
 * Runs a workout of several exercises that the launching intent supplies, showing each one as a
 * looping frame animation built from asset images, with an "N/total" counter, a repeat or hold
 * label, a video link and looping background music. The user moves between exercises with the next
 * and back buttons, or with the done button, which opens PauseActivity for request code 11 and
 * advances when it returns. The fields currentIndex, exerciseCounter and progressCount are moved
 * together as shared cursors over the exerciseDays and exerciseIds lists. At the last exercise a
 * completion dialog marks the day in ProgressTracker, moves the stored start position forward, can
 * add a dated entry to a Gson-encoded history list in preferences, and finishes with result 114.
 * onCreate has to read the intent extras and bind the views before it starts the first exercise,
 * because that step uses both.
 */
package com.teldania.heightstretching.UI;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import com.google.android.ads.nativetemplates.TemplateView;
import com.teldania.heightstretching.R;
import com.teldania.heightstretching.f.DrawableWrapper;
import com.teldania.heightstretching.f.ItemGroup;
import com.teldania.heightstretching.f.TitledEntry;
import com.teldania.heightstretching.ads.AdHelper;
import com.teldania.heightstretching.prefs.AppPreferences;
import com.teldania.heightstretching.helper.ProgressTracker;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

public class  ExerciesStartActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView exerciseImage, playVideoButton, pauseAnimationImage, muteButton;
    private TextView totalText, nameText, repeatText, repeatNewText, weekText, skipText, pauseNameText;
    private RelativeLayout backButton, nextButton, doneButton;
    /**
     * Index into exerciseDays and exerciseIds of the exercise on screen. next, back and the pause
     * result move it, and it never leaves 0..size-1.
     */
    private int currentIndex = 0;
    private Drawable currentFrame;
    /**
     * Set to 1 in onCreate before the first showExercise call, then moved in step with
     * currentIndex, so it stays one ahead and points at the upcoming exercise. The done button
     * uses it to pick the next id for the pause screen.
     */
    private int exerciseCounter = 0;
    /**
     * Starts at 1 and follows currentIndex + 1 on next and back. The done button raises it before
     * the pause screen returns, and the completion dialog opens only when it equals the exercise
     * count.
     */
    private int progressCount = 1;
    /**
     * Read from the "key" extra. Values 1, 2 and 3 choose a start step of 1, 29 or 57, and any
     * other value leaves the stored position unchanged.
     */
    private int programType;
    /**
     * Read from the "posison" extra. It is shown as "Day" plus position + 1, goes into the
     * markDone key, and is advanced by the program step when the workout completes.
     */
    private int position;
    private AppPreferences prefStore;
    /**
     * Read from the "keyadapter" extra. The value 15 shows the passed name instead of the week
     * line. The values 1 and 2 choose whether the "start" or the "start2" preference receives the
     * new position.
     */
    private int adapterKey;
    private String pushKey;
    private boolean muted = false;
    /**
     * Holds either a full YouTube watch URL or the "xxx" marker. loadVideoUrl sets it, and the
     * play button reads it.
     */
    private String videoUrl;
    private AnimationDrawable currentAnimation;
    /**
     * Each entry's subtitle names the asset folder that holds its frames, its title is the label,
     * and its id is the repeat count or hold time. Entries line up by index with exerciseIds.
     */
    private ArrayList<TitledEntry> exerciseDays = new ArrayList<>();
    /**
     * Rebuilt on every showExercise call with one icon per exercise id, in the same order as
     * exerciseIds.
     */
    private ArrayList<DrawableWrapper> icons = new ArrayList<>();
    private ArrayList<Integer> exerciseIds = new ArrayList<>();
    /**
     * Drawables of the current animation only, cleared on every load. Its size decides between the
     * hold label and the repeat label.
     */
    private ArrayList<Drawable> frames = new ArrayList<>();
    /**
     * Holds at most the one animation built by the last loadAnimation call, so callers always read
     * index 0.
     */
    private ArrayList<AnimationDrawable> animations;
    private MediaPlayer backgroundMusic, cheerPlayer;
    AdHelper adLoader;

    /**
     * Called once, from startFirstExercise. The looping player plays until onPause, the mute
     * button or completion stops it, and onDestroy releases it.
     */
    private void startBackgroundMusic(){
        backgroundMusic = MediaPlayer.create(this, R.raw.backgroundmusic);
        backgroundMusic.setLooping(true);
        backgroundMusic.start();
    }

    private void playCheerSound(){
        cheerPlayer = MediaPlayer.create(this, R.raw.td_cheer);
        // Released when it ends, so the cheer still plays out after the screen has closed.
        cheerPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        cheerPlayer.start();
    }

    private void bindViews(){
        nameText = findViewById(R.id.name_ex);
        totalText = findViewById(R.id.txt_total_exercies);
        muteButton = findViewById(R.id.btn_rings);
        exerciseImage = findViewById(R.id.img_start_exercies);
        backButton = findViewById(R.id.back_exercies);
        doneButton = findViewById(R.id.btn_done_exercies);
        playVideoButton = findViewById(R.id.btn_play_video);
        nextButton = findViewById(R.id.next_exercies);
        repeatText = findViewById(R.id.txt_repeat);
        repeatNewText = findViewById(R.id.txt_repeatNew);
        pauseAnimationImage = findViewById(R.id.img_animation_pause);
        pauseNameText = findViewById(R.id.txt_name_animation_pause);
        skipText = findViewById(R.id.txtSkip);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        playVideoButton.setOnClickListener(this);
        weekText = findViewById(R.id.week);
    }

    /**
     * Stores its result in videoUrl rather than returning it. Example: id 4 becomes 5 and reads
     * R.string.v_5. Only ids 0 to 20 have a matching resource.
     */
    private void loadVideoUrl(int exerciseId){
        String videoId = null;
        // exercise ids start at 0, the video resources at v_1
        exerciseId = exerciseId + 1;
        if (exerciseId == 1) {
            videoId = getString(R.string.v_1);
        } else if (exerciseId == 2) {
            videoId = getString(R.string.v_2);
        } else if (exerciseId == 3) {
            videoId = getString(R.string.v_3);
        } else if (exerciseId == 4) {
            videoId = getString(R.string.v_4);
        } else if (exerciseId == 5) {
            videoId = getString(R.string.v_5);
        } else if (exerciseId == 6) {
            videoId = getString(R.string.v_6);
        } else if (exerciseId == 7) {
            videoId = getString(R.string.v_7);
        } else if (exerciseId == 8) {
            videoId = getString(R.string.v_8);
        } else if (exerciseId == 9) {
            videoId = getString(R.string.v_9);
        } else if (exerciseId == 10) {
            videoId = getString(R.string.v_10);
        } else if (exerciseId == 11) {
            videoId = getString(R.string.v_11);
        } else if (exerciseId == 12){
            videoId = getString(R.string.v_12);
        } else if (exerciseId == 13 ){
            videoId = getString(R.string.v_13);
        } else if (exerciseId == 14) {
            videoId = getString(R.string.v_14);
        } else if (exerciseId == 15) {
            videoId = getString(R.string.v_15);
        } else if (exerciseId == 16){
            videoId = getString(R.string.v_16);
        } else if (exerciseId == 17) {
            videoId = getString(R.string.v_17);
        } else if (exerciseId == 18) {
            videoId = getString(R.string.v_18);
        } else if (exerciseId == 19) {
            videoId = getString(R.string.v_19);
        } else if (exerciseId == 20){
            videoId = getString(R.string.v_20);
        } else if (exerciseId == 21) {
            videoId = getString(R.string.v_21);
        }

        // The "xxx" marker means the exercise has no video; the play button checks for the same
        // marker.
        if(!videoId.equals("xxx"))
            videoUrl = "https://www.youtube.com/watch?v=" + videoId;
        else
            videoUrl = "xxx";
    }

    /**
     * Returns an empty string for any id outside 0 to 20. Example: id 0 becomes 1 and returns
     * R.string.ex_1.
     */
    private String getExerciseName(int exerciseId){
        String exerciseName = "";
        // exercise ids start at 0, the name resources at ex_1
        int number = exerciseId + 1;
        if (number == 1) {
            exerciseName = getString(R.string.ex_1);
        } else if (number == 2) {
            exerciseName = getString(R.string.ex_2);
        } else if (number == 3) {
            exerciseName = getString(R.string.ex_3);
        } else if (number == 4) {
            exerciseName = getString(R.string.ex_4);
        } else if (number == 5) {
            exerciseName = getString(R.string.ex_5);
        } else if (number == 6) {
            exerciseName = getString(R.string.ex_6);
        } else if (number == 7) {
            exerciseName = getString(R.string.ex_7);
        } else if (number == 8) {
            exerciseName = getString(R.string.ex_8);
        } else if (number == 9) {
            exerciseName = getString(R.string.ex_9);
        } else if (number == 10) {
            exerciseName = getString(R.string.ex_10);
        } else if (number == 11) {
            exerciseName = getString(R.string.ex_11);
        } else if (number == 12) {
            exerciseName = getString(R.string.ex_12);
        } else if (number == 13) {
            exerciseName = getString(R.string.ex_13);
        } else if (number == 14) {
            exerciseName = getString(R.string.ex_14);
        } else if (number == 15) {
            exerciseName = getString(R.string.ex_15);
        } else if (number == 16) {
           exerciseName = getString(R.string.ex_16);
        } else if (number == 17) {
           exerciseName = getString(R.string.ex_17);
        } else if (number == 18) {
            exerciseName = getString(R.string.ex_18);
        } else if (number == 19) {
            exerciseName = getString(R.string.ex_19);
        } else if (number == 20) {
            exerciseName = getString(R.string.ex_20);
        } else if (number == 21) {
           exerciseName = getString(R.string.ex_21);
        }

        return exerciseName;
    }

    /**
     * Fills the preview of the exercise at index show, which callers pass as exerciseCounter, the
     * upcoming one. Within the list it shows the skip label and loads that entry's name and icon.
     * Past the end it hides the skip label. Example: with 3 exercises, show 2 loads the last entry
     * and show 3 only hides the label. Asset errors are printed and otherwise ignored.
     */
    private void showExercise(int show){
        if ( show <= exerciseDays.size() - 1) {
            setSkipHidden(false);
            try {
                loadExerciseIcons(show);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        else if ( show >= exerciseDays.size() - 1)
            setSkipHidden(true);
    }

    /**
     * Must run first in onCreate, because it creates prefStore and the animations list and fills
     * the exercise lists that every later step indexes. The two list extras are cast without a
     * check, so the caller has to put ArrayLists of the matching element types.
     */
    private void readIntentExtras(){
        adapterKey = getIntent().getIntExtra("keyadapter", 0);
        prefStore = new AppPreferences(this);
        animations = new ArrayList<>();
        Intent intent = getIntent();
        programType = getIntent().getIntExtra("key",0);
        exerciseDays = (ArrayList<TitledEntry>)intent.getSerializableExtra("arr_day");
        exerciseIds = (ArrayList<Integer>) intent.getSerializableExtra("arr_ex");
        pushKey = getIntent().getStringExtra("push");
        position = getIntent().getIntExtra("posison", 0);
    }

    /**
     * Formats the current day as year, month and day joined by hyphens, in the default locale.
     * recordToday matches history groups by comparing their titles with this exact string.
     */
    public static String getToday(){
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Date currentDate = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(currentDate);
    }

    /**
     * Builds one icon for every exercise id from "imgdata/<id>/icon.png" in the assets. If a file
     * fails to open, the stream stays null and the error is printed. Only the icon at index
     * position is then shown through Glide, together with that entry's title. position indexes
     * exerciseDays and the rebuilt icons list alike, so it must be below both sizes.
     */
    private void loadExerciseIcons(int position) throws JSONException, IOException{
        String exName = null;
        InputStream inputStream;
        icons.clear();
        pauseNameText.setText(exerciseDays.get(position).getTitle());
        for (int i = 0; i < exerciseIds.size(); i++) {
            int id = exerciseIds.get(i);
            exName = getExerciseName(id);           // retrieve the corresponding name

            // Now get icon image from file
            try {
                inputStream = getAssets().open("imgdata/" + exerciseIds.get(i) + "/icon.png");
            } catch (IOException e) {
                inputStream = null;
                e.printStackTrace();
            }
            Drawable image = Drawable.createFromStream(inputStream, null);
            // The stream is closed after the drawable is decoded. A file that failed to open left
            // it null, so that case skips the close.
            if (inputStream != null) inputStream.close();
            icons.add(new DrawableWrapper(image));
        }
        Glide.with(this).load(icons.get(position).getIcon()).into(pauseAnimationImage);
    }



    /**
     * INVISIBLE hides the label but keeps its space in the layout, so the layout does not shift.
     */
    private void setSkipHidden(boolean hidden){
           skipText.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Shows exercise 0: it builds and loops its animation, sets its video link, starts the music
     * and chooses the header. Example: a position of 4 shows "Day5" after the stored "week" string
     * and " , ".
     */
    private void startFirstExercise(){
        try {
            loadAnimation(currentIndex, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        currentAnimation = animations.get(0);
        // setOneShot(false) makes the frames repeat until another exercise replaces the animation.
        currentAnimation.setOneShot(false);
        exerciseImage.setBackgroundDrawable(currentAnimation);
        currentAnimation.start();

        loadVideoUrl( exerciseIds.get(0));

        startBackgroundMusic();

        if(adapterKey != 15) {
            nameText.setVisibility(View.GONE);
            weekText.setVisibility(View.VISIBLE);
        }
        else {
            nameText.setVisibility(View.VISIBLE);
            weekText.setVisibility(View.INVISIBLE);
            nameText.setText(getIntent().getStringExtra("name"));
        }

        weekText.setText(prefStore.getString("week")+ " , " + "Day" + (position + 1));
    }

    private void doNothing(){

    }

    /**
     * Adds title to today's history group. Each getHistory call decodes the whole stored list
     * again. The first group whose title equals today's date gets the title appended and is
     * written back at the same index. If no group matches, or history is empty, a new group for
     * today is appended. Example: today's group holds ["3"], and recordToday("4") stores ["3","4"]
     * in its place.
     */
    public void recordToday(String title){

        if (getHistory().size() > 0) {
            boolean found = false;
            for(int i = 0; i < getHistory().size();i++) {
                if (getHistory().get(i).getTitle().equals((getToday()))) {
                    ItemGroup itemGroup = new ItemGroup();
                    itemGroup.setTitle(getHistory().get(i).getTitle());
                    itemGroup.setItems(getHistory().get(i).getItems());
                    itemGroup.getItems().add(title);
                    replaceHistory(i, itemGroup);
                    found = true;
                    break;
                }
            }
            if (!found) {
                ArrayList<String> groupItems = new ArrayList<String>();
                groupItems.add(title);
                ItemGroup group = new ItemGroup();
                group.setTitle(getToday());
                group.setItems(groupItems);

                appendHistory(group);
            }

        } else {
            ArrayList<String> groupItems = new ArrayList<String>();
            groupItems.add(title);
            ItemGroup group = new ItemGroup();
            group.setTitle(getToday());
            group.setItems(groupItems);
            appendHistory(group);

        }
    }

    /**
     * Decodes every JSON string of the "history" preference list into an ItemGroup, keeping the
     * stored order. Because the order is kept, an index here is also a valid index for
     * replaceHistory.
     */
    public ArrayList<ItemGroup> getHistory() {
        ArrayList<ItemGroup> history = new ArrayList<>();
        Gson jsonConverter = new Gson();
        ArrayList<String> jsons = this.prefStore.getList("history");
        for (int i = 0; i<jsons.size(); i++){
            history.add(jsonConverter.fromJson(jsons.get(i), ItemGroup.class));
        }
        return history;
    }

    /**
     * Clears the previous animation and frames, then lists the asset folder named by the entry's
     * subtitle. Each file whose name before the first dot, trimmed, is not "icon" becomes an 800
     * ms frame, in the order the listing returns. Example: a folder with icon.png, 1.png and 2.png
     * gives two frames and the "x N" label. The counter shows index + 1 over the count, so index 2
     * of 5 reads "3/5". IOException from listing or opening files reaches the caller.
     */
    public void loadAnimation(int index, int numberOfFrames) throws IOException {
        InputStream inputStream;
        // Clearing here keeps the new animation at index 0, where every caller reads it.
        this.animations.clear();
        this.exerciseImage.clearAnimation();
        frames.clear();
        AnimationDrawable animation = new AnimationDrawable();
        String[] assets = getAssets().list(exerciseDays.get(index).getSubtitle());

        for(int i = 0; i < assets.length; i++){
            ArrayList<String> temp = new ArrayList<>();
            temp.clear();
            temp.add(assets[i]);
            String[] name = assets[i].split("\\.");
            name[0] = name[0].trim();

            if(!name[0].equals("icon")){
                inputStream = getAssets().open(exerciseDays.get(index).getSubtitle() + "/" + assets[i]);
                currentFrame = Drawable.createFromStream(inputStream, null);
                inputStream.close();
                animation.addFrame(currentFrame, 800);
                frames.add(currentFrame);
            }
        }

        this.animations.add(animation);

        // A single frame is treated as a timed hold and shows the id with an "s" suffix. Two or
        // more frames show it as a repeat count, "x N".
        if(frames.size() == 1){
            repeatText.setText(exerciseDays.get(index).getTitle());
            repeatNewText.setText(exerciseDays.get(index).getId() + "s " );
        } else {
            repeatText.setText(exerciseDays.get(index).getTitle());
            repeatNewText.setText("x " + exerciseDays.get(index).getId());
        }

       totalText.setText( (index + 1) + "/"+ exerciseDays.size());
    }

    public void appendHistory(ItemGroup itemGroup) {
        String json = new Gson().toJson(itemGroup);
        ArrayList<String> list = this.prefStore.getList("history");
        list.add(json);
        this.prefStore.putList("history", list);
    }


    public void replaceHistory(int index, ItemGroup itemGroup) {
        String json = new Gson().toJson(itemGroup);
        ArrayList<String> list = this.prefStore.getList("history");
        list.set(index, json);
        this.prefStore.putList("history", list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 11) {
            // If exercises remain, it advances currentIndex and exerciseCounter together and
            // reloads the video, the animation and the preview. At the last exercise it shows the
            // completion dialog.
            if (currentIndex < exerciseDays.size() - 1) {
                currentIndex ++;
                try{
                    loadVideoUrl( exerciseIds.get(currentIndex));
                    loadAnimation(currentIndex, 0);
                    currentAnimation = animations.get(0);
                    currentAnimation.setOneShot(false);
                    exerciseImage.setBackgroundDrawable(currentAnimation);
                    currentAnimation.start();
                    showExercise(++exerciseCounter);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            else  if (currentIndex == exerciseDays.size() - 1){
                final Dialog dialog = new Dialog (ExerciesStartActivity.this);
                dialog.setContentView(R.layout.dialog_done_exercies);
                TemplateView template = dialog.findViewById(R.id.my_template);
                adLoader.loadNativeAd(R.id.my_template);
                TextView btnDone = dialog.findViewById(R.id.btn_done_ex_dialog);
                btnDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each program type moves the stored start position by a fixed step: 1, 29
                        // or 57. Example: position 3 under type 2 stores 32. The markDone key is
                        // built from the position before the step.
                        if(programType == 1) {
                            // The key is plain string concatenation. Example: pushKey "w",
                            // position 3 and adapterKey 1 give "w31". It uses position before the
                            // step below changes it.
                            ProgressTracker.getInstance(ExerciesStartActivity.this).markDone(pushKey+position+ adapterKey,true);
                            if(adapterKey == 1){
                                // The assignment inside the argument changes the position field as
                                // well, so the stored value and the field both become the new
                                // position. An adapterKey other than 1 or 2 stores nothing.
                                prefStore.putInt("start",  position = position + 1);
                            } else if (adapterKey == 2){
                                prefStore.putInt("start2", position = position + 1);
                            }
                        } else if (programType == 2){
                            ProgressTracker.getInstance(ExerciesStartActivity.this).markDone(pushKey+position+ adapterKey, true);
                            if(adapterKey == 1){
                                prefStore.putInt("start" , position = position + 29);
                            } else if(adapterKey == 2){
                                prefStore.putInt("start2" , position = position + 29);
                            }
                        }
                        else if (programType == 3){
                            ProgressTracker.getInstance(ExerciesStartActivity.this).markDone(pushKey + position+ adapterKey,true);
                            if(adapterKey == 1){
                                prefStore.putInt("start", position = position + 57);
                            } else if(adapterKey == 2){
                                prefStore.putInt("start2", position = position + 57);
                            }
                        }
                        dialog.dismiss();
                        Intent intent = new Intent();
                        // Returns result code 114 with an empty intent to the caller, then closes
                        // this screen.
                        setResult(114,intent);
                        finish();
                    }
                });
                // Touches outside the dialog do not dismiss it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // Stops the looping music so that only the cheer sound plays on the completion
                // dialog.
                backgroundMusic.stop();
                playCheerSound();

            }

        }
    }

    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog (ExerciesStartActivity.this);
        dialog.setContentView(R.layout.dialog_dismis);
        // The transparent window background lets the dialog layout's own shape show without the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textConfim = dialog.findViewById(R.id.txt_confim);
        TextView textExit = dialog.findViewById(R.id.txt_exit);

        textConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(201, intent);
                dialog.dismiss();
                finish();
            }
        });
        // The exit text only closes the dialog and leaves the workout running.
        textExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // onPause and onResume also set muted and the icon, so returning to the screen
            // restarts the music even after the user paused it here.
            case R.id.btn_rings:
                // Pause or resume the background music
                if (!muted) {
                    backgroundMusic.pause();
                    muteButton.setImageResource(R.drawable.nomute);
                    muted = true;
                } else if (muted) {
                    backgroundMusic.start();
                    muteButton.setImageResource(R.drawable.mute);
                    muted = false;
                }
                break;

            case R.id.btn_done_exercies:
                //prompt to go to next exercise if possible, if not then prompt for user to end exercises.
                if (currentIndex < exerciseDays.size() - 1) {
                    // progressCount moves now, while currentIndex moves only when PauseActivity
                    // returns to onActivityResult.
                    progressCount++;

                    Intent pauseIntent = new Intent(ExerciesStartActivity.this ,PauseActivity.class);
                    // exerciseCounter is one ahead of currentIndex, so this passes the id of the
                    // next exercise as "nextint".
                    pauseIntent.putExtra("nextint", exerciseIds.get(exerciseCounter));
                    startActivityForResult(pauseIntent,11);

                } else if(progressCount == exerciseDays.size()) {
                    final Dialog dialog = new Dialog (ExerciesStartActivity.this);
                    dialog.setContentView(R.layout.dialog_done_exercies);
                    ImageView backgroundDialog = dialog.findViewById(R.id.img_dialog_done);
                    Glide.with(this).load(R.drawable.bg_dialog).into(backgroundDialog);
                    TextView btnDone = dialog.findViewById(R.id.btn_done_ex_dialog);
                    TemplateView my_template = dialog.findViewById(R.id.my_template);

                    btnDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(programType == 1) {
                                // The history title is position plus the step, computed before
                                // position changes. Example: position 3 under type 2 records "32",
                                // marks "…3…", then stores 32.
                                recordToday(String.valueOf(position + 1));
                                ProgressTracker.getInstance(ExerciesStartActivity.this).markDone(pushKey+position+ adapterKey,true);
                                if(adapterKey == 1){
                                    prefStore.putInt("start",  position = position + 1);
                                } else if (adapterKey == 2){
                                    prefStore.putInt("start2", position = position + 1);
                                }
                            } else if (programType == 2){
                                recordToday(String.valueOf(position + 29));
                                ProgressTracker.getInstance(ExerciesStartActivity.this).markDone(pushKey+position+ adapterKey, true);
                                if(adapterKey == 1){
                                    prefStore.putInt("start" , position = position + 29);
                                } else if(adapterKey == 2){
                                    prefStore.putInt("start2" , position = position + 29);
                                }
                            }
                            else if (programType == 3){
                                recordToday(String.valueOf(position + 57));
                                ProgressTracker.getInstance(ExerciesStartActivity.this).markDone(pushKey + position+ adapterKey,true);
                                if(adapterKey == 1){
                                    prefStore.putInt("start", position = position + 57);
                                } else if(adapterKey == 2){
                                    prefStore.putInt("start2", position = position + 57);
                                }
                            }
                            dialog.dismiss();
                            Intent intent = new Intent();
                            setResult(114,intent);
                            finish();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    backgroundMusic.stop();
                    playCheerSound();

                }

                break;

            //get to YouTube video on how to perform the exercise
            case R.id.btn_play_video:
                // "xxx" is the same marker that loadVideoUrl stores when there is no video. For
                // any other value, the URL opens in whatever app handles ACTION_VIEW.
                if(!videoUrl.equals("xxx")) {
                    Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
                    startActivity(videoIntent);
                }
                else {
                    Toast.makeText(this, getString(R.string.toast), Toast.LENGTH_SHORT).show();
                }
                break;

            // All three cursors move together so that they stay in step. At the last exercise the
            // button does nothing.
            case R.id.next_exercies:
                if (currentIndex < exerciseDays.size() - 1) {
                    currentIndex ++;
                    progressCount ++;
                    exerciseCounter ++;
                    try{
                        loadVideoUrl( exerciseIds.get(currentIndex));
                        loadAnimation(currentIndex, 0);
                        currentAnimation = animations.get(0);
                        currentAnimation.setOneShot(false);
                        exerciseImage.setBackgroundDrawable(currentAnimation);
                        currentAnimation.start();
                        // Shows the preview of the exercise after the new current one, or hides
                        // the skip label if none follows.
                        showExercise(exerciseCounter);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;

            // At the first exercise the button does nothing. Otherwise all three cursors step back
            // one, which keeps exerciseCounter one ahead.
            case R.id.back_exercies:
                if (currentIndex > 0) {
                    currentIndex --;
                    progressCount --;
                    exerciseCounter --;
                    try{
                        loadVideoUrl( exerciseIds.get(currentIndex));
                        loadAnimation(currentIndex, 0);
                        currentAnimation = animations.get(0);
                        currentAnimation.setOneShot(false);
                        exerciseImage.setBackgroundDrawable(currentAnimation);
                        currentAnimation.start();
                        showExercise(exerciseCounter);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercies_start);

        // The order matters: the extras fill the lists and prefStore, the views must exist before
        // the first exercise is drawn, and the first preview uses exerciseCounter raised to 1.
        readIntentExtras();
        bindViews();
        startFirstExercise();
        showExercise(++exerciseCounter);
        doNothing();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (backgroundMusic != null){
            backgroundMusic.pause();
            muteButton.setImageResource(R.drawable.nomute);
            muted = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (backgroundMusic != null){
            backgroundMusic.start();
            muteButton.setImageResource(R.drawable.mute);
            muted = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backgroundMusic != null) {
            backgroundMusic.release();
        }
    }
}
