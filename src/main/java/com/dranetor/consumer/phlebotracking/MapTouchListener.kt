package com.dranetor.consumer.phlebotracking

import android.view.View
import androidx.core.widget.NestedScrollView
import com.dranetor.consumer.WorkaroundMapFragment
import com.vijayadiagnostic.app.R

/** Stops the surrounding scroll view from taking over touches while the map is in use. */
class MapTouchListener(private val view: View) : WorkaroundMapFragment.TouchCallback {
    override fun onTouch() {
        // Called on every map touch, so drags on the map pan it instead of scrolling the page.
        view.findViewById<NestedScrollView>(R.id.nested_scroll_view_track).requestDisallowInterceptTouchEvent(true)
    }
}
