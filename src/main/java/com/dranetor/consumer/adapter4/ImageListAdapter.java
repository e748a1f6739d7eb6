/*
 * Shows a list of network images, with the image for each position taken from the URL list after
 * it passes through ImageUrls.withDensitySuffix. Images load through the application's shared
 * image loader. Tapping an image reports its position to the listener, and fitImages makes every
 * image stretch to fill its view.
 */
package com.dranetor.consumer.adapter4;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.constants.ImageUrls;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.widget.ZoomNetworkImageView;
import com.vijayadiagnostic.app.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {


  /**
   * Fixed for the adapter's lifetime, so every row is scaled the same way.
   */
  private final boolean fitImages;
  private ResultCallback<Integer> listener;
  private List<String> imageUrls;

  public ImageListAdapter(boolean fitImages) {
    this.fitImages = fitImages;
  }

  // Default-argument form: bit 0 of mask selects fitImages = false
  public ImageListAdapter(boolean fitImages, int mask, DefaultConstructorMarker marker) {
    // With mask = 1, fitImages is false whatever value was passed; with mask = 0, the passed value
    // is kept.
    this((mask & 1) != 0 ? false : fitImages);
  }

  @NonNull
  @Override
  public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ImageViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_image_viewer));
  }

  @Override
  public void onBindViewHolder(@NonNull ImageViewHolder holder, final int position) {
    final ZoomNetworkImageView imageView = holder.getImageView();
    // A null list or an out-of-range position passes null on to withDensitySuffix instead of
    // throwing.
    imageView.setImageUrl(ImageUrls.withDensitySuffix(imageUrls == null ? null : CollectionsKt.getOrNull(imageUrls, position)),
        HSApplication.getInstance().getImageLoader());
    // The position is captured at bind time, so a tap reports the position the row had when it was
    // last bound.
    imageView.setOnClickListener(view -> {
      if (listener != null) {
        listener.onResult(position);
      }
    });
    // The scale type is only ever set to FIT_XY here, which holds because fitImages cannot change
    // once the adapter is built.
    if (fitImages) {
      imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }
  }

  @Override
  public int getItemCount() {
    return imageUrls == null ? 0 : imageUrls.size();
  }

  public final void setImageUrls(List<String> imageUrls) {
    this.imageUrls = imageUrls;
    notifyDataSetChanged();
  }

  public final void setListener(ResultCallback<Integer> listener) {
    this.listener = listener;
  }

  public final class ImageViewHolder extends RecyclerView.ViewHolder {

    /**
     * Looked up once when the holder is created, so each bind avoids another findViewById call.
     */
    private final ZoomNetworkImageView imageView;

    public ImageViewHolder(@NotNull View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.imageView);
    }

    public final ZoomNetworkImageView getImageView() {
      return imageView;
    }
  }

}
