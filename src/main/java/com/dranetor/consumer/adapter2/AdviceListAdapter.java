/*
 * Shows a list of AdviseDetailsResponse. Each row shows the advice's displayText and its
 * createdTime, formatted by DateUtils2 as "dd MMM yyyy". A row click looks up the advice at the
 * holder's current position.
 */
package com.dranetor.consumer.adapter2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import java.util.List;

/**
 * The user's pharmacy advices, one row each with the advice text and the date it was given; a tap
 * on a row goes to the listener with that advice.
 */
public class AdviceListAdapter extends RecyclerView.Adapter<AdviceListAdapter.AdviceViewHolder> {

    /**
     * Held by reference, not copied; a new list must go through setAdvices so every row rebinds.
     */
    private List<? extends AdviseDetailsResponse> advices;
    private ResultCallback<AdviseDetailsResponse> listener;

    public final void setAdvices(List<? extends AdviseDetailsResponse> advices) {
        this.advices = advices;
        notifyDataSetChanged();
    }

    public final void setListener(ResultCallback<AdviseDetailsResponse> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Before setAdvices, or after it is given null, there are no rows.
        return advices == null ? 0 : advices.size();
    }

    @NonNull
    @Override
    public AdviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdviceViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_pharmacy_advice));
    }

    @Override
    public void onBindViewHolder(@NonNull AdviceViewHolder holder, int position) {
        // Called only for positions below getItemCount, so advices is non-null here.
        holder.bind(advices.get(position));
    }

    public class AdviceViewHolder extends RecyclerView.ViewHolder {

        public AdviceViewHolder(View itemView) {
            super(itemView);
        }

        void bind(AdviseDetailsResponse advice) {
            ((TextView) itemView.findViewById(R.id.textview_advice_title)).setText(advice.displayText);
            ((TextView) itemView.findViewById(R.id.textview_advice_date)).setText(DateUtils2.formatDate(advice.createdTime, "dd MMM yyyy"));
            // The position is read at click time, not captured at bind, so a row that moved still
            // reports its current advice. NO_POSITION (-1) marks a row being removed, and that
            // click is ignored.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position > -1 && listener != null) {
                    listener.onResult(advices.get(position));
                }
            });
        }
    }
}
