/*
 * Looks up the row's container and its three text views once, in the constructor, and exposes them
 * through getters so binds do not repeat findViewById.
 */
package com.dranetor.consumer.adapter5;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vijayadiagnostic.app.R;

/**
 * Row of a BaseListAdapter: the row container with a title, a subtitle and a plain text line;
 * each adapter shows the ones it needs.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final View containerView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView textView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // An id missing from the inflated layout leaves its field null, and the matching getter
        // then returns null.
        containerView = itemView.findViewById(R.id.layout_container);
        titleView = itemView.findViewById(R.id.textview_title);
        subtitleView = itemView.findViewById(R.id.textview_subtitle);
        textView = itemView.findViewById(R.id.textview);
    }

    public View getContainerView() {
        return containerView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public TextView getTextView() {
        return textView;
    }
}
