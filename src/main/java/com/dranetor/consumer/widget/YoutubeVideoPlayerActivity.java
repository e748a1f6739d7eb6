/*
 * Plays one YouTube video in a title-less activity. onCreate reads the video URL from the intent
 * extras and starts the player view with this activity as its listener. On success,
 * onInitializationSuccess pulls the video ID out of that URL and loads it. On failure,
 * onInitializationFailure shows a long "no data" toast.
 */
package com.dranetor.consumer.widget;

import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class YoutubeVideoPlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private String mUrl;

    public YoutubeVideoPlayerActivity() {
        new LinkedHashMap();
    }

    /**
     * Returns the text after "v=" up to whitespace, '&' or '#'. Otherwise it returns the rest of
     * the string after the last "/" found, or null when neither is present.
     */
    private final String extractVideoId(String str) {
        // The query-parameter form wins, so "watch?v=abc123&t=5" yields "abc123", stopping at the
        // '&'.
        Matcher matcher = Pattern.compile("v=([^\\s&#]*)", Pattern.MULTILINE).matcher(str);
        if (matcher.find()) {
            return matcher.group(1);
        }
        // A path form such as "videos/abc123" yields "abc123"; an empty mUrl has neither "v=" nor
        // "/" and so returns null.
        if (kotlin.text.StringsKt.lastIndexOf(str, "/", str.length() - 1, false) > -1) {
            return str.substring(kotlin.text.StringsKt.lastIndexOf(str, "/", str.length() - 1, false) + 1);
        }
        return null;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youtubePlayer, boolean wasRestored) {
        // A restored player keeps its earlier state, so the video is loaded only on a fresh
        // initialization.
        if (!wasRestored && youtubePlayer != null) {
            youtubePlayer.loadVideo(extractVideoId(this.mUrl));
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        UIExtensionsKt.showToast(R.string.msg_err_no_data, Toast.LENGTH_LONG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView adds content.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        Bundle extras = getIntent().getExtras();
        String string;
        // A missing extras bundle or key leaves mUrl as an empty string rather than null.
        if (extras != null && (string = extras.getString("INTENT_KEY_VIDEO_ID")) != null) {
            this.mUrl = string;
        } else {
            this.mUrl = "";
        }
        ((YouTubePlayerView) findViewById(R.id.view_youtube_viewer)).initialize("YOUR_YOUTUBE_API_KEY", this);
    }
}
