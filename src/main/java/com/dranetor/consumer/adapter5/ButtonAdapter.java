/*
 * Keeps a copy of the NewDashboardItem list, inflates one item_advice_button per item, and labels
 * it with the item's header. The click listener is set once per holder, in its constructor, and
 * reads the holder's position when tapped, so a reused holder always reports the item it currently
 * shows.
 */
package com.dranetor.consumer.adapter5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.dashboard.model.NewDashboardItem;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of action buttons (one per dashboard item, labelled by its header); a tap hands the item
 * to the click listener.
 */
public final class ButtonAdapter extends RecyclerView.Adapter<ButtonAdapter.ButtonViewHolder> {

    /**
     * Filled from setButtons; a null list empties the grid.
     */
    private final List<NewDashboardItem> buttons = new ArrayList<>();
    /**
     * May stay null, in which case taps are ignored.
     */
    private ResultCallback<NewDashboardItem> onButtonClickListener;

    public void setButtons(List<NewDashboardItem> list) {
        buttons.clear();
        if (list != null) {
            buttons.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnButtonClickListener(ResultCallback<NewDashboardItem> listener) {
        this.onButtonClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return buttons.size();
    }

    @Override
    public ButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ButtonViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_advice_button, parent, false));
    }

    @Override
    public void onBindViewHolder(ButtonViewHolder holder, int position) {
        holder.button.setText(buttons.get(position).getHeader());
    }

    public final class ButtonViewHolder extends RecyclerView.ViewHolder {
        final Button button;

        ButtonViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.button_action);
            button.setOnClickListener(view -> {
                int position = getAdapterPosition();
                // NO_POSITION skips a tap on a row that is being removed or is not yet laid out.
                if (onButtonClickListener != null && position != RecyclerView.NO_POSITION) {
                    onButtonClickListener.onResult(buttons.get(position));
                }
            });
        }
    }
}
