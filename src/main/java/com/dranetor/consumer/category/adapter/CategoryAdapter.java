/*
 * Shows category items as rows with a circular network icon, a name and optional note lines, and
 * reports a tapped item through a ResultCallback. Callers pass the whole list to setItems, which
 * redraws every row; onCreateViewHolder inflates item_categories and bind fills it. The
 * placeholder icon comes from getDefaultImageResId, which subclasses override to change only that
 * drawable. The listener is read when a row is tapped, so setListener may be called before or
 * after items are set.
 */
package com.dranetor.consumer.category.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.constants.ImageUrls;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.util.ConsumerUtils;
import com.dranetor.consumer.widget.CircularNetworkImageView;
import com.vijayadiagnostic.app.R;

import java.util.List;
import java.util.stream.Collectors;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * Shared image loader taken from the application once per adapter and reused by every row's
     * icon request.
     */
    private final ImageLoader imageLoader;
    /**
     * Null until setItems is first called; getItemCount treats null as empty, so no row is bound
     * before then.
     */
    private List<? extends CategoryItemResponse> items;
    /**
     * Boxed so null can be passed in; bind maps null to 0.
     */
    private final Integer circleBackgroundColor;
    private ResultCallback<CategoryItemResponse> listener;

    /**
     * Both constructors run this one; the no-argument form passes 0 as the circle color.
     */
    public CategoryAdapter(Integer circleBackgroundColor) {
        this.circleBackgroundColor = circleBackgroundColor;
        ConsumerUtils.createReadMoreView();
        this.imageLoader = HSApplication.getInstance().getImageLoader();
    }

    public CategoryAdapter() {
        this(0);
    }

    public final Integer getCircleBackgroundColor() {
        return this.circleBackgroundColor;
    }

    @Override
    public int getItemCount() {
        List<? extends CategoryItemResponse> items = this.items;
        return items == null ? 0 : items.size();
    }

    /**
     * The list is stored as given and every row is rebound, since notifyDataSetChanged gives no
     * changed range.
     */
    public final void setItems(List<? extends CategoryItemResponse> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // No null check here: getItemCount returns 0 while items is null, so RecyclerView asks for
        // no position then.
        List<? extends CategoryItemResponse> items = this.items;
        holder.bind(items.get(position));
    }

    public final class CategoryViewHolder extends RecyclerView.ViewHolder {

        public CategoryViewHolder(View itemView) {
            super(itemView);
        }

        public final void bind(CategoryItemResponse item) {
            final CircularNetworkImageView iconImageView = itemView.findViewById(R.id.imageview_icon);
            // Set on every bind because holders are reused across positions.
            iconImageView.setCircleBackgroundColor((circleBackgroundColor == null ? 0 : circleBackgroundColor));
            iconImageView.setDefaultImageResId(getDefaultImageResId());
            iconImageView.setErrorImageResId(getDefaultImageResId());
            // The URL gets a density suffix from ImageUrls before loading; while it loads or if it
            // fails, the default drawable set above shows.
            iconImageView.setImageUrl(ImageUrls.withDensitySuffix(item.getImageUrl()), imageLoader);

            // Falls back to the category name when the item has no service name.
            final String serviceName = item.getServiceName();
            ((AppCompatTextView)itemView.findViewById(R.id.textview_name)).setText(serviceName == null ? item.getCategoryName() : serviceName);

            // The position is looked up at tap time, not captured now, so a row that moved since
            // binding still reports its current item.
            itemView.setOnClickListener(view -> {
                // NO_POSITION means the row is being removed or awaits layout; a tap then is
                // ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                final List<CategoryItemResponse> items = getItems();
                if (items != null) {
                    final ResultCallback<CategoryItemResponse> listener = CategoryAdapter.this.listener;
                    if (listener != null) {
                        listener.onResult(items.get(getAdapterPosition()));
                    }
                }
            });
            // Visibility is set in both branches so a recycled row that showed notes does not keep
            // them.
            TextView noteText = itemView.findViewById(R.id.textview_note_text);
            List<AdviseDetailsResponse.Note> notes = item.getNoteList();
            boolean isNotesAvailable = notes != null && !notes.isEmpty();
            if(isNotesAvailable){
                UIExtensionsKt.setVisibility(noteText, View.VISIBLE);
                // Titles are joined one per line; notes titled "Fasting" and "Bring ID" show as
                // two lines.
                noteText.setText(item.getNoteList() == null ? null : item.getNoteList().stream()
                        .map(note -> note.title)
                        .collect(Collectors.joining("\n")));
            } else {
                UIExtensionsKt.setVisibility(noteText, View.GONE);
            }
        }
    }

    /**
     * Overridden by DiagnosticsCategoryAdapter; used as both the loading and the error image.
     */
    protected int getDefaultImageResId() {
        return R.drawable.ic_dashboard_service_default_40;
    }

    /**
     * Unchecked cast of the wildcard list, used here for reading items on tap.
     */
    protected final List<CategoryItemResponse> getItems() {
        return (List<CategoryItemResponse>) items;
    }

    public final void setListener(ResultCallback<CategoryItemResponse> listener) {
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Views are looked up in bind on every call rather than cached in the holder.
        return new CategoryViewHolder(UIExtensionsKt.inflateLayout(viewGroup, R.layout.item_categories));
    }

}
