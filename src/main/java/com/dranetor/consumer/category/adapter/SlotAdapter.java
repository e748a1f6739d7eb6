/*
 * Lists time slots grouped into sections, with one row per section that holds its own three-column
 * grid of slots. setData hands in the sections and one flat slot list. Each section shows the part
 * of that list between its firstPosition and sectionedPosition. Choosing a slot in any grid marks
 * the matching slots selected across the whole flat list, tells the outer listener and redraws
 * every section.
 */
package com.dranetor.consumer.category.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.adapter.PocTimeSlotAdapter;
import com.dranetor.consumer.hsservices.model.POCSlotItemResponse;
import com.dranetor.consumer.model.Section;
import com.dranetor.consumer.widget.GridSpacingDecoration;
import com.vijayadiagnostic.app.R;

import java.util.List;

public class SlotAdapter extends RecyclerView.Adapter<SlotAdapter.SectionHolder> {
    /**
     * Each section covers the slots from firstPosition inclusive to sectionedPosition exclusive,
     * following subList.
     */
    private List<? extends Section> sections;
    /**
     * Flat list of every slot across all sections. The selection flags live on these objects.
     */
    private List<? extends POCSlotItemResponse.DateSlot> slots;
    private final long hospitalId;
    /**
     * Added to each adapter position before the section is looked up.
     */
    private int offset;
    private ResultCallback<POCSlotItemResponse.DateSlot> listener;

    public SlotAdapter(long hospitalId) {
        this.hospitalId = hospitalId;
    }

    @Override
    public int getItemCount() {
        // The row count comes only from the sections. The number of slots plays no part.
        return sections == null ? 0 : sections.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SectionHolder holder, int position) {
        Section section = sections.get(position + this.offset);
        // subList is a view backed by the flat list, so flags set on the flat list show in each
        // grid. For example, firstPosition 3 and sectionedPosition 7 give slots 3 to 6.
        holder.getSlotAdapter().setSlots(slots == null ? null : slots.subList(section.firstPosition, section.sectionedPosition));
        // A new callback is made on each bind and replaces the grid's previous one.
        holder.getSlotAdapter().setListener(new ResultCallback<POCSlotItemResponse.DateSlot>() {
            @Override
            public void onResult(@NonNull POCSlotItemResponse.DateSlot obj) {
                // Only the slot with the picked time stays selected.
                if (slots != null) {
                    // Slots are matched by time alone over the whole flat list, not only within
                    // this section. Every other slot is cleared.
                    for (POCSlotItemResponse.DateSlot slot : slots) {
                        if (slot.time == obj.time) {
                            slot.isSelected = true;
                        } else {
                            slot.isSelected = false;
                        }
                    }
                }
                // Called after the flags are updated, so the listener sees the new selection.
                if (listener != null) {
                    listener.onResult(obj);
                }
                // Redraws all sections so that each grid gets its slice again and shows the new
                // flags.
                notifyDataSetChanged();
            }
        });

    }

    @NonNull
    @Override
    public SectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recylerview_recylerview, parent, false);
        return new SectionHolder(view);
    }

    public void setListener(ResultCallback<POCSlotItemResponse.DateSlot> listener) {
        this.listener = listener;
    }

    public final class SectionHolder extends RecyclerView.ViewHolder {
        private final PocTimeSlotAdapter slotAdapter;

        /**
         * Each holder builds its grid adapter once, with the hospital id, and keeps it across
         * binds. Only the slots and the listener change on each bind.
         */
        public SectionHolder(@NonNull View itemView) {
            super(itemView);
            TextView textView = itemView.findViewById(R.id.textview_header);
            slotAdapter = new PocTimeSlotAdapter(hospitalId);

            RecyclerView recylerView = itemView.findViewById(R.id.recylerview_container);
            // The three columns match the span count given to the spacing decoration. Nested
            // scrolling is turned off so the outer list does the scrolling.
            recylerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            recylerView.setNestedScrollingEnabled(false);
            recylerView.setAdapter(getSlotAdapter());
            recylerView.addItemDecoration(new GridSpacingDecoration(3,
                    (int) itemView.getContext().getResources().getDimension(R.dimen.content_top_margin_vertical), false));
        }

        public PocTimeSlotAdapter getSlotAdapter() {
            return slotAdapter;
        }
    }

    /**
     * Both lists are replaced together because the section ranges index into this exact slot list.
     * Setting one without the other would give wrong ranges.
     */
    public void setData(List<? extends Section> sections, List<? extends POCSlotItemResponse.DateSlot> slots) {
        this.sections = sections;
        this.slots = slots;
        notifyDataSetChanged();
    }
}
