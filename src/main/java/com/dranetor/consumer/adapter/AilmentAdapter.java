/*
 * Shows a list of AilmentResponse items as rows, each with an icon loaded from the network, a name
 * and a service name. Taps on a row's container go to a single ResultCallback. The list stays
 * empty until setAilments supplies one. Binding and click handling both read items through
 * getAilment. Each row's click listener is attached once, when its holder is created, and reads
 * the holder's current adapter position at tap time. So the item delivered is the one the row
 * shows at that moment, even after it has been rebound.
 */
package com.dranetor.consumer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.constants.ImageUrls;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.AilmentResponse;
import com.dranetor.consumer.widget.CircularNetworkImageView;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AilmentAdapter extends RecyclerView.Adapter<AilmentAdapter.AilmentViewHolder> {
    /**
     * Taken from the application instance in the constructor, so every row loads its icon through
     * this one shared loader.
     */
    private final ImageLoader imageLoader;
    /**
     * Null until setAilments is called. getItemCount treats null as zero rows, so no bind or click
     * can reach getAilment before a list is set.
     */
    private List<? extends AilmentResponse> ailments;
    /**
     * May stay null, and then taps are ignored.
     */
    private ResultCallback<AilmentResponse> listener;

    public AilmentAdapter(Context context) {
        this.imageLoader = HSApplication.getInstance().getImageLoader();
    }


    @Override
    public int getItemCount() {
        return ailments == null ? 0 : ailments.size();
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row. A null list is rejected.
     */
    public final void setAilments(List<? extends AilmentResponse> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.ailments = list;
        notifyDataSetChanged();
    }

    /**
     * Throws if called before setAilments. List.get throws for a position outside the list.
     */
    public final AilmentResponse getAilment(int position) {
        List<? extends AilmentResponse> list = this.ailments;
        Intrinsics.checkNotNull(list);
        return list.get(position);
    }

    @Override
    public void onBindViewHolder(AilmentViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        AilmentResponse ailment = getAilment(position);
        // The raw image URL goes through ImageUrls.withDensitySuffix before loading. While it
        // loads, or if the load fails, the icon shows the drawable set in the holder.
        holder.getIconView().setImageUrl(ImageUrls.withDensitySuffix(ailment.getImageUrl()), this.imageLoader);
        holder.getNameView().setText(ailment.getName());
        holder.getServiceNameView().setText(ailment.getServiceName());
    }

    @Override
    public AilmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row layout.
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new AilmentViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_alinment_view));
    }

    /**
     * Passing null turns click reporting off.
     */
    public final void setListener(ResultCallback<AilmentResponse> listener) {
        this.listener = listener;
    }

    public final class AilmentViewHolder extends RecyclerView.ViewHolder {
        private CircularNetworkImageView iconView;
        private TextView nameView;
        private TextView serviceNameView;
        private LinearLayout container;

        /**
         * Looks up the four row views once per holder. If the layout lacks any of these ids, the
         * null check throws.
         */
        public AilmentViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(AilmentAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.textview_name);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.textview_name)");
            this.nameView = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.textview_service_name);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.textview_service_name)");
            this.serviceNameView = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.linearlayout_container);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.linearlayout_container)");
            this.container = (LinearLayout) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.imageview_icon);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.imageview_icon)");
            this.iconView = (CircularNetworkImageView) findViewById4;

            // The same drawable covers both the loading state and a failed load.
            this.iconView.setErrorImageResId(R.drawable.ic_unwell_dashboard_40);
            this.iconView.setDefaultImageResId(R.drawable.ic_unwell_dashboard_40);
            this.container.setOnClickListener(view4 -> AilmentAdapter.AilmentViewHolder.onContainerClicked(AilmentAdapter.AilmentViewHolder.this, AilmentAdapter.this, view4));
        }

        private static final void onContainerClicked(AilmentViewHolder holder, AilmentAdapter adapter, View view) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            Intrinsics.checkNotNullParameter(adapter, "this$1");
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is not
            // tied to a current item, for example just after a removal. Returning then avoids
            // calling getAilment(-1), and a null listener also ends the tap.
            if (holder.getAdapterPosition() <= -1 || adapter.listener == null)
                return;
            adapter.listener.onResult(adapter.getAilment(holder.getAdapterPosition()));
        }

        public final CircularNetworkImageView getIconView() {
            return this.iconView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getServiceNameView() {
            return this.serviceNameView;
        }
    }
}
