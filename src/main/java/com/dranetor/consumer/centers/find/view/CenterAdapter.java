/*
 * RecyclerView adapter that draws OurCenterItem rows and reports taps to a CenterClickListener.
 * setCenters replaces the list and redraws every row. setListener can be called before or after
 * binding, because each click handler reads the listener field at the moment of the tap. Each bind
 * fills in the name, address, first contact number, the first and last timing entries, the rating
 * views and the virtual tour link. It calls getPocCenterDetails again for each of these sections.
 */
package com.dranetor.consumer.centers.find.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.AddressUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.centers.model.OurCenterItem;
import com.dranetor.consumer.hsservices.centers.model.Timing;
import com.dranetor.consumer.hsservices.model.GoogleRatings;
import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.hsservices.model.Result;
import com.dranetor.consumer.util.ConsumerUtils;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;

import java.util.Arrays;
import java.util.List;

public final class CenterAdapter extends RecyclerView.Adapter<CenterAdapter.CenterViewHolder> {

    /**
     * Null until setCenters runs; getItemCount then reports zero, so no bind happens.
     */
    private List<OurCenterItem> centers;
    /**
     * Read inside each click lambda, so a listener set after binding still gets taps from rows
     * already on screen.
     */
    private CenterClickListener listener;

    @Override
    public int getItemCount() {
        return centers == null ? 0 : centers.size();
    }

    @Override
    public void onBindViewHolder(CenterViewHolder holder, int position) {
        // RecyclerView passes only positions below getItemCount, and that count is zero while
        // centers is null.
        holder.bindCenter(centers.get(position));
    }

