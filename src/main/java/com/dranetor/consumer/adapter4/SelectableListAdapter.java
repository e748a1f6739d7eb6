/*
 * A base RecyclerView adapter for a grid of image-and-title tiles, with an optional trailing "add"
 * tile. addData stores the items sorted by getItemKey along with the showAddButton flag, and
 * getItemCount reserves one extra slot for the add tile when that flag is TRUE. onBindViewHolder
 * hands real items to the subclass's bindItem, then switches each row between its display and add
 * layouts by position. The view holder sends image taps to onItemClicked with the item at its
 * current adapter position, and sends add-icon taps to the add listener with TRUE. Subclasses
 * supply bindItem and onItemClicked, and may override getItemKey and getPlaceholderResId or reuse
 * updateSelectionStyle.
 */
package com.dranetor.consumer.adapter4;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.widget.CircularNetworkImageView;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class SelectableListAdapter<T> extends RecyclerView.Adapter<SelectableListAdapter<T>.SelectableViewHolder> {
    /**
     * Read once from the application singleton when the adapter is built, so the application
     * instance must already exist by then.
     */
    private final ImageLoader imageLoader = HSApplication.getInstance().getImageLoader();
    private ResultCallback<T> itemClickListener;
    private ResultCallback<Boolean> addClickListener;
    /**
     * Only Boolean.TRUE adds the add tile; both false and null leave it out.
     */
    private Boolean showAddButton = false;
    /**
     * Starts empty, but addData with a null list sets it to null, so every reader checks for null.
     */
    private List<? extends T> items = (List)(new ArrayList());

    /**
     * Gives the view holder's add-icon listener the listener current at tap time.
     */
    public static final ResultCallback addClickListenerOf(SelectableListAdapter adapter) {
        return adapter.addClickListener;
    }

    // Uses Boolean.FALSE for showAddButton when bit 0 of mask is set
    public static void addDataWithDefaults(SelectableListAdapter adapter, Boolean showAddButton, List items, int mask, Object marker) {
        // Callers must pass a null marker; any other value is rejected before data changes.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addData");
        }
        // With bit 0 set the add tile is hidden whatever showAddButton holds.
        adapter.addData((mask & 1) != 0 ? Boolean.FALSE : showAddButton, items);
    }

    public void addData(Boolean showAddButton, List<? extends T> items) {
        this.showAddButton = showAddButton;
        // Items are replaced by a new list sorted on their keys, nulls first, and the sort is
        // stable. For example, keys "b", "a", "c" display as a, b, c. A null list stays null.
        this.items = items == null ? null : CollectionsKt.sortedWith(items, new Comparator() {
            @Override
            public final int compare(Object first, Object second) {
                return ComparisonsKt.compareValues(SelectableListAdapter.this.getItemKey((T) first), SelectableListAdapter.this.getItemKey((T) second));
            }
        });
        // Both order and count may have changed, so every row is rebound.
        this.notifyDataSetChanged();
    }

    /**
     * For example, 3 items with the add tile give positions 0 to 2 as items and position 3 as the
     * add tile. Without the tile no position equals the size, so the add layout stays hidden.
     */
    private void updateLayoutVisibility(SelectableViewHolder viewHolder, int position) {
        List items = this.getItems();
        // The position equal to the item count is the add tile; when items are null, position 0 is
        // treated as that tile.
        if (position == (items == null ? 0 : items.size())) {
            LinearLayout displayLayout = viewHolder.getDisplayLayout();
            Intrinsics.checkNotNullExpressionValue(displayLayout, "layoutDisplay");
            UIExtensionsKt.setVisibility((View)displayLayout, View.GONE);
            View addLayout = viewHolder.getAddLayout();
            Intrinsics.checkNotNullExpressionValue(addLayout, "layoutAdd");
            UIExtensionsKt.setVisibility(addLayout, View.VISIBLE);
        } else {
            LinearLayout displayLayout = viewHolder.getDisplayLayout();
            Intrinsics.checkNotNullExpressionValue(displayLayout, "layoutDisplay");
            UIExtensionsKt.setVisibility((View)displayLayout, View.VISIBLE);
            View addLayout = viewHolder.getAddLayout();
            Intrinsics.checkNotNullExpressionValue(addLayout, "layoutAdd");
            UIExtensionsKt.setVisibility(addLayout, View.GONE);
        }
    }

    /**
     * Used for both the loading image and the error image of every tile's cover.
     */
    protected int getPlaceholderResId() {
        return R.drawable.ic_dashboard_service_default_40;
    }

    /**
     * Called only for positions that hold a non-null item, never for the add tile.
     */
    protected abstract void bindItem(T item, SelectableViewHolder viewHolder, int position);

    protected abstract void onItemClicked(T item);

    protected final ImageLoader getImageLoader() {
        return this.imageLoader;
    }

    protected final ResultCallback<T> getItemClickListener() {
        return this.itemClickListener;
    }

    protected final List<T> getItems() {
        return (List<T>) this.items;
    }

    @Override
    public int getItemCount() {
        List<? extends T> items = this.items;
        // For example, 3 items with showAddButton TRUE give 4 rows, and a null list with TRUE
        // gives 1 row (the add tile only).
        return (items == null ? 0 : items.size()) + (Boolean.TRUE.equals(this.showAddButton) ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(SelectableViewHolder viewHolder, int i) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        List<? extends T> items = this.items;
        if (items != null) {
            // getOrNull gives null for the add tile's position past the end of the list, so
            // bindItem is skipped there. Null elements are skipped the same way.
            Object item = CollectionsKt.getOrNull(items, i);
            if (item != null) {
                this.bindItem((T) item, viewHolder, i);
            }
        }

        // Runs on every bind, after bindItem, because recycled holders may carry the other
        // layout's visibility.
        this.updateLayoutVisibility(viewHolder, i);
    }

    @Override
    public SelectableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Every row, item or add tile, inflates the same item_generic layout; viewType is not
        // used.
        View inflatedView = UIExtensionsKt.inflateLayout(parent, R.layout.item_generic);
        return new SelectableViewHolder(inflatedView);
    }

    /**
     * Both branches set the border, text colour, typeface style (1 bold, 0 normal) and icon
     * visibility, so a recycled holder keeps none of its previous state.
     */
    protected void updateSelectionStyle(SelectableViewHolder viewHolder, boolean isSelected) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        if (isSelected) {
            viewHolder.getImage().setBorderColorResource(R.color.color_tertiary_500);
            viewHolder.getTitle().setTextColor(ContextCompat.getColor(viewHolder.getTitle().getContext(), R.color.color_tertiary_500));
            viewHolder.getTitle().setTypeface(null, 1);
            UIExtensionsKt.setVisibility(viewHolder.getSelectionIcon(), View.VISIBLE);
        } else {
            viewHolder.getImage().setBorderColorResource(R.color.color_white);
            viewHolder.getTitle().setTypeface(null, 0);
            viewHolder.getTitle().setTextColor(ContextCompat.getColor(viewHolder.getTitle().getContext(), R.color.color_secondary));
            UIExtensionsKt.setVisibility(viewHolder.getSelectionIcon(), View.GONE);
        }

    }

    /**
     * By default the key is the item's toString, so sort order follows that text unless a subclass
     * overrides it.
     */
    public String getItemKey(T item) {
        return String.valueOf(item);
    }

    public final void setAddClickListener(ResultCallback<Boolean> addClickListener) {
        this.addClickListener = addClickListener;
    }

    public final void setItemClickListener(ResultCallback<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * An inner class, so its listeners can reach the adapter's items, onItemClicked, placeholder
     * and add listener.
     */
    public final class SelectableViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout layoutDisplay;
        private final CircularNetworkImageView imageCover;
        private final TextView titleView;
        private final TextView typeView;
        private final View layoutAdd;
        private final ImageView addIcon;
        private final ImageView selectionIcon;

        public SelectableViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.layoutDisplay = (LinearLayout)itemView.findViewById(com.dranetor.consumer.R.id.layout_display);
            CircularNetworkImageView imageNetworkImageView = itemView.findViewById(com.dranetor.consumer.R.id.image_cover);
            // These checks throw during holder creation if the layout lacks a view, rather than
            // failing later during binding.
            Intrinsics.checkNotNullExpressionValue(imageNetworkImageView, "itemView.image_cover");
            this.imageCover = imageNetworkImageView;
            TextView titleTextView = itemView.findViewById(com.dranetor.consumer.R.id.textview_title);
            Intrinsics.checkNotNullExpressionValue(titleTextView, "itemView.textview_title");
            this.titleView = titleTextView;
            ImageView selectionImageView = itemView.findViewById(com.dranetor.consumer.R.id.imageView_profile_selection);
            Intrinsics.checkNotNullExpressionValue(selectionImageView, "itemView.imageView_profile_selection");
            this.selectionIcon = selectionImageView;
            TextView typeTextView = itemView.findViewById(com.dranetor.consumer.R.id.textview_special_type);
            Intrinsics.checkNotNullExpressionValue(typeTextView, "itemView.textview_special_type");
            this.typeView = typeTextView;
            View adContainer = itemView.findViewById(com.dranetor.consumer.R.id.layout_add);
            // The add icon is looked up inside the layout_add container, not in the whole row.
            ImageView addImageView = (ImageView)adContainer.findViewById(com.dranetor.consumer.R.id.imageview_add);
            Intrinsics.checkNotNullExpressionValue(addImageView, "layoutAdd.imageview_add");
            this.layoutAdd = adContainer;
            this.addIcon = addImageView;
            this.imageCover.setDefaultImageResId(SelectableListAdapter.this.getPlaceholderResId());
            this.imageCover.setErrorImageResId(SelectableListAdapter.this.getPlaceholderResId());
            this.imageCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // A position of -1 means the holder is no longer bound to a row, so the tap is
                    // ignored.
                    if (SelectableViewHolder.this.getAbsoluteAdapterPosition() > -1) {
                        List<T> items = SelectableListAdapter.this.getItems();
                        Intrinsics.checkNotNull(items);
                        // The position is read at tap time rather than bind time, so the tap maps
                        // to the item currently shown in that row.
                        SelectableListAdapter.this.onItemClicked(items.get(SelectableViewHolder.this.getAbsoluteAdapterPosition()));
                    }
                }
            });
            this.addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The listener is read at tap time, so one set after the holder was created
                    // still receives the tap.
                    ResultCallback listener = SelectableListAdapter.addClickListenerOf(SelectableListAdapter.this);
                    if (listener != null) {
                        listener.onResult(Boolean.TRUE);
                    }
                }
            });
        }

        public final CircularNetworkImageView getImage() {
            return this.imageCover;
        }

        public final TextView getTitle() {
            return this.titleView;
        }

        public final TextView getTypeText() {
            return this.typeView;
        }

        public final ImageView getSelectionIcon() {
            return this.selectionIcon;
        }

        public final LinearLayout getDisplayLayout() {
            return this.layoutDisplay;
        }

        public final View getAddLayout() {
            return this.layoutAdd;
        }
    }
}
