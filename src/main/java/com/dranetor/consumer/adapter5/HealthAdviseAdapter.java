/*
 * Shows a list of health advice entries, one row each, with a thumbnail, a type heading, a detail
 * body, a person name, a status label above an update date, and a progress bar. setItems replaces
 * the whole list and clears the loading flag, and setLoading toggles that flag; both redraw every
 * row. onBindViewHolder picks a background by adviseType, turns the item into three strings
 * through buildDisplayStrings, and shows the progress bar on the last row only while loading. Row
 * clicks go from the view holder to the registered OnAdviseClickListener, along with the item at
 * the clicked position.
 */
package com.dranetor.consumer.adapter5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.advise.model.HealthAdviseItem;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.constants.ImageUrls;
import com.dranetor.consumer.util.DateUtils2;
import com.dranetor.consumer.util.NumberUtils;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class HealthAdviseAdapter extends RecyclerView.Adapter<HealthAdviseAdapter.HealthAdviseViewHolder> {
    /**
     * Volley loader taken from the application instance at construction and reused by every row's
     * NetworkImageView.
     */
    private final ImageLoader imageLoader;
    /**
     * Backing list owned by the adapter; setItems copies the given elements into it rather than
     * keeping the caller's list.
     */
    private final ArrayList<HealthAdviseItem> items = new ArrayList<>();
    /**
     * True while the loading state is on; only the last row reads it, to decide whether its
     * progress bar shows.
     */
    private boolean loading;
    private OnAdviseClickListener listener;

    public HealthAdviseAdapter() {
        HSApplication application = HSApplication.getInstance();
        this.imageLoader = application.getImageLoader();
    }

    /**
     * Returns {heading, body, person} for one item. Slot 2 is always fName, and slots 0 and 1
     * depend on adviseType 1 to 5. For any other type those slots stay null, which leaves the
     * matching text views empty.
     */
    private String[] buildDisplayStrings(HealthAdviseItem item) {
        String[] strArr = new String[3];
        strArr[2] = item.fName;
        switch (item.adviseType) {
            case 1:
                strArr[0] = "Medical";
                StringBuilder sb = new StringBuilder();
                sb.append(item.medicationMessage);
                sb.append("\n");
                sb.append(item.medicationType);
                strArr[1] = sb.toString();
                break;
            case 2:
                // Integer division by 7 truncates, so a totalCalorie of 14000 gives 2000 and so
                // does 14006 before formatting into the heading.
                int totalCalorie = item.totalCalorie / 7;
                StringBuilder sb2 = new StringBuilder();
                sb2.append("Diet - ");
                sb2.append(NumberUtils.formatCurrency(totalCalorie));
                sb2.append(" kcal/Day");
                strArr[0] = sb2.toString();
                StringBuilder sb3 = new StringBuilder();
                // The body is three lines: the meal and snack counts, then the food styles, then
                // the food types, with each list joined by joinTrimmed.
                sb3.append(item.mealCount);
                sb3.append(" Meals and ");
                sb3.append(item.snacksCount);
                sb3.append(" Snacks\n");
                sb3.append(joinTrimmed(item.foodStyleList));
                sb3.append("\n");
                sb3.append(joinTrimmed(item.foodTypeList));
                strArr[1] = sb3.toString();
                break;
            case 3:
                strArr[0] = "Physical Exercise";
                StringBuilder sb4 = new StringBuilder();
                sb4.append("Exercise Category ");
                sb4.append(item.exerciseCategory);
                sb4.append("\n");
                sb4.append("No.of Exercises ");
                sb4.append(item.totalexercises);
                sb4.append("\n");
                sb4.append("Exercise Duration ");
                sb4.append(item.exerciseTotalDuration);
                sb4.append(" Minutes ");
                strArr[1] = sb4.toString();
                break;
            case 4:
                strArr[0] = "Immunization";
                // stringPlus concatenates the label and the count, so a count of 3 gives "No.of
                // Vaccines 3".
                strArr[1] = Intrinsics.stringPlus("No.of Vaccines ", item.immunizationCount);
                break;
            case 5:
                strArr[0] = "Screening";
                strArr[1] = Intrinsics.stringPlus("No.of Screenings ", item.immunizationCount);
                break;
        }
        return strArr;
    }

    /**
     * Joins the list with ", " between elements and none after the last, so ["Veg", "Low salt"]
     * becomes "Veg, Low salt". A null or empty list gives "".
     */
    private String joinTrimmed(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                sb.append(list.get(i));
                if (list.size() - 1 != i) {
                    sb.append(", ");
                }
            }
        }
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "sb.toString()");
        // Strip characters up to and including the space from both ends
        int start = 0;
        int end = sb2.length() - 1;
        boolean startFound = false;
        // Two-phase scan. start first advances past leading characters at or below ' ' until it
        // finds a visible one, then end moves back past trailing ones. On an all-blank string
        // start passes end and the result is "".
        while (start <= end) {
            boolean isBlank = sb2.charAt(startFound ? end : start) <= ' ';
            if (!startFound) {
                if (!isBlank) {
                    startFound = true;
                } else {
                    start++;
                }
            } else {
                if (!isBlank) {
                    break;
                }
                end--;
            }
        }
        // end + 1 is needed because subSequence excludes its end index; for " a, b " the scan ends
        // with start 1 and end 4 and returns "a, b".
        return sb2.subSequence(start, end + 1).toString();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(HealthAdviseViewHolder holder, int position) {
        // position comes from RecyclerView and lies below getItemCount, so this get stays in
        // range.
        HealthAdviseItem item = this.items.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "mHealthAdviseList[position]");
        HealthAdviseItem healthAdviseItem = item;
        // The default and error images are set before the URL so the placeholder shows while
        // loading and when the request fails.
        holder.getImageView().setDefaultImageResId(R.drawable.ic_dashboard_service_default_40);
        holder.getImageView().setErrorImageResId(R.drawable.ic_dashboard_service_default_40);
        holder.getImageView().setImageUrl(ImageUrls.withDensitySuffix(healthAdviseItem.thumbnailUrl), this.imageLoader);
        Context context = holder.getAdviseText().getContext();
        Drawable background = null;
        // Types 1 and 4 share the medical background, and types 2 and 5 share the diet one. Any
        // other type, or a null context, leaves background null, which clears any background from
        // an earlier bind of a recycled row.
        if (context != null) {
            switch (healthAdviseItem.adviseType) {
                case 1:
                    background = ContextCompat.getDrawable(context, R.drawable.bg_advice_medical);
                    break;
                case 2:
                    background = ContextCompat.getDrawable(context, R.drawable.bg_advice_diet);
                    break;
                case 3:
                    background = ContextCompat.getDrawable(context, R.drawable.bg_advice_physical);
                    break;
                case 4:
                    background = ContextCompat.getDrawable(context, R.drawable.bg_advice_medical);
                    break;
                case 5:
                    background = ContextCompat.getDrawable(context, R.drawable.bg_advice_diet);
                    break;
            }
        }
        holder.getAdviseText().setBackground(background);
        String[] buildDisplayStrings = buildDisplayStrings(healthAdviseItem);
        holder.getTypeText().setText(buildDisplayStrings[0]);
        holder.getAdviseText().setText(buildDisplayStrings[1]);
        holder.getPersonText().setText(buildDisplayStrings[2]);
        TextView dateText = holder.getDateText();
        Context dateContext = holder.getDateText().getContext();
        // Status 2 maps to accepted, 3 to rejected, 4 to cancelled, 5 to completed and 6 to
        // inactive. Every other value, including 0 and 1, maps to new.
        dateText.setText(dateContext == null ? null : dateContext.getString(
                healthAdviseItem.status != 2 ? healthAdviseItem.status != 3 ? healthAdviseItem.status != 4 ? healthAdviseItem.status != 5 ?
                        healthAdviseItem.status != 6 ? R.string.msg_new : R.string.msg_inactive : R.string.msg_completed : R.string.msg_cancelled : R.string.msg_rejected : R.string.msg_accepted
        ));
        String formatDate = DateUtils2.formatDate(healthAdviseItem.updatedTime, "dd MMMM yyyy");
        TextView dateText2 = holder.getDateText();
        // Appends to the status text just set, so the view shows the status label, a line break,
        // then the day, full month name and four-digit year.
        dateText2.setText(holder.getDateText().getText() + "\n" + formatDate);
        // Only the final row shows the progress bar while loading. Every other row, and the final
        // row when not loading, hides it with GONE so it takes no space.
        if (this.loading && position == getItemCount() - 1) {
            ProgressBar progressbar = holder.getProgressBar();
            Intrinsics.checkNotNullExpressionValue(progressbar, "progressbar");
            UIExtensionsKt.setVisibility(progressbar, View.VISIBLE);
            return;
        }
        ProgressBar progressbar2 = holder.getProgressBar();
        Intrinsics.checkNotNullExpressionValue(progressbar2, "progressbar");
        UIExtensionsKt.setVisibility(progressbar2, View.GONE);
    }

    @Override
    public HealthAdviseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflates item_health_advise under parent through UIExtensionsKt.inflateLayout; the
        // holder then finds its child views once.
        return new HealthAdviseViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_health_advise));
    }

    /**
     * Replaces the contents, then setLoading(false) both ends the progress display and calls
     * notifyDataSetChanged, so no separate refresh is needed.
     */
    public final void setItems(List<? extends HealthAdviseItem> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.items.clear();
        this.items.addAll(list);
        setLoading(false);
    }

    /**
     * notifyDataSetChanged rebinds all rows, which is how the last row's progress bar appears or
     * disappears.
     */
    public final void setLoading(boolean z) {
        this.loading = z;
        notifyDataSetChanged();
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and clicks before any call
     * are ignored.
     */
    public final void setOnItemClickListener(OnAdviseClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    /**
     * Looks up the six child views once per inflated row and attaches the click handler to the
     * whole row.
     */
    public final class HealthAdviseViewHolder extends RecyclerView.ViewHolder {
        private final NetworkImageView imageView;
        private final TextView typeText;
        private final TextView personText;
        private final TextView dateText;
        private final TextView adviseText;
        private final ProgressBar progressBar;

        public HealthAdviseViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(HealthAdviseAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.imageView = itemView.findViewById(com.dranetor.consumer.R.id.imageview_type);
            this.typeText = itemView.findViewById(com.dranetor.consumer.R.id.textview_advise_type);
            this.personText = itemView.findViewById(com.dranetor.consumer.R.id.textview_advise_person);
            this.dateText = itemView.findViewById(com.dranetor.consumer.R.id.textview_advise_date);
            this.adviseText = itemView.findViewById(com.dranetor.consumer.R.id.textview_advise);
            this.progressBar = itemView.findViewById(com.dranetor.consumer.R.id.progressbar_health);
            itemView.setOnClickListener((view) -> onItemClicked(this, HealthAdviseAdapter.this, view));
        }

        private final void onItemClicked(HealthAdviseViewHolder healthAdviseViewHolder, HealthAdviseAdapter healthAdviseAdapter, View view) {
            Intrinsics.checkNotNullParameter(healthAdviseViewHolder, "this$0");
            Intrinsics.checkNotNullParameter(healthAdviseAdapter, "this$1");
            // getAdapterPosition returns -1 when the holder has no current position, such as
            // during a pending layout. The upper bound guards against a list that shrank since
            // binding, so get never goes out of range.
            if (healthAdviseViewHolder.getAdapterPosition() > -1 && healthAdviseViewHolder.getAdapterPosition() < healthAdviseAdapter.items.size()) {
                OnAdviseClickListener listener = healthAdviseAdapter.listener;
                if (listener != null) {
                    Object obj = healthAdviseAdapter.items.get(healthAdviseViewHolder.getAdapterPosition());
                    Intrinsics.checkNotNullExpressionValue(obj, "mHealthAdviseList[adapterPosition]");
                    listener.onAdviseClick((HealthAdviseItem) obj);
                }
            }
        }

        public final NetworkImageView getImageView() {
            return this.imageView;
        }

        public final TextView getAdviseText() {
            return this.adviseText;
        }

        public final TextView getPersonText() {
            return this.personText;
        }

        public final TextView getTypeText() {
            return this.typeText;
        }

        public final TextView getDateText() {
            return this.dateText;
        }

        public final ProgressBar getProgressBar() {
            return this.progressBar;
        }
    }

    /**
     * Callback for a tapped row, which receives the HealthAdviseItem at that row's current
     * position.
     */
    public interface OnAdviseClickListener {
        void onAdviseClick(HealthAdviseItem item);
    }
}
