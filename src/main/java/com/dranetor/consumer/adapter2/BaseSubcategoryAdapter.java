/*
 * A generic base adapter that shows items in a shared subcategory row layout and can cap how many
 * rows it shows. Subclasses fill each row through onBindItem. The holder's bind first sets the
 * circular image's default and error drawables, then adds a click handler that passes the item to
 * the listener, then calls onBindItem. replaceItems swaps the whole content and redraws every row.
 */
package com.dranetor.consumer.adapter2;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.widget.CircularNetworkImageView;
import com.vijayadiagnostic.app.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSubcategoryAdapter<T> extends RecyclerView.Adapter<BaseSubcategoryAdapter<T>.SubcategoryViewHolder> {

    private ItemClickListener<T> listener;
    private List<T> items = new ArrayList<>();
    private final ImageLoader imageLoader = HSApplication.getInstance().getImageLoader();
    private boolean clickable;
    /**
     * Upper bound on the rows reported by getItemCount; zero or a negative value means no cap.
     */
    private int limit;

    public BaseSubcategoryAdapter(){
        // The default is clickable with no row limit.
        this(true,0);
    }


    @Override
    public int getItemCount() {
        // The cap applies only when the limit is positive and smaller than the list. For example,
        // 10 items with limit 4 give 4, 3 items with limit 4 give 3, and limit 0 gives all 10.
        int size = getItems().size();
        return size > limit && limit > 0 ? limit : size;
    }

    public List<T> getItems() {
        return items;
    }

    protected final ImageLoader getImageLoader() {
        return imageLoader;
    }

    public ItemClickListener<T> getListener() {
        return listener;
    }

    protected final boolean isClickable() {
        return clickable;
    }

    @NonNull
    @Override
    public BaseSubcategoryAdapter<T>.SubcategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SubcategoryViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_subcategories));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSubcategoryAdapter<T>.SubcategoryViewHolder holder, int position) {
        holder.bind(getItems().get(position));
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * are not seen until this is called again.
     */
    public final void replaceItems(@NotNull List<? extends T> list) {
        getItems().clear();
        getItems().addAll(list);
        notifyDataSetChanged();
    }

    protected abstract void onBindItem(@NotNull View view, T t);

    public final void setOnItemClickListener(@NotNull ItemClickListener<T> listener){
        setListener(listener);
    }

    public void setListener(ItemClickListener<T> listener) {
        this.listener = listener;
    }

    public interface ItemClickListener<T> {
        void onItemClick(T item);
    }


    public  BaseSubcategoryAdapter(boolean clickable,int limit){
        this.clickable = clickable;
        this.limit = limit;
    }

    public class SubcategoryViewHolder extends RecyclerView.ViewHolder {


        public SubcategoryViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(T item){
            ((CircularNetworkImageView)itemView.findViewById(R.id.circular_imageview_category)).setDefaultImageResId(R.drawable.ic_dashboard_service_default_40);
            ((CircularNetworkImageView)itemView.findViewById(R.id.circular_imageview_category)).setErrorImageResId(R.drawable.ic_dashboard_service_default_40);



            itemView.setOnClickListener((v)-> {
                // The listener is read at click time, so a listener set after binding still
                // receives clicks; with none set the click does nothing.
                ItemClickListener<T> listener = getListener();
                if(listener != null){
                    listener.onItemClick(item);
                }
            });
            // Runs after the defaults above, so a subclass may replace the placeholder images or
            // the row click handler.
            onBindItem(itemView,item);

        }

    }
}
