/*
 * Binds one advice list row and turns its clicks into position-based callbacks that a concrete
 * subclass implements. The constructor looks up the row's views and wires every click listener
 * once. Each listener reads the holder's current adapter position at click time, so a recycled
 * holder reports the row it shows now, not the row it was created for. The follow-up flag only
 * changes which controls are visible.
 */
package com.dranetor.consumer.advice2;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vijayadiagnostic.app.R;

public abstract class AdviceViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final TextView durationView;
    public final TextView contentView;
    public final Button takenButton;
    public final Button buttonDetails;
    public final LinearLayout layoutFollowUp;
    public final LinearLayout categoryLayout;
    public final Button notTakenButton;
    public final Button buttonModify;

    /**
     * Each callback receives the value of getAdapterPosition. RecyclerView returns NO_POSITION
     * when the holder has no current adapter position, so implementations should check for it
     * before indexing their data.
     */
    public abstract void onCategoryClicked(int position);

    public abstract void onStatusChanged(int position, int status);

    public abstract void onDetailsClicked(int adapterPosition);

    public abstract void onModifyClicked(int adapterPosition);

    public AdviceViewHolder(View itemView) {
        this(itemView, false);
    }

    /**
     * When isFollowUp is true, the follow-up layout is shown and the details button is hidden.
     * When it is false, both keep the visibility the row layout gives them.
     */
    public AdviceViewHolder(View itemView, boolean isFollowUp) {
        super(itemView);
        titleView = itemView.findViewById(R.id.textview_title);
        TextView adviceNameView = itemView.findViewById(R.id.textview_advice_name);
        durationView = itemView.findViewById(R.id.textview_duration);
        contentView = itemView.findViewById(R.id.textview_content);
        layoutFollowUp = itemView.findViewById(R.id.ll_follow_up);
        buttonDetails = itemView.findViewById(R.id.button_details);
        takenButton = itemView.findViewById(R.id.button_taken);
        takenButton.setOnClickListener(this::onTakenClick);
        notTakenButton = itemView.findViewById(R.id.button_not_taken);
        notTakenButton.setOnClickListener(this::onNotTakenClick);
        buttonModify = itemView.findViewById(R.id.button_modify);
        buttonModify.setOnClickListener(this::onModifyClick);
        categoryLayout = itemView.findViewById(R.id.layout_category);
        categoryLayout.setOnClickListener(this::onCategoryClick);
        buttonDetails.setOnClickListener(this::onDetailsClick);
        if (isFollowUp) {
            layoutFollowUp.setVisibility(View.VISIBLE);
            buttonDetails.setVisibility(View.GONE);
        }
    }

    /**
     * The taken and not-taken buttons share the onStatusChanged callback; taken sends status 2 and
     * not-taken sends status 3.
     */
    private void onTakenClick(View view) {
        onStatusChanged(getAdapterPosition(), 2);
    }

    private void onNotTakenClick(View view) {
        onStatusChanged(getAdapterPosition(), 3);
    }

    private void onModifyClick(View view) {
        onModifyClicked(getAdapterPosition());
    }

    private void onCategoryClick(View view) {
        onCategoryClicked(getAdapterPosition());
    }

    private void onDetailsClick(View view) {
        onDetailsClicked(getAdapterPosition());
    }
}
