/*
 * Keeps the caller's list as given and redraws every row when setItems is called. Each row reads
 * cart membership from the CartManager2 singleton on bind and again on tap, so its label follows
 * the cart rather than any state kept in the adapter. Subclasses change only the row layout
 * through getLayoutId, which onCreateViewHolder uses for every row.
 */
package com.dranetor.consumer.diagnostic.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.cache.CartManager2;
import com.dranetor.consumer.category.adapter.CheckupActionListener;
import com.dranetor.consumer.constants.ImageUrls;
import com.dranetor.consumer.helpers.ImageLoaderKt;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.ProductPriceUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.vijayadiagnostic.app.R;

import java.util.List;

/**
 * Horizontal list of the most booked diagnostic tests: image, name, price and an add/remove
 * toggle on the diagnostic cart. The cart is changed first, then the listener is told, as
 * CheckupActionListener expects; a tap elsewhere on the row opens the details.
 */
public class MostBookedAdapter extends RecyclerView.Adapter<MostBookedAdapter.TestViewHolder> {
    private List<? extends CategoryItemResponse> items;

    private CheckupActionListener listener;

    /**
     * Every row of one adapter uses this layout, and it must contain every view id that bind looks
     * up.
     */
    protected int getLayoutId() {
        return R.layout.item_most_booked_diagnostic;
    }

    @Override
    public int getItemCount() {
        List<? extends CategoryItemResponse> list = items;
        // Before setItems is called, or after null is passed, the list counts as empty.
        return list == null ? 0 : list.size();
    }

    public final void setItems(List<? extends CategoryItemResponse> list) {
        items = list;
        // Redraws every row, since no diff is made between the old list and the new one.
        notifyDataSetChanged();
    }

    public final void setListener(CheckupActionListener checkupActionListener) {
        listener = checkupActionListener;
    }

    @Override
    public void onBindViewHolder(TestViewHolder holder, int position) {
        List<? extends CategoryItemResponse> list = items;
        // A null list binds nothing; getItemCount already reports zero in that case.
        if (list != null) {
            holder.bind(list.get(position));
        }
    }

    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new TestViewHolder(UIExtensionsKt.inflateLayout(viewGroup, getLayoutId()));
    }

    public final class TestViewHolder extends RecyclerView.ViewHolder {
        public TestViewHolder(View view) {
            super(view);
        }

        public final void bind(CategoryItemResponse item) {
            Context context = itemView.getContext();
            ImageView imageView = itemView.findViewById(R.id.imageview_diagnostic_service);
            // The image URL goes through ImageUrls.withDensitySuffix, with a default drawable as
            // placeholder. The price is getNetPriceOrZero passed through doubleToCeilInt and
            // formatted with lbl_string_rs.
            ImageLoaderKt.loadImageWithPlaceholder(imageView, ImageUrls.withDensitySuffix(item.getImageUrl()),
                    R.drawable.ic_dashboard_service_default_40);
            ((TextView) itemView.findViewById(R.id.textview_diagnostic_service_name)).setText(item.getServiceName());
            ((TextView) itemView.findViewById(R.id.textview_diagnostic_service_price)).setText(String.format(
                    context.getString(R.string.lbl_string_rs),
                    NumberUtils.doubleToCeilInt(ProductPriceUtils.getNetPriceOrZero(item))));
            TextView addRemoveView = itemView.findViewById(R.id.textview_add_remove);
            boolean inCart = CartManager2.getInstance().contains(item.getServiceId());
            addRemoveView.setText(context.getText(inCart ? R.string.lbl_remove : R.string.lbl_add));
            addRemoveView.setOnClickListener(view -> {
                CartManager2 cart = CartManager2.getInstance();
                CheckupActionListener listener = MostBookedAdapter.this.listener;
                // Membership is checked again at tap time instead of reusing inCart from bind,
                // because the cart may have changed since the row was bound.
                if (cart.contains(item.getServiceId())) {
                    cart.remove(item.getServiceId());
                    if (listener != null) {
                        listener.onItemRemoved(item);
                    }
                } else {
                    cart.add(item.getServiceId());
                    if (listener != null) {
                        listener.onItemAdded(item);
                    }
                }
                // Rebinding the row flips its label. The position is NO_POSITION when the row is
                // no longer in the adapter, and then nothing is redrawn.
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    notifyItemChanged(position);
                }
            });
            // A tap anywhere else on the row only opens details, through the listener if one is
            // set.
            itemView.setOnClickListener(view -> {
                CheckupActionListener listener = MostBookedAdapter.this.listener;
                if (listener != null) {
                    listener.onDetailsClicked(item);
                }
            });
        }
    }
}
