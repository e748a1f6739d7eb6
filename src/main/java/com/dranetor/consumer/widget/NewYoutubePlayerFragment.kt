/*
 * Shows no view of its own: when asked for its view it starts the player activity with the stored
 * link and then dismisses itself.
 */
package com.dranetor.consumer.widget

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * Plays a YouTube video: hands the link to YoutubeVideoPlayerActivity and closes itself.
 */
class NewYoutubePlayerFragment : DialogFragment() {

    companion object {
        private const val ARG_URL = "ARG_URL"

        @JvmStatic
        fun newInstance(url: String?): NewYoutubePlayerFragment = NewYoutubePlayerFragment().apply {
            // The link is kept in the arguments so it survives the fragment being recreated.
            arguments = Bundle().apply { putString(ARG_URL, url) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val url = arguments?.getString(ARG_URL)
        context?.let {
            // The whole link string goes under the extra named INTENT_KEY_VIDEO_ID. With no
            // context, nothing is started.
            startActivity(Intent(it, YoutubeVideoPlayerActivity::class.java).putExtra("INTENT_KEY_VIDEO_ID", url))
        }
        // The state-loss variant lets the dismiss run even after the state has been saved.
        dismissAllowingStateLoss()
        return null
    }
}
