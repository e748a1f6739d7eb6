/*
 * Lists SimpleObject rows with two text lines, styling header rows apart from normal rows. Normal
 * rows alternate between two backgrounds based on whether their adapter position is even or odd,
 * and they take their text color from getTextColorRes, which subclasses may override. When
 * showCallIcon is set, the second line's text is replaced by a call icon. A row tap hands that
 * row's item to the listener, if one is set.
 */
package com.dranetor.consumer.adapter4;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.AppActions;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.model.SimpleObject;
import com.dranetor.consumer.ResultCallback;
import com.vijayadiagnostic.app.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.SimpleObjectViewHolder> {

  private List<SimpleObject> items;
  private ResultCallback<SimpleObject> listener;
  /**
   * Only the constructors assign this flag, so every row in a given adapter gets the same
   * call-icon treatment.
   */
  private boolean showCallIcon;

  public ContactAdapter(boolean showCallIcon) {
    this.showCallIcon = showCallIcon;
  }

  // Default-argument form: bit 0 of mask selects showCallIcon = false
  public ContactAdapter(boolean showCallIcon, int mask, DefaultConstructorMarker marker) {
    // With mask = 1, the flag is false whatever value was passed; with mask = 0, the passed value
    // is kept.
    this((mask & 1) != 0 ? false : showCallIcon);
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  /**
   * Setting the list to null makes getItemCount return zero, which empties the view.
   */
  public final void clear() {
    this.items = null;
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull SimpleObjectViewHolder viewHolder,
      int position) {
    viewHolder.bind(items.get(position));
  }

  @NonNull
  @Override
  public SimpleObjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new SimpleObjectViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_simple_layout));
  }

  public final void setItems(List<SimpleObject> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  public final void setListener(@NotNull ResultCallback<SimpleObject> listener) {
    this.listener = listener;
  }

  /**
   * Applies only to non-header rows; header rows always use the secondary text color.
   */
  protected int getTextColorRes() {
    return R.color.color_text_opacity_eighty;
  }

  public final class SimpleObjectViewHolder extends RecyclerView.ViewHolder {

    /**
     * This background is captured when the layout is inflated, before any bind changes it, so
     * header rows can restore it after a recycled holder had a striped background.
     */
    private final Drawable defaultBackground;

    public SimpleObjectViewHolder(@NotNull View itemView) {
      super(itemView);
      defaultBackground = itemView.getBackground();
    }

    public final void bind(@NotNull SimpleObject item) {
      Context context = itemView.getContext();
      // Header rows change their text colors and get back the background the layout inflated
      // with.
      if (item.isHeader()) {
        itemView.setBackground(defaultBackground);
        ((TextView) itemView.findViewById(R.id.textview_title1))
            .setTextColor(AppActions.getColor(context, R.color.color_secondary_text));
        ((TextView) itemView.findViewById(R.id.textview_title2))
            .setTextColor(AppActions.getColor(context, R.color.color_secondary_text));
      } else {
        // The position counts header rows too. Positions 0 and 2 get the neutral shape and
        // position 1 gets the secondary curved shape, so a header placed between rows shifts the
        // stripe pattern.
        itemView.setBackgroundResource(
            NumberUtils.isEven(getAbsoluteAdapterPosition()) ? R.drawable.shape_rectangle_holo_neutral_50
                : R.drawable.shape_more_curve_rectangle_secondary_50);
        ((TextView) itemView.findViewById(R.id.textview_title1))
            .setTextColor(AppActions.getColor(context, getTextColorRes()));
        ((TextView) itemView.findViewById(R.id.textview_title2))
            .setTextColor(AppActions.getColor(context, getTextColorRes()));
      }
      ((TextView) itemView.findViewById(R.id.textview_title1)).setText(item.getText1());
      ((TextView) itemView.findViewById(R.id.textview_title2)).setText(item.getText2());
      // The text is cleared and the call drawable is placed at the end of the line, after the text
      // from getText2 was set just above.
      if (showCallIcon) {
        ((TextView) itemView.findViewById(R.id.textview_title2)).setText("");
        ((TextView) itemView.findViewById(R.id.textview_title2)).setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.drawable.ic_contact_call, 0);
      }
      // The item is captured from this bind, and the listener is read at tap time, so a listener
      // set later still receives taps.
      itemView.setOnClickListener(view -> {
        if (listener != null) {
          listener.onResult(item);
        }
      });
    }
  }
}
