package com.dranetor.consumer.widget

import android.content.Context

/** The platform divider; with only a context it divides a vertical list. */
class DividerItemDecoration @JvmOverloads constructor(
    context: Context,
    orientation: Int = VERTICAL
) : androidx.recyclerview.widget.DividerItemDecoration(context, orientation)
