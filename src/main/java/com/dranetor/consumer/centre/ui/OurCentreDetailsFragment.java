/*
 * Shows one centre's details: name, address, first contact number, weekday and weekend timings,
 * Google rating, services grouped by category, a map, and direction and virtual-tour actions.
 * newInstance sets the OurCenterItem on the field and also stores it as JSON under "centre".
 * onCreateView restores the field from that JSON when it is null, inflates the layout and calls
 * bindDetails. bindDetails attaches groupAdapter and has showServices fill it, sets texts and
 * click handlers, and finishes by placing a map child fragment through showMap. Tapping the
 * ratings text opens CentreReviewFragment as a dialog, built from the centre's Google Result.
 */
package com.dranetor.consumer.centre.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.dranetor.consumer.CartMenuFragment;
import com.dranetor.consumer.LocationMapFragment;
import com.dranetor.consumer.centers.find.view.CategoryHeaderItem;
import com.dranetor.consumer.centers.find.view.ExpandableGroupItem;
import com.dranetor.consumer.helpers.AddressUtils;
import com.dranetor.consumer.helpers.AppActions;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.centers.model.OurCenterItem;
import com.dranetor.consumer.hsservices.centers.model.Timing;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.GoogleRatings;
import com.dranetor.consumer.hsservices.model.PocAddress;
import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.hsservices.model.Result;
import com.dranetor.consumer.model.LocalityArea;
import com.dranetor.consumer.product.model.ServiceResponse;
import com.dranetor.consumer.util.ConsumerUtils;
import com.vijayadiagnostic.app.R;
import com.xwray.groupie.ExpandableGroup;
import com.xwray.groupie.GroupAdapter;
import com.xwray.groupie.GroupieViewHolder;
import com.xwray.groupie.Section;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import java.util.List;

public final class OurCentreDetailsFragment extends CartMenuFragment {
    public static final Companion Companion = new Companion();

    /** Static form of Companion.newInstance, for Kotlin callers. */
    public static OurCentreDetailsFragment newInstance(OurCenterItem ourCenterItem) {
        return Companion.newInstance(ourCenterItem);
    }

    /**
     * Set by newInstance, which also keeps it in the arguments for a fragment that the system
     * recreates; every bind path dereferences it without a null check.
     */
    private OurCenterItem mOurCenterItem;
    /**
     * Created with the fragment rather than with its view, so it outlives any single view;
     * addServiceCategories only appends to it.
     */
    private final GroupAdapter<GroupieViewHolder> groupAdapter = new GroupAdapter<>();

    /**
     * Does nothing when the centre details or their service list is null; otherwise every category
     * is handed to addServiceCategories.
     */
    private void showServices() {
        PocInfo info = mOurCenterItem.getPocCenterDetails();
        if (info != null) {
            List<CategoryItemResponse> serviceList = info.serviceList;
            if (serviceList != null) {
                addServiceCategories(serviceList);
            }
        }
    }

    private void showMap() {
        PocAddress address = mOurCenterItem.address;
        LatLng latLng;
        LocalityArea locationCoordinates;
        // latLng is null when either the address or its coordinates are missing; the map fragment
        // is still created, with a null position and the centre name.
        if (address != null && (locationCoordinates = address.locationCoordinates) != null) {
            latLng = locationCoordinates.getLatLng();
        } else {
            latLng = null;
        }
        replaceChildFragment(
                R.id.framelayout_map,
                LocationMapFragment.FACTORY.newInstance(latLng, mOurCenterItem.pocName)
        );
    }

