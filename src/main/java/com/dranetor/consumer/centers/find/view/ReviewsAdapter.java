/*
 * RecyclerView adapter that shows Review objects, one row per review with a photo, name, comment
 * text and a star bar. setReviews swaps the list and redraws every row; a null list gives no rows.
 */
package com.dranetor.consumer.centers.find.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.constants.ImageUrls;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.hsservices.model.Review;
import com.dranetor.consumer.widget.CircularNetworkImageView;
import com.vijayadiagnostic.app.R;

import java.util.List;

public final class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.ReviewViewHolder> {

    private List<Review> reviews;

    @Override
    public int getItemCount() {
        // Zero while reviews is null, so onBindViewHolder is never asked for a row before
        // setReviews runs.
        return reviews == null ? 0 : reviews.size();
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        holder.bindReview(reviews.get(position));
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_centre_google_reviews,
                parent,
                false
        );

        return new ReviewViewHolder(view);
    }

    public final class ReviewViewHolder extends RecyclerView.ViewHolder {

        public ReviewViewHolder(View itemView) {
            super(itemView);
        }

        public final void bindReview(Review item) {
            NetworkImageView imageViewReviewerImage = (CircularNetworkImageView) itemView.findViewById(com.dranetor.consumer.R.id.image_view_reviewer_image);
            // The profile image shows this placeholder while loading and again if the load fails.
            imageViewReviewerImage.setDefaultImageResId(R.drawable.ic_profile_img);
            imageViewReviewerImage.setErrorImageResId(R.drawable.ic_profile_img);
            // ImageUrls adds a density suffix to the photo URL, and the image is fetched with the
            // application's shared Volley image loader.
            imageViewReviewerImage.setImageUrl(ImageUrls.withDensitySuffix(item.getProfile_photo_url()), HSApplication.getInstance().getImageLoader());

            AppCompatTextView textViewReviewerName = itemView.findViewById(com.dranetor.consumer.R.id.textview_reviewer_name);
            textViewReviewerName.setText(item.getAuthor_name());

            TextView textViewReviewerComment = itemView.findViewById(com.dranetor.consumer.R.id.textview_reviewer_comment);
            textViewReviewerComment.setText(item.getText());

            RatingBar ratingBar = itemView.findViewById(com.dranetor.consumer.R.id.ratingbar_center_user_review);
            // The rating is narrowed from double to float to int and used as the star count, so a
            // rating of 4.0 draws four stars.
            ratingBar.setNumStars(NumberUtils.floatToInt(NumberUtils.doubleToFloat(item.getRating())));
        }
    }

    public final void setReviews(List<Review> reviews) {
        this.reviews = reviews;
        notifyDataSetChanged();
    }
}
