/*
 * Full-screen activity that plays the video whose URI arrives in the INTENT_KEY_VIDEO_URI extra,
 * in a VideoView with media controls. A progress bar is shown until the player reports it is
 * prepared.
 */
package com.dranetor.consumer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import java.util.LinkedHashMap;

public final class VideoPlayerActivity extends BaseActivity {

    private VideoView mVideoView;

    private ProgressBar mProgressBar;

    public VideoPlayerActivity() {
        new LinkedHashMap<>();
    }

    private final String getVideoUri() {
        return this.getIntent().getStringExtra("INTENT_KEY_VIDEO_URI");
    }

    private final void bindViews() {

        // 進捗状態のビュー
        this.mProgressBar = this.findViewById(R.id.progress_bar);

        // プレイヤービュー
        this.mVideoView = this.findViewById(R.id.video_view);
    }

    private final void setupPlayer() {

        UIExtensionsKt.setVisibility(this.mProgressBar, View.VISIBLE);

        this.mVideoView.setOnPreparedListener(mediaPlayer -> VideoPlayerActivity.onVideoPrepared(VideoPlayerActivity.this, mediaPlayer));
    }

    private static final void onVideoPrepared(VideoPlayerActivity videoPlayerActivity, final MediaPlayer mediaPlayer) {

        UIExtensionsKt.setVisibility(videoPlayerActivity.mProgressBar, View.GONE);
    }

    /**
     * Without the extra nothing is loaded, so no prepared event arrives to hide the progress bar.
     */
    private final void startPlayback() {
        String uri = this.getVideoUri();
        if (uri != null) {
            this.mVideoView.setVideoURI(Uri.parse(uri));
            this.mVideoView.setMediaController(new MediaController(this));
            this.mVideoView.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_video);
        // FLAG_FULLSCREEN hides the status bar while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bindViews();
        // Playback is requested before setupPlayer attaches the prepared listener; the progress
        // bar is hidden only through that listener.
        startPlayback();
        setupPlayer();
    }
}
