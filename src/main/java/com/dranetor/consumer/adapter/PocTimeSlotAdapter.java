/*
 * Shows time slots as text cells, each formatted as a time range or a single time. Only slots
 * whose status is 0 and that start no earlier than the earliest selectable time passed to the
 * constructor are enabled. A cell's selected look comes from each slot's isSelected flag, which
 * this adapter never changes, so the caller updates the slots and calls setSlots to redraw. A tap
 * on a cell passes the slot at that position to the listener.
 */
package com.dranetor.consumer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.hsservices.model.POCSlotItemResponse;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PocTimeSlotAdapter extends RecyclerView.Adapter<PocTimeSlotAdapter.SlotViewHolder> {
    /**
     * The holder is the click listener for its own time view; disabled cells do not deliver touch
     * clicks, so in practice only enabled slots reach onClick.
     */
    public final class SlotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView timeView;

        public SlotViewHolder(View view) {
            super(view);
            this.timeView = (TextView) view.findViewById(com.dranetor.consumer.R.id.textview_grid_time);
            this.timeView.setOnClickListener(this);
        }

        public final TextView getTimeView() {
            return this.timeView;
        }

        @Override
        public void onClick(View view) {
            // Slots must be non-null when a tap arrives, since checkNotNull throws otherwise; the
            // position is read at tap time.
            List<? extends POCSlotItemResponse.DateSlot> result = PocTimeSlotAdapter.this.slots;
            Intrinsics.checkNotNull(result);
            POCSlotItemResponse.DateSlot slot = result.get(getAbsoluteAdapterPosition());
            if (PocTimeSlotAdapter.this.listener != null) {
                PocTimeSlotAdapter.this.listener.onResult(slot);
            }
        }
    }

    /**
     * Compared directly with each slot's startTime, so both must use the same time unit.
     */
    private final long earliestSelectableTime;
    private ResultCallback<POCSlotItemResponse.DateSlot> listener;
    private List<? extends POCSlotItemResponse.DateSlot> slots;

    public PocTimeSlotAdapter(long earliestSelectableTime) {
        this.earliestSelectableTime = earliestSelectableTime;
    }

    @Override
    public int getItemCount() {
        List<? extends POCSlotItemResponse.DateSlot> list = this.slots;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public void onBindViewHolder(SlotViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Context context = holder.getTimeView().getContext();
        List<? extends POCSlotItemResponse.DateSlot> list = this.slots;
        Intrinsics.checkNotNull(list);
        POCSlotItemResponse.DateSlot dateSlot = (POCSlotItemResponse.DateSlot) list.get(position);
        TextView timeView = holder.getTimeView();
        StringBuilder stringBuilder = new StringBuilder();
        // When the end is after the start, a cell shows a range such as "09:00 AM - 09:30 AM";
        // when the end is equal to or before the start, it shows only the start, with no AM/PM
        // marker.
        if (dateSlot.endTime > dateSlot.startTime) {
            stringBuilder.append(DateUtils2.formatDate(dateSlot.startTime, "hh:mm a"));
            stringBuilder.append(" - ");
            stringBuilder.append(DateUtils2.formatDate(dateSlot.endTime, "hh:mm a"));
        } else {
            stringBuilder.append(DateUtils2.formatDate(dateSlot.startTime, "hh:mm"));
        }
        timeView.setText(stringBuilder.toString());
        // Only free slots that do not start before the earliest selectable time can be picked
        if (dateSlot.status == 0 && dateSlot.startTime >= this.earliestSelectableTime) {
            int i;
            holder.getTimeView().setEnabled(true);
            TextView timeView2 = holder.getTimeView();
            // Selected cells get white text on a filled background, and unselected cells get black
            // text on an outlined one.
            if (dateSlot.isSelected) {
                i = R.color.color_white;
            } else {
                i = R.color.color_text_black;
            }
            timeView2.setTextColor(ContextCompat.getColor(context, i));
            timeView2 = holder.getTimeView();
            if (dateSlot.isSelected) {
                i = R.drawable.shape_rectangle_primary_fill_600;
            } else {
                i = R.drawable.shape_rectangle_primary_holo_600;
            }
            timeView2.setBackgroundResource(i);
        } else {
            // Unavailable or too-early slots are disabled, greyed out and shown without a border,
            // whatever their isSelected flag.
            holder.getTimeView().setEnabled(false);
            holder.getTimeView().setBackgroundResource(R.drawable.shape_rectangle_transparent_fill);
            holder.getTimeView().setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
        }
        holder.getTimeView().setTag(Integer.valueOf(position));
    }

    @Override
    public SlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_slot, parent, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "view");
        return new SlotViewHolder(itemView);
    }

    /**
     * Keeps the given reference and redraws every cell; null is allowed and gives zero cells.
     */
    public final void setSlots(List<? extends POCSlotItemResponse.DateSlot> slots) {
        this.slots = slots;
        notifyDataSetChanged();
    }

    /**
     * Null is allowed, and taps are then ignored.
     */
    public final void setListener(ResultCallback<POCSlotItemResponse.DateSlot> listener) {
        this.listener = listener;
    }
}