    private void setupServicesList(View view) {
        // A default LinearLayoutManager gives a vertical list for the expandable service groups.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        RecyclerView servicesList = view.findViewById(R.id.expandable_listview_services);
        servicesList.setLayoutManager(manager);
        ((RecyclerView) view.findViewById(R.id.expandable_listview_services)).setAdapter(groupAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setActionBarTitleText(
                getResources().getString(R.string.lbl_center_details)
        );
        // requireArguments throws when there are no arguments, so this fragment must come from
        // newInstance; the "centre" key must match the one used there.
        if (mOurCenterItem == null) {
            mOurCenterItem = new Gson().fromJson(requireArguments().getString("centre"), OurCenterItem.class);
        }
        View view = inflater.inflate(R.layout.fragment_our_center_details, container, false);
        bindDetails(view);
        return view;
    }

    @SuppressLint("SetTextI18n")
    private void bindDetails(View view) {
        // The list gets groupAdapter first, and then showServices adds the category groups to that
        // same adapter.
        setupServicesList(view);
        showServices();
        ((TextView) view.findViewById(R.id.textview_details_center_name)).setText(mOurCenterItem.pocName);
        ((TextView) view.findViewById(R.id.textview_details_center_address))
                .setText(AddressUtils.getFullAddress(mOurCenterItem.address));
        // Only the first contact number is shown; a null or empty list gives null, which leaves
        // the TextView blank.
        List<String> contactList = mOurCenterItem.contactList;
        ((TextView) view.findViewById(R.id.textview_details_center_contact_number))
                .setText(contactList == null ? null : (String) CollectionsKt.firstOrNull(contactList));
        ((TextView) view.findViewById(R.id.textview_details_center_contact_number)).setOnClickListener(v -> {
            // The click handler reads contactList again at tap time and passes its first entry, or
            // null, to the dialer.
            Context context = view.getContext();
            List<String> contacts = mOurCenterItem.contactList;
            ConsumerUtils.openDialer(
                    context, contacts == null ? null : CollectionsKt.firstOrNull(contacts));
        });
        // Weekday text comes from the first timing entry and weekend text from the last; with
        // entries [A, B] the weekday view shows A and the weekend view shows B, while a single
        // entry fills both views. Each view shows the days, a line break, then the times.
        PocInfo weekdayDetails = mOurCenterItem.getPocCenterDetails();
        if (weekdayDetails != null) {
            List<Timing> timings = weekdayDetails.timings;
            if (timings != null) {
                Timing info = CollectionsKt.firstOrNull(timings);
                if (info != null) {
                    ((TextView) view.findViewById(R.id.textview_details_center_available_timings_weekdays))
                            .setText(info.getDays() + "\n" + info.getTimes());
                }
            }
        }
        // When timings is empty, lastOrNull returns null and the weekend view keeps its layout
        // text.
        PocInfo weekendDetails = mOurCenterItem.getPocCenterDetails();
        if (weekendDetails != null) {
            List<Timing> timings = weekendDetails.timings;
            if (timings != null) {
                Timing info = CollectionsKt.lastOrNull(timings);
                if (info != null) {
                    ((TextView) view.findViewById(R.id.textview_details_center_available_timings_weekend))
                            .setText(info.getDays() + "\n" + info.getTimes());
                }
            }
        }
        PocInfo ratingDetails = mOurCenterItem.getPocCenterDetails();
        int userRatingsTotal;
        GoogleRatings googleRatings;
        Result result;
        // Any missing link in the chain details, googleRatings, result makes the total 0, and the
        // rating widgets are then hidden.
        if (ratingDetails != null && (googleRatings = ratingDetails.googleRatings) != null
                && (result = googleRatings.getResult()) != null) {
            userRatingsTotal = result.getUser_ratings_total();
        } else {
            userRatingsTotal = 0;
        }
        // The three rating views are shown only when at least one user rating exists; otherwise
        // the else branch sets all three to GONE.
        if (userRatingsTotal > 0) {
            UIExtensionsKt.show((TextView) view.findViewById(R.id.textview_google_rating_details), 0);
            UIExtensionsKt.show((RatingBar) view.findViewById(R.id.ratingbar_center_review_details), 0);
            UIExtensionsKt.show((TextView) view.findViewById(R.id.textview_center_rating_details), 0);

            PocInfo ratingTextDetails = mOurCenterItem.getPocCenterDetails();
            Double rating;
            GoogleRatings ratingTextGoogleRatings;
            Result ratingTextResult;
            if (ratingTextDetails != null && (ratingTextGoogleRatings = ratingTextDetails.googleRatings) != null
                    && (ratingTextResult = ratingTextGoogleRatings.getResult()) != null) {
                // The same chain is walked again to get the numeric rating, which is displayed
                // through String.valueOf.
                rating = ratingTextResult.getRating();
            } else {
                rating = null;
            }
            ((TextView) view.findViewById(R.id.textview_center_rating_details)).setText(String.valueOf(rating));

            PocInfo ratingBarDetails = mOurCenterItem.getPocCenterDetails();
            if (ratingBarDetails != null) {
                GoogleRatings ratingBarGoogleRatings = ratingBarDetails.googleRatings;
                if (ratingBarGoogleRatings != null) {
                    Result ratingBarResult = ratingBarGoogleRatings.getResult();
                    if (ratingBarResult != null) {
                        // The RatingBar is set only when a rating value exists; the double is
                        // narrowed to float, so 4.5 becomes 4.5f.
                        Number ratingValue = ratingBarResult.getRating();
                        if (ratingValue != null) {
                            ((RatingBar) view.findViewById(R.id.ratingbar_center_review_details))
                                    .setRating((float) ratingValue.doubleValue());
                        }
                    }
                }
            }

            TextView textviewGoogleRatingDetails = view.findViewById(R.id.textview_google_rating_details);
            textviewGoogleRatingDetails.setClickable(true);
            // The msg_google_reviews string is used as a format, with the ratings total passed as
            // its only argument.
            String format = textviewGoogleRatingDetails.getContext().getString(R.string.msg_google_reviews);
            PocInfo totalDetails = mOurCenterItem.getPocCenterDetails();
            Integer ratingsTotal;
            GoogleRatings totalGoogleRatings;
            Result totalResult;
            if (totalDetails != null && (totalGoogleRatings = totalDetails.googleRatings) != null
                    && (totalResult = totalGoogleRatings.getResult()) != null) {
                ratingsTotal = totalResult.getUser_ratings_total();
            } else {
                ratingsTotal = null;
            }
            textviewGoogleRatingDetails.setText(String.format(format, ratingsTotal));
            // The dialog is built at tap time from the current item; if the Result cannot be
            // reached, dialogFragment stays null and nothing opens.
            textviewGoogleRatingDetails.setOnClickListener(v -> {
                DialogFragment dialogFragment = null;
                PocInfo reviewDetails = mOurCenterItem.getPocCenterDetails();
                if (reviewDetails != null) {
                    GoogleRatings reviewGoogleRatings = reviewDetails.googleRatings;
                    if (reviewGoogleRatings != null) {
                        Result reviewResult = reviewGoogleRatings.getResult();
                        if (reviewResult != null) {
                            dialogFragment = CentreReviewFragment.Companion.newInstance(reviewResult);
                        }
                    }
                }
                if (dialogFragment != null) {
                    // Showing through the child fragment manager ties the dialog to this fragment;
                    // DialogFragment.show with a transaction commits that transaction under the
                    // tag "dialog".
                    dialogFragment.show(getChildFragmentManager().beginTransaction(), "dialog");
                }
            });
        } else {
            ((TextView) view.findViewById(R.id.textview_google_rating_details)).setVisibility(View.GONE);
            ((RatingBar) view.findViewById(R.id.ratingbar_center_review_details)).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.textview_center_rating_details)).setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.textview_details_center_directions)).setOnClickListener(v -> {
            // Directions derive latLng the same way showMap does, so a missing address or
            // coordinates passes null along with the centre name.
            Context context = view.getContext();
            if (context != null) {
                PocAddress address = mOurCenterItem.address;
                LatLng latLng;
                LocalityArea locationCoordinates;
                if (address != null && (locationCoordinates = address.locationCoordinates) != null) {
                    latLng = locationCoordinates.getLatLng();
                } else {
                    latLng = null;
                }
                AppActions.openMap(context, latLng, mOurCenterItem.pocName);
            }
        });
        ((TextView) view.findViewById(R.id.textview_details_center_virtual_tour)).setOnClickListener(v -> {
            Context context = view.getContext();
            if (context != null) {
                // The virtual tour URL is read at tap time; it is null when the centre details are
                // missing.
                PocInfo tourDetails = mOurCenterItem.getPocCenterDetails();
                AppActions.openVirtualTour(context, tourDetails != null ? tourDetails.virtualTourUrl : null);
            }
        });
        // TextUtils.isEmpty treats both null and "" as empty, so the virtual tour option is
        // visible only when a non-empty URL exists.
        PocInfo virtualTourDetails = mOurCenterItem.getPocCenterDetails();
        UIExtensionsKt.showIf(
                (TextView) view.findViewById(R.id.textview_details_center_virtual_tour),
                !TextUtils.isEmpty(virtualTourDetails != null ? virtualTourDetails.virtualTourUrl : null));
        // The map child fragment is placed last, once every text view and listener is set.
        showMap();
    }

    /**
     * Each category becomes one collapsed ExpandableGroup, with the category name as its header.
     * Each sub-service becomes a child row showing its own name, wrapped in its own Section. For
     * example, a category with three sub-services yields a header that expands to three rows, and
     * a null sub-service list yields a header with no rows.
     */
    private void addServiceCategories(List<? extends CategoryItemResponse> list) {
        for (CategoryItemResponse categoryItemResponse : list) {
            ExpandableGroupItem header = new ExpandableGroupItem(categoryItemResponse.getCategoryName());
            ExpandableGroup section = new ExpandableGroup(header, false);
            Iterable subServiceList = categoryItemResponse.getSubServiceList();
            if (subServiceList != null) {
                Iterator iterator = subServiceList.iterator();
                while (iterator.hasNext()) {
                    // Each element is cast to CategoryItemResponse; only its category name is used
                    // for the row.
                    ServiceResponse serviceResponse = (CategoryItemResponse) iterator.next();
                    CategoryHeaderItem row = new CategoryHeaderItem(serviceResponse.getCategoryName());
                    section.add(new Section(row));
                }
            }
            // Groups are appended in the order of the list, so categories appear on screen in the
            // order they arrive.
            groupAdapter.add(section);
        }
    }

    public static final class Companion {
        private Companion() {}

        public final OurCentreDetailsFragment newInstance(OurCenterItem ourCenterItem) {
            OurCentreDetailsFragment fragment = new OurCentreDetailsFragment();
            fragment.mOurCenterItem = ourCenterItem;
            Bundle args = new Bundle();
            // The item is stored as JSON under "centre", the same key onCreateView reads when the
            // field is null.
            args.putString("centre", new Gson().toJson(ourCenterItem));
            fragment.setArguments(args);
            return fragment;
        }
    }
}
