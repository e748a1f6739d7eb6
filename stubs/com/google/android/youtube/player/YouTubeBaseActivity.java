// Stand-in for the YouTube Android player API (com.google.android.youtube.player), which no
// registry serves. It needs the YouTube app's player service, which is not here, so a player view
// reports SERVICE_MISSING to its listener.
package com.google.android.youtube.player;

import android.app.Activity;

/** The activity base that hosts a {@link YouTubePlayerView}. */
public class YouTubeBaseActivity extends Activity {
}
