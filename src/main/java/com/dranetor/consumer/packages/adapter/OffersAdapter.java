/*
 * RecyclerView adapter for the discount offers of a user's package. Each row alternates its
 * background gradient by position and shows the image of the first service. It also shows the
 * service type name, one discount line per service, and a button whose label depends on the
 * service type id. setDiscounts keeps the caller's list and refreshes. A click on the button
 * reports the service type id of the row's discount to the optional OfferClickListener.
 */
package com.dranetor.consumer.packages.adapter;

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
import com.dranetor.consumer.packages.model.UserHsPackage;
import com.vijayadiagnostic.app.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class OffersAdapter extends
        RecyclerView.Adapter<OffersAdapter.OfferViewHolder> {

    /**
     * Taken from the application instance once and shared by every row's offer image.
     */
    private final ImageLoader imageLoader;
    private List<UserHsPackage.DiscountInstance> discounts;
    private OfferClickListener listener;

    public OffersAdapter() {
        imageLoader = HSApplication.getInstance().getImageLoader();
    }

    // Only service type 3 (consultation) gets an action label on the button.
    private final String buttonLabelFor(Context context, int serviceTypeId) {
        // Any service type other than 3 returns this empty string, so the button shows no text.
        // For example, type 5 gives "".
        String serviceBooking = "";
        switch (serviceTypeId) {
            case 3: {
                String string = context.getString(R.string.lbl_consultation_action);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri….lbl_consultation_action)");
                return string;
            }
        }
        return serviceBooking;
    }

    @Override
    public int getItemCount() {
        // A null list means no rows, so onBindViewHolder is not reached until setDiscounts
        // supplies one.
        return discounts == null ? 0 : discounts.size();
    }

    public final OfferClickListener getListener() {
        return listener;
    }


    @Override
    public void onBindViewHolder(OfferViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (discounts != null) {
            holder.bindDiscount(discounts.get(position));
        }
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new OfferViewHolder(UIExtensionsKt.inflateLayout(parent,
                R.layout.item_package_offers_discounts));
    }

    /**
     * Stores the caller's list reference and rebinds every row.
     */
    public final void setDiscounts(List<UserHsPackage.DiscountInstance> discounts) {
        this.discounts = discounts;
        notifyDataSetChanged();
    }

    /**
     * The listener must not be null. Until this is called, getListener returns null and button
     * clicks do nothing.
     */
    public final void setListener(OfferClickListener offerClickListener) {
        Intrinsics.checkNotNullParameter(offerClickListener, "listener");
        listener = offerClickListener;
    }

    public interface OfferClickListener {
        void onViewTests(int serviceTypeId);
    }
    public final class OfferViewHolder extends RecyclerView.ViewHolder {
        public OfferViewHolder(View itemView) {
            super(itemView);
        }

        public final void bindDiscount(UserHsPackage.DiscountInstance discount) {
            Intrinsics.checkNotNullParameter(discount, "discount");
            Context context = itemView.getContext();

            // NumberUtils.isEven on the adapter position picks the even or odd gradient, so
            // neighbouring rows alternate.
            itemView.findViewById(com.dranetor.consumer.R.id.image_view_benefits).setBackground(ContextCompat.getDrawable(context, NumberUtils.isEven(getAdapterPosition()) ? R.drawable.background_dashboard_gradient_even : R.drawable.background_dashboard_gradient_odd));

            List<CategoryItemResponse> serviceList = discount.getServiceList();
            // A null or empty service list gives a null first service, so a null URL goes to the
            // image view.
            CategoryItemResponse firstService = serviceList == null ? null : CollectionsKt.firstOrNull(serviceList);
            ((NetworkImageView) itemView.findViewById(com.dranetor.consumer.R.id.networkimageview_offer)).setImageUrl(ImageUrls.withDensitySuffix(firstService == null ? null : firstService.getImageUrl()), imageLoader);

            TextView titleView = itemView.findViewById(com.dranetor.consumer.R.id.textview_offers_discount_title);
            titleView.setText(discount.getServiceTypeName());

            TextView detailsView = itemView.findViewById(com.dranetor.consumer.R.id.textview_offers_discount_details);
            // Lists one line per service, joined with "\n" and never truncated (limit -1). Without
            // display text, the line is "<percent>% OFF on <service> within <days> days", and the
            // (int) cast drops any fraction, so 12.9 becomes "12% OFF on Lipid within 30 days".
            // With display text "Rs 100" it reads "Rs 100 OFF on Lipid within 30 days".
            detailsView.setText(discount.getServiceList() == null ? null : CollectionsKt.joinToString(discount.getServiceList(), "\n", "", "", -1, "...", new Function1<CategoryItemResponse, CharSequence>() {
                @NotNull
                @Override
                public final CharSequence invoke(@NotNull CategoryItemResponse it) {
                    String body;
                    Intrinsics.checkNotNullParameter(it, "it");
                    // isBlank treats whitespace-only text the same as missing text, so the
                    // percentage form is used for it.
                    boolean noDisplayText = discount.getDisplayText() == null ||
                            StringsKt.isBlank(discount.getDisplayText());
                    StringBuilder builder = new StringBuilder();
                    if (noDisplayText) {
                        builder.append((int) discount.getDiscountPercent());
                        body = "% OFF on ";
                    } else {
                        builder.append((Object) discount.getDisplayText());
                        body = " OFF on ";
                    }
                    return builder.append(body).append((Object) it.getServiceName()).append(" within ")
                            .append(discount.getDaysLimit()).append(" days").toString();
                }
            }));

            TextView viewTestView = itemView.findViewById(com.dranetor.consumer.R.id.button_view_tests);
            // The label string is resolved with the button's own context.
            Context buttonContext = ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.button_view_tests)).getContext();
            Intrinsics.checkNotNullExpressionValue(buttonContext, "itemView.button_view_tests.context");
            viewTestView.setText(buttonLabelFor(buttonContext, discount.getServiceTypeId()));
            // A new click listener is set on each bind. The handler reads the holder's position
            // when the click happens, not when the row was bound, so it stays right after items
            // move.
            TextView button = itemView.findViewById(com.dranetor.consumer.R.id.button_view_tests);
            button.setOnClickListener(v -> onViewTestsClicked(OffersAdapter.this,
                    OfferViewHolder.this, v));
        }

        private final void onViewTestsClicked(OffersAdapter adapter,
                                              OfferViewHolder holder, View view) {
            Intrinsics.checkNotNullParameter(adapter, "this$0");
            Intrinsics.checkNotNullParameter(holder, "this$1");
            // Does nothing when there is no list, no position or no listener. Otherwise it passes
            // on the service type of the discount at the holder's current position.
            List<UserHsPackage.DiscountInstance> list = adapter.discounts;
            int position = holder.getAdapterPosition();
            if (list != null && position != RecyclerView.NO_POSITION) {
                OfferClickListener itemClickListener = adapter.getListener();
                if(itemClickListener!=null)
                itemClickListener.onViewTests(list.get(position).getServiceTypeId());
            }
        }
    }
}
