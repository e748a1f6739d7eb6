/*
 * Keeps a list of video reviews and one callback. onBindViewHolder passes each review to the
 * holder, whose bind sets the title, picks the body text and installs a tap handler that hands the
 * review to the listener. bind loads no image.
 */
package com.dranetor.consumer.dashboard.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.dashboard.model.NewDashboard;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import java.util.List;

/**
 * Dashboard row of video testimonials: each card shows the review's title and text and reports a
 * tap to the listener, which plays the review's link.
 */
public final class VideoReviewAdapter extends RecyclerView.Adapter<VideoReviewAdapter.VideoReviewViewHolder> {
    private List<NewDashboard.VideoReviews> items;

    private ResultCallback<NewDashboard.VideoReviews> listener;

    @Override
    public int getItemCount() {
        List<NewDashboard.VideoReviews> list = items;
        // Null counts as zero cards, so no bind runs and onBindViewHolder needs no check.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(VideoReviewViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public VideoReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoReviewViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_dashboard_video_review));
    }

    public final void setItems(List<NewDashboard.VideoReviews> list) {
        // The list is kept by reference, so later edits show only after another setItems or notify
        // call.
        items = list;
        notifyDataSetChanged();
    }

    public final void setListener(ResultCallback<NewDashboard.VideoReviews> resultCallback) {
        listener = resultCallback;
    }

    public final class VideoReviewViewHolder extends RecyclerView.ViewHolder {
        public VideoReviewViewHolder(View view) {
            super(view);
        }

        /**
         * The message is shown whenever it is non-null, even if empty; only a null message falls
         * back to the description.
         */
        public final void bind(NewDashboard.VideoReviews review) {
            ((TextView) itemView.findViewById(R.id.textview_video_review_title)).setText(review.getHeader());
            ((TextView) itemView.findViewById(R.id.textview_video_review_message)).setText(
                    review.getMessage() != null ? review.getMessage() : review.getDescription());
            itemView.setOnClickListener(view -> {
                // The listener is read when tapped, so one set after binding still receives the
                // review.
                ResultCallback<NewDashboard.VideoReviews> listener = VideoReviewAdapter.this.listener;
                if (listener != null) {
                    listener.onResult(review);
                }
            });
        }
    }
}
