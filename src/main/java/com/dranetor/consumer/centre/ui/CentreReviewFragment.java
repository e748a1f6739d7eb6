/*
 * Shows a review summary for one place (name, address, numeric rating, rating bar and a list of
 * reviews) taken from a single Result. newInstance sets the Result on the field and also stores it
 * as JSON in the arguments. onCreateView parses that JSON back when the field is null, inflates
 * the layout and lets populateViews fill it. When the fragment is shown as a dialog, the window's
 * title bar is removed before any content is inflated.
 */
package com.dranetor.consumer.centre.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.centers.find.view.ReviewsAdapter;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.hsservices.model.Result;
import com.google.gson.Gson;
import com.vijayadiagnostic.app.R;

public final class CentreReviewFragment extends BaseFragment {
    /**
     * Holds the factory, so callers can use CentreReviewFragment.Companion.newInstance.
     */
    public static final Companion Companion = new Companion();

    /** Static form of Companion.newInstance, for Kotlin callers. */
    public static CentreReviewFragment newInstance(Result reviewResult) {
        return Companion.newInstance(reviewResult);
    }

    /**
     * Key under which newInstance writes the JSON and onCreateView reads it back; both sides must
     * use this same key.
     */
    private static final String ARG_RESULT = "result";

    /**
     * Set by newInstance, which also keeps it in the arguments for an instance that the system
     * recreates.
     */
    private Result mCentreReviewResult;

    /**
     * A new adapter is built on every populateViews call, so each inflated view gets its own
     * adapter.
     */
    private ReviewsAdapter mCentresGoogleReviewAdapter;

    private void populateViews(View view) {
        ((TextView) view.findViewById(R.id.textview_centre_name)).setText(mCentreReviewResult.getName());
        ((TextView) view.findViewById(R.id.textview_centre_address))
                .setText(mCentreReviewResult.getFormatted_address());
        ((TextView) view.findViewById(R.id.textview_center_google_review))
                .setText(String.valueOf(mCentreReviewResult.getRating()));
        ((RatingBar) view.findViewById(R.id.ratingbar_center_google_review))
                .setRating(NumberUtils.doubleToFloat(mCentreReviewResult.getRating()));
        mCentresGoogleReviewAdapter = new ReviewsAdapter();
        mCentresGoogleReviewAdapter.setReviews(mCentreReviewResult.getReviews());

        //recycler view
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_google_reviews_details);
        // The layout manager and adapter are attached only when there is at least one review; with
        // none, the RecyclerView keeps neither and stays empty.
        if (mCentresGoogleReviewAdapter.getItemCount() > 0) {
            recyclerView.setLayoutManager(new LinearLayoutManager(
                    recyclerView.getContext(),
                    LinearLayoutManager.VERTICAL,
                    false
            ));
            recyclerView.setAdapter(mCentresGoogleReviewAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window.requestFeature must run before content is added to the window, which is why this
        // happens before inflation.
        if (isDialogShown()) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.requestFeature(Window.FEATURE_NO_TITLE);
                }
            }
        }
        // A fragment made by newInstance already has the field set and skips parsing; a recreated
        // instance starts with a null field and rebuilds it from the arguments JSON.
        if (mCentreReviewResult == null && getArguments() != null) {
            mCentreReviewResult = new Gson().fromJson(getArguments().getString(ARG_RESULT), Result.class);
        }
        View view = inflater.inflate(R.layout.fragment_centre_review, container, false);
        setActionBarTitle("Centre Reviews");
        populateViews(view);
        return view;
    }

    public static final class Companion {
        private Companion() {}

        public final CentreReviewFragment newInstance(Result reviewResult) {
            CentreReviewFragment fragment = new CentreReviewFragment();
            fragment.mCentreReviewResult = reviewResult;
            Bundle args = new Bundle();
            // The Result is turned into a JSON string so it can be kept in the Bundle.
            args.putString(ARG_RESULT, new Gson().toJson(reviewResult));
            fragment.setArguments(args);
            return fragment;
        }
    }
}