    @Override
    public CenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CenterViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_find_center));
    }

    @SuppressLint("SetTextI18n")
    public final class CenterViewHolder extends RecyclerView.ViewHolder {

        public CenterViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Rating views and the tour link are hidden or shown on every call, because holders are
         * recycled between centers and would otherwise keep the last center's state.
         */
        public final void bindCenter(OurCenterItem item) {
            TextView textViewCenterName = itemView.findViewById(com.dranetor.consumer.R.id.textview_center_name);
            textViewCenterName.setText(item.pocName);

            TextView textViewCenterAddress = itemView.findViewById(com.dranetor.consumer.R.id.textview_center_address);
            textViewCenterAddress.setText(AddressUtils.getFullAddress(item.address));

            TextView textViewCenterContactNumber = itemView.findViewById(com.dranetor.consumer.R.id.textview_center_contact_number);
            List<String> contactList = item.contactList;
            // Only the first contact number is shown; a null or empty list clears the text.
            textViewCenterContactNumber.setText(contactList == null ? null : (String) CollectionsKt.firstOrNull(contactList));
            // The lambda captures item, so a tap dials the number of the center this holder was
            // most recently bound to.
            textViewCenterContactNumber.setOnClickListener(view -> {
                Context context = ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textview_center_contact_number)).getContext();
                List<String> contacts = item.contactList;
                // Kotlin default-argument call: the third parameter takes its default value
                ConsumerUtils.openDialer(context, contacts == null ? null : CollectionsKt.firstOrNull(contacts));
            });

            // The first timing entry is shown as weekdays, the last one as weekend
            PocInfo pocInfo = item.getPocCenterDetails();
            // Both timing rows are cleared first and then set only when an entry exists, so a
            // recycled row with no timings shows no text from an earlier center.
            List<Timing> t = pocInfo != null ? pocInfo.timings : null;
            ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textview_center_available_timings_weekdays)).setText(null);
            ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textview_center_available_timings_weekend)).setText(null);
            if (t != null) {
                // With one timing entry, firstOrNull and lastOrNull return the same object, so
                // both rows show the same text.
                Timing timing = (Timing) CollectionsKt.firstOrNull(t);
                if (timing != null) {
                    TextView textviewCenterAvailableTimingsWeekdays = (TextView) ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textview_center_available_timings_weekdays));
                    // Days and times are stacked on two lines inside one TextView.
                    textviewCenterAvailableTimingsWeekdays.setText(timing.getDays() + "\n" + timing.getTimes());
                }
            }
            pocInfo = item.getPocCenterDetails();
            t = pocInfo != null ? pocInfo.timings : null;
            if (t != null) {
                Timing timing = (Timing) CollectionsKt.lastOrNull(t);
                if (timing != null) {
                    TextView textViewCenterAvailableTimingsWeekend = itemView.findViewById(com.dranetor.consumer.R.id.textview_center_available_timings_weekend);
                    textViewCenterAvailableTimingsWeekend.setText(timing.getDays() + "\n" + timing.getTimes());
                }
            }

            // A tap anywhere on the row reports onContactClick; the number view has its own dialer
            // handler.
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onContactClick(item);
                }
            });

            // The rating block is shown only when the total ratings count is above zero. A missing
            // ratings object or result leaves count at 0, which hides the block.
            int count = 0;
            pocInfo = item.getPocCenterDetails();
            GoogleRatings g = pocInfo != null ? pocInfo.googleRatings : null;
            if (g != null) {
                Result r = g.getResult();
                if (r != null) {
                    count = r.getUser_ratings_total();
                }
            }
            if (count > 0) {
                TextView textViewCenterRating = itemView.findViewById(com.dranetor.consumer.R.id.textview_center_rating);
                textViewCenterRating.setVisibility(View.VISIBLE);
                TextView textViewGoogleRating = itemView.findViewById(com.dranetor.consumer.R.id.textview_google_rating);
                textViewGoogleRating.setVisibility(View.VISIBLE);
                RatingBar ratingBar = itemView.findViewById(com.dranetor.consumer.R.id.ratingbar_center_review);
                ratingBar.setVisibility(View.VISIBLE);
                textViewCenterRating = itemView.findViewById(com.dranetor.consumer.R.id.textview_center_rating);
                // Stays null when there is no rating value, which clears the rating text even
                // though the count is positive.
                String ratingNumber = null;
                pocInfo = item.getPocCenterDetails();
                g = pocInfo != null ? pocInfo.googleRatings : null;
                if (g != null) {
                    Result r = g.getResult();
                    if (r != null) {
                        Double rating = r.getRating();
                        if (rating != null) {
                            ratingNumber = rating.toString();
                        }
                    }
                }
                // For example, a rating of 4.5 is shown as "4.5", the output of Double.toString.
                textViewCenterRating.setText(ratingNumber);
                pocInfo = item.getPocCenterDetails();
                g = pocInfo != null ? pocInfo.googleRatings : null;
                if (g != null) {
                    Result r = g.getResult();
                    if (r != null) {
                        Double rating = r.getRating();
                        if (rating != null) {
                            double ratingNumber1 = rating.doubleValue();
                            // The star bar gets the same value narrowed to float; it is left as it
                            // is when there is no rating.
                            ratingBar.setRating((float) ratingNumber1);
                        }
                    }
                }
                textViewGoogleRating.setClickable(true);
                TextView googleRatingView = itemView.findViewById(com.dranetor.consumer.R.id.textview_google_rating);
                String reviewsFormat = ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textview_google_rating)).getContext().getString(R.string.msg_google_reviews);
                // The one format argument is the ratings count; for example, 128 fills the
                // placeholder in msg_google_reviews.
                Object[] args = new Object[]{null};
                pocInfo = item.getPocCenterDetails();
                g = pocInfo != null ? pocInfo.googleRatings : null;
                if (g != null) {
                    Result r = g.getResult();
                    if (r != null) {
                        args[0] = r.getUser_ratings_total();
                    }
                }
                // Arrays.copyOf passes a copy of the one-element array as the varargs for
                // String.format.
                String msg = String.format(reviewsFormat, Arrays.copyOf(args, args.length));
                googleRatingView.setText(msg);

                textViewGoogleRating.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onGoogleRatingClick(item);
                    }
                });
            } else {
                // A zero count sets all three rating views to GONE, so they take up no space in
                // the row.
                TextView textViewCenterRating = itemView.findViewById(com.dranetor.consumer.R.id.textview_center_rating);
                textViewCenterRating.setVisibility(View.GONE);
                TextView textViewGoogleRating = itemView.findViewById(com.dranetor.consumer.R.id.textview_google_rating);
                textViewGoogleRating.setVisibility(View.GONE);
                RatingBar ratingBar = itemView.findViewById(com.dranetor.consumer.R.id.ratingbar_center_review);
                ratingBar.setVisibility(View.GONE);
            }

            var textViewCenterDirections = itemView.findViewById(com.dranetor.consumer.R.id.textview_center_directions);
            textViewCenterDirections.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onDirectionsClick(item);
                }
            });


            // The click handler is attached whether or not the view is visible; the view is hidden
            // further down when there is no URL.
            TextView textview_center_virtual_tour = itemView.findViewById(com.dranetor.consumer.R.id.textview_center_virtual_tour);
            textview_center_virtual_tour.setOnClickListener(view -> {
                PocInfo tourDetails = item.getPocCenterDetails();
                PocInfo nameDetails;
                System.out.println("I m here:" + (tourDetails == null ? null : tourDetails.virtualTourUrl) + " "
                        + ((nameDetails = item.getPocCenterDetails()) == null ? null : nameDetails.pocName));
                if (listener != null) {
                    listener.onVirtualTourClick(item);
                }
            });

            PocInfo tourInfo = item.getPocCenterDetails();
            // The link is shown only for a non-null, non-empty virtualTourUrl; an empty string
            // counts as no URL.
            boolean isUrlValid = tourInfo != null && tourInfo.virtualTourUrl != null && tourInfo.virtualTourUrl.length() > 0;
            UIExtensionsKt.setVisibleOrGone(textview_center_virtual_tour, isUrlValid);

        }
    }

    /**
     * Each method receives the bound center itself rather than a position.
     */
    public interface CenterClickListener {
        void onContactClick(OurCenterItem item);

        void onGoogleRatingClick(OurCenterItem item);

        void onDirectionsClick(OurCenterItem item);
        void onVirtualTourClick(OurCenterItem item);
    }

    public final void setCenters(List<OurCenterItem> centers) {
        this.centers = centers;
        // notifyDataSetChanged rebinds every row. The list reference is stored, not copied, so
        // later outside changes to it show up at the next bind.
        notifyDataSetChanged();
    }

    public final void setListener(CenterClickListener listener) {
        this.listener = listener;
    }
}
