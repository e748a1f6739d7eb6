/*
 * Shows a row of product image thumbnails and tracks one selected index, which starts at the first
 * image. Each bind draws the selected or deselected border by comparing its position with that
 * index and loads the thumbnail through the shared Volley loader. A tap stores the tapped
 * position, redraws every row so the border moves, and then hands the tapped URL to the optional
 * listener.
 */
package com.dranetor.consumer.adapter2;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import java.util.List;

/**
 * This is an adapter for selecting a product image.
 */
public final class ProductImageAdapter extends RecyclerView.Adapter<ProductImageAdapter.ImageViewHolder> {
    private List<String> imageUrls;
    private OnImageSelectedListener listener;
    private final ImageLoader imageLoader = HSApplication.getInstance().getImageLoader();
    /**
     * Index into imageUrls of the highlighted thumbnail, not an item id; it is compared with each
     * bound position.
     */
    private int selectedPosition = 0;

    public interface OnImageSelectedListener {
        void onImageSelected(String url);
    }


    @Override
    public int getItemCount() {
        return imageUrls==null? 0 : imageUrls.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_product_image));
    }


    /**
     * Sets the image URLs to display
     */
    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        // Redraws all rows; the selected index is not changed here.
        notifyDataSetChanged();
    }

    public void setListener(@NonNull OnImageSelectedListener listener) {
        this.listener = listener;
    }


    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(int position) {
            // Called only for positions below getItemCount, so imageUrls is non-null here.
            String url = imageUrls.get(position);
            if(selectedPosition == position) {
                itemView.findViewById(R.id.linearlayout_image_border).setBackgroundResource(R.drawable.background_selectable);
            }else{
                itemView.findViewById(R.id.linearlayout_image_border).setBackgroundResource(R.drawable.background_deselected);
            }
            ((NetworkImageView) itemView.findViewById(R.id.network_imageview_products)).setDefaultImageResId(R.drawable.img_default_mcommerce_small_banner);
            ((NetworkImageView) itemView.findViewById(R.id.network_imageview_products)).setErrorImageResId(R.drawable.img_default_mcommerce_small_banner);

            ((NetworkImageView)itemView.findViewById(R.id.network_imageview_products)).setImageUrl(url,imageLoader);
            // The URL is captured when the row is bound, while the selected index is taken from
            // the holder's position at tap time.
            itemView.setOnClickListener(view->{ selectImage(ImageViewHolder.this, url,view);});

        }
        private void selectImage(ImageViewHolder holder,String url, View view){
            selectedPosition = holder.getAdapterPosition();
            // A full refresh is needed because both the previously selected row and the newly
            // selected row must redraw their borders.
            notifyDataSetChanged();

            if(listener!=null) {
                listener.onImageSelected(url);
            }
        }

    }
}
