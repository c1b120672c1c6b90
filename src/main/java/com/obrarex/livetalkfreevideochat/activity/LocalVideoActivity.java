/*
 * Plays the video at Constant.videoPath full screen. When playback ends, it opens
 * AfterCallActivity with the video's length formatted as the call duration, then finishes itself.
 */
package com.obrarex.livetalkfreevideochat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.VideoView;

import com.obrarex.livetalkfreevideochat.R;
import com.obrarex.livetalkfreevideochat.utils.Constant;

/**
 * Plays the local video that stands in for a stranger when nobody came in time; when it ends,
 * the after-call screen follows as after a call.
 */
public class LocalVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);

        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(Constant.videoPath);
        videoView.setOnCompletionListener(mediaPlayer -> {
            Intent intent = new Intent(this, AfterCallActivity.class);
            // getDuration() is in milliseconds and formatElapsedTime takes seconds: 95000 ms
            // becomes 95 s, which is shown as "01:35".
            intent.putExtra("callDuration", DateUtils.formatElapsedTime(videoView.getDuration() / 1000));
            startActivity(intent);
            // Finishing here removes this screen from the back stack, so Back from the after-call
            // screen does not return to the video.
            finish();
        });
        videoView.start();
    }
}
