/*
 * Lists appointment slots in a RecyclerView, each row numbered by its position and showing the
 * slot's start and end times and its date. setSlots replaces the list and redraws all rows;
 * onBindViewHolder passes each position's SlotSnippet to the holder's bind, which formats the
 * text.
 */
package com.dranetor.consumer.category.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.SlotSnippet;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SlotAdapter2 extends RecyclerView.Adapter<SlotAdapter2.SlotViewHolder> {
    /**
     * May be null; getItemCount then reports 0.
     */
    private List<SlotSnippet> slots;

    /**
     * Keeps no view references; bind looks up both text views on every call.
     */
    public final class SlotViewHolder extends RecyclerView.ViewHolder {
        public SlotViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(SlotAdapter2.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        @SuppressLint({"SetTextI18n"})
        public final void bind(SlotSnippet item) {
            Intrinsics.checkNotNullParameter(item, "item");
            ((TextView) this.itemView.findViewById(com.dranetor.consumer.R.id.textview_slot_name)).setText(Intrinsics.stringPlus("Slot - ", Integer.valueOf(getAbsoluteAdapterPosition() + 1)));
            ((TextView) this.itemView.findViewById(com.dranetor.consumer.R.id.textview_slot_time)).setText(DateUtils2.formatDate(item.getSlotTime(), "h:mm a") + " - " + DateUtils2.formatDate(item.getEndTime(), "h:mm a") + ", " + DateUtils2.formatDate(item.getSlotDate(), "dd MMMM yyyy"));
        }
    }

    @Override
    public int getItemCount() {
        List<SlotSnippet> list = this.slots;
        return list == null ? 0 : list.size();
    }

    /**
     * Accepts null, which empties the list; the whole list is redrawn because no per-item changes
     * are reported.
     */
    public final void setSlots(List<SlotSnippet> list) {
        this.slots = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SlotViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<SlotSnippet> list = this.slots;
        // The assertion holds because a null list gives a count of 0, so no bind is requested.
        Intrinsics.checkNotNull(list);
        holder.bind(list.get(position));
    }

    @Override
    public SlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new SlotViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_slot_display));
    }
}
