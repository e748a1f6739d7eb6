/*
 * RecyclerView adapter that lists a package's free consultations and tests. onBindViewHolder hands
 * each item to bindConsultation, which uses only the first entry of the item's service list. That
 * entry supplies the image, the specialist name and the text of the count sentence, and the row
 * background alternates by position. setConsultations keeps the caller's list and refreshes every
 * row. The image loader comes from the application instance once, in the constructor, and all rows
 * share it.
 */
package com.dranetor.consumer.packages.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.constants.ImageUrls;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.packages.model.PackageResponse;
import com.dranetor.consumer.packages.util.PackageBasketKt;
import com.vijayadiagnostic.app.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

@SuppressLint("SetTextI18n")
public final class ConsultationsAdapter extends
        RecyclerView.Adapter<ConsultationsAdapter.ConsultationViewHolder> {

    /**
     * Fetched once in the constructor and passed to each row's NetworkImageView.setImageUrl, so
     * every row loads images through the same loader.
     */
    private ImageLoader imageLoader;
    private List<PackageResponse.Consultation> consultations;

    public ConsultationsAdapter() {
        imageLoader = HSApplication.getInstance().getImageLoader();
    }

    @Override
    public int getItemCount() {
        return consultations == null ? 0 : consultations.size();
    }

    @Override
    public void onBindViewHolder(@NotNull ConsultationViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // With a null list nothing is bound. getItemCount already reports 0 in that case.
        if (consultations != null) {
            holder.bindConsultation(consultations.get(position));
        }
    }

    @NotNull
    @Override
    public ConsultationViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new ConsultationViewHolder(UIExtensionsKt.inflateLayout(parent,
                R.layout.item_package_consultation_details));
    }

    /**
     * Keeps the list reference itself, and notifyDataSetChanged rebinds every row.
     */
    public final void setConsultations(List<PackageResponse.Consultation> consultations) {
        this.consultations = consultations;
        notifyDataSetChanged();
    }

    public final class ConsultationViewHolder extends RecyclerView.ViewHolder {

        /**
         * Keeps no view fields, so bindConsultation looks up its views on each bind.
         */
        public ConsultationViewHolder(View itemView) {
            super(itemView);
        }

        public final void bindConsultation(PackageResponse.Consultation consultation) {
            Intrinsics.checkNotNullParameter(consultation, "consultation");
            Context context = itemView.getContext();
            List<CategoryItemResponse> serviceList = consultation.getServiceList();
            // If the service list is null or empty, or its first element is null, the method
            // returns without touching any view. A recycled row then keeps what it showed before.
            if (serviceList != null) {
                CategoryItemResponse categoryItemResponse =
                        CollectionsKt.firstOrNull(serviceList);
                // The count text depends on isConsultationCategory and on freeCount. For a
                // consultation, freeCount 3 with a 30-day limit gives "3 Free Cardiology
                // consultation for 30 days", and a freeCount of 0 or less gives "Unlimited Free
                // Cardiology consultation". Otherwise the sub-service names are joined with ", ",
                // so freeCount 2 gives "2 Free Lipid, Sugar test for 90 days" and 0 or less gives
                // "Unlimited Free test(s) Lipid, Sugar".
                if (categoryItemResponse != null) {
                    // The gradient choice follows NumberUtils.isEven on the holder's adapter
                    // position, so neighbouring rows get the even and odd drawables in turn.
                    itemView.findViewById(com.dranetor.consumer.R.id.view_package_consultations).setBackground(
                            ContextCompat.getDrawable(context, NumberUtils.isEven(getAdapterPosition()) ?
                                    R.drawable.background_dashboard_gradient_even :
                                    R.drawable.background_dashboard_gradient_odd));

                    ((NetworkImageView) itemView.findViewById(com.dranetor.consumer.R.id.networkimageview_free_consultation)).setImageUrl(ImageUrls.withDensitySuffix(categoryItemResponse.getImageUrl()), imageLoader);
                    ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.text_view_consultation_specialist)).setText(categoryItemResponse.getServiceName());
                    ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.text_view_consultation_count_details)).setText(PackageBasketKt.isConsultationCategory(consultation) ? consultation.getFreeCount() > 0 ?
                            consultation.getFreeCount() + " Free " +
                                    categoryItemResponse.getServiceName() + " consultation for " +
                                    consultation.getDaysLimit() + " days" :
                            "Unlimited Free " + categoryItemResponse.getServiceName() +
                                    " consultation" :
                            consultation.getFreeCount() > 0 ? consultation.getFreeCount() + " Free " +
                                    (categoryItemResponse.getSubServiceList() == null ? null : CollectionsKt.joinToString(categoryItemResponse.getSubServiceList(), ", ", "", "", -1, "...", new Function1<CategoryItemResponse, CharSequence>() {
                                        // Maps each sub-service to its name, with "" for a null
                                        // name, so the join keeps its ", " separators.
                                        @NotNull
                                        @Override
                                        public final CharSequence invoke(@NotNull CategoryItemResponse it) {
                                            Intrinsics.checkNotNullParameter(it, "it");
                                            String serviceName = it.getServiceName();
                                            return serviceName == null ? "" : serviceName;
                                        }
                                    })) + " test for " + consultation.getDaysLimit() + " days" : Intrinsics.stringPlus("Unlimited Free test(s) ", categoryItemResponse.getSubServiceList() == null ? null : CollectionsKt.joinToString(categoryItemResponse.getSubServiceList(), ", ", "", "", -1, "...", new Function1<CategoryItemResponse, CharSequence>() {
                                        // Same mapping for the unlimited-tests branch: a null name
                                        // becomes "".
                                        @NotNull
                                        @Override
                                        public final CharSequence invoke(@NotNull CategoryItemResponse it) {
                                            Intrinsics.checkNotNullParameter(it, "it");
                                            String serviceName = it.getServiceName();
                                            return serviceName == null ? "" : serviceName;
                                        }
                                    })));
                }
            }
        }
    }
}
