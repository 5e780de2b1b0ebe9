package com.teldania.heightstretching.UI;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.teldania.heightstretching.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Plays an exercise as a looping frame animation built from the images in an asset folder, with
 * looping background music.
 */
public class OneExerciesStartActivity extends AppCompatActivity {
    // khởi tạo 1 ảnh để lưu khung hình bài tập, add liên tục vào danh sách để tạo thành bài tập
    private Drawable currentFrame;

    private android.graphics.drawable.AnimationDrawable animation;
    // khởi tạo nhạc nền
    private MediaPlayer musicPlayer;
    // tên, path của bài tập
    private String name, path;
    // số lần/thời gian lặp lại của bài tập
    private int times;
    // Biến liên kết các view trong layout
    private ImageView muteButton, image;
    private ArrayList<Drawable> ArrayAnimation = new ArrayList<>();
    private ArrayList<android.graphics.drawable.AnimationDrawable> list = new ArrayList<>();
    private TextView name_exercies;
    // Bật tắt âm thanh
    private boolean isMute = false;
    com.teldania.heightstretching.ads.AdHelper adHelper;

    // Hàm bật nhạc nền bài tập
    private void backgroundMusic() {
        // Tạo một đối tượng Mediaplayer
        musicPlayer = MediaPlayer.create(OneExerciesStartActivity.this, R.raw.backgroundmusic);
        // Gắn cho nó kiểu âm thanh của đa phương tiện
        musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Lặp bài nhạc nền liên tục
        musicPlayer.setLooping(true);
        musicPlayer.start();
    }
    // Ánh xạ View
    private void initViews() {
       name_exercies = findViewById(R.id.txt_repeat_one);
        image = findViewById(R.id.img_start_exercies_one);
        muteButton = findViewById(R.id.btn_rings_day);
        // Xử lý sự kiện khi bấm nút mute nhạc
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nếu đang bật nhạc thì tắt nhạc
                if(isMute == false) {
                    musicPlayer.pause();
                    muteButton.setImageResource(R.drawable.nomute);
                    isMute = true;
                // Nếu đang tắt nhạc thì bật lại nhạc
                } else if (isMute == true) {
                    musicPlayer.start();
                    muteButton.setImageResource(R.drawable.mute);
                    isMute = false;
                }

            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               OneExerciesStartActivity.this.finish();
            }
        });
    }

    /**
     * Rebuilds the single animation from the files in path. Files whose base name is "icon" are
     * skipped, and each other file becomes an 800 ms frame in the order list() returns them.
     */
    public void loadFrames(int fps, int qua) throws IOException
    {   list.clear();
        // Xoá toàn bộ khung ảnh kết thúc bài tập và memory
        image.clearAnimation();
        ArrayAnimation.clear();
        // Add khung hình vào container là AnimationDrawable
        android.graphics.drawable.AnimationDrawable frameAnimation = new android.graphics.drawable.AnimationDrawable();
        String [] assetNames = getAssets().list(path);
        // Duyệt qua tất cả các file để đọc liên tục
        for(int i = 0; i < assetNames.length; i++) {
            ArrayList<String> listEx = new ArrayList<>();
            // listEx là một mảng chứa tên ảnh
            listEx.clear();
            // Add tên ảnh từ từng file vào mảng của mảng
            listEx.add(assetNames[i]);
            String[] out = assetNames[i].split("\\.");
            out[0] = out[0].trim();
            if(!out[0].equals("icon")) {
                InputStream frame = getAssets().open(path + "/" + assetNames[i]);
                currentFrame = Drawable.createFromStream(frame, null);
                frame.close();
                frameAnimation.addFrame(currentFrame, 800);
                ArrayAnimation.add(currentFrame);
            }
        }
        // Đẩy chúng vào mảng container
        list.add(frameAnimation);
        // With one frame, times is shown as seconds, such as "30s Name". With more frames it is a
        // repeat count, such as "x10 Name". When times is 0, only the name is shown.
        if(ArrayAnimation.size() == 1) {
            if(times != 0) {
                name_exercies.setText(times + "s " + name);
            } else {
                name_exercies.setText("" + name);
            }
        } else {
            if(times != 0) {
                name_exercies.setText("x" +times + " " + name);
            } else {
                name_exercies.setText("" + name);
            }
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_exercies_start);
        // Lấy dữ liệu bài tập từ intent
        Intent i = getIntent();
        path = i.getStringExtra("path");
        name = i.getStringExtra("name");
        times = i.getIntExtra("repeat", 0);

        // Bật nhạc nền, ánh xạ view
        backgroundMusic();
        initViews();
        try {
            loadFrames(0, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        animation = list.get(0);
        // Cho animation lặp liên tục
        animation.setOneShot(false);
        image.setBackgroundDrawable(animation);
        // gọi hàm kích hoạt animation
        animation.start();

        // Load quảng cáo
        adHelper = new com.teldania.heightstretching.ads.AdHelper(getBaseContext(), OneExerciesStartActivity.this);
        adHelper.loadNativeAd(R.id.my_template);
    }

    // Xử lí 2 sự kiện pause và resume âm thanh tuỳ thuộc vào vòng đời của nó.
    @Override
    protected void onPause() {
        // Leaving the screen pauses the music and marks it muted so the icon matches.
        super.onPause();
        if(musicPlayer != null) {
            musicPlayer.pause();
            muteButton.setImageResource(R.drawable.nomute);
            isMute = true;
        }

    }

    @Override
    protected void onResume() {
        // Returning to the screen always restarts the music, even if the user had muted it before.
        super.onResume();
        if(musicPlayer != null) {
            musicPlayer.start();
            muteButton.setImageResource(R.drawable.mute);
            isMute = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (musicPlayer != null) {
            musicPlayer.release();
        }
    }
}
