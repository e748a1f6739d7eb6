// Stand-in for the YouTube Android player API (com.google.android.youtube.player), which no
// registry serves. It needs the YouTube app's player service, which is not here, so a player view
// reports SERVICE_MISSING to its listener.
package com.google.android.youtube.player;

/** A player of YouTube videos. */
public interface YouTubePlayer {

    /** Something that sets up players: the player view. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }

    /** Loads and plays the video of this id. */
    void loadVideo(String videoId);
}
