/*
 * Shows a row of days taken from a list of long values and keeps one selected index, which the
 * rows, the getters and the click listener all share. setDays, and its wrappers setItems and
 * updateDays, copies the caller's list, sets the selection and rebinds every row. A tap moves the
 * selection, rebinds only the old and new rows and reports the new index. Callers read the index
 * back through getSelectedPosition, getSelectedDayId or getFirstArrayId, which all return the same
 * value.
 */
package com.dranetor.consumer.adapter5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of the advice's days (weekday over date). One day is selected at a time; a tap
 * selects it and reports its position. The selected position is the day index that follow-up
 * requests send as firstArrayId.
 */
public final class CalendarDayAdapter extends RecyclerView.Adapter<CalendarDayAdapter.DayViewHolder> {

    /**
     * Called after the selection has already moved, so getSelectedPosition inside the callback
     * returns the tapped index.
     */
    public interface OnDayClickListener {
        void onDayClick(int position);
    }

    private final List<Long> days = new ArrayList<>();
    private int selectedPosition;
    private int status;
    private OnDayClickListener onDayClickListener;

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.onDayClickListener = listener;
    }

    /**
     * Replaces the days and selects the first one.
     */
    public void setItems(List<Long> list) {
        setDays(list, 0);
    }

    /**
     * Copies the elements, so later changes to the caller's list do not reach the strip until this
     * is called again; a null list leaves the strip empty.
     */
    public void setDays(List<Long> list, int selected) {
        days.clear();
        if (list != null) {
            days.addAll(list);
        }
        selectedPosition = selected;
        notifyDataSetChanged();
    }

    /**
     * Same as setDays; a null selection keeps the first day selected.
     */
    public void updateDays(List<Long> list, Integer selected) {
        setDays(list, selected == null ? 0 : selected);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    public void updateStatus(int status) {
        setStatus(status);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getSelectedDayId() {
        return selectedPosition;
    }

    public int getFirstArrayId() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_advice_day, parent, false));
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        long day = days.get(position);
        holder.weekdayView.setText(DateUtils2.formatDate(day, "EEE"));
        holder.dateView.setText(DateUtils2.formatDate(day, "dd"));
        // Set on every bind, true or false, so a recycled view never keeps the selection of the
        // day it showed before.
        holder.itemView.setSelected(position == selectedPosition);
    }

    final class DayViewHolder extends RecyclerView.ViewHolder {
        final TextView weekdayView;
        final TextView dateView;

        DayViewHolder(View itemView) {
            super(itemView);
            weekdayView = itemView.findViewById(R.id.textview_day_name);
            dateView = itemView.findViewById(R.id.textview_day_date);
            itemView.setOnClickListener(view -> {
                // NO_POSITION means the holder is being removed or is waiting for a layout pass,
                // so the tap is dropped rather than selecting a stale index.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                int previous = selectedPosition;
                selectedPosition = position;
                // Only the two affected rows rebind: with selection 2 and a tap on 5, row 2 loses
                // its selected state and row 5 gains it; tapping the row already selected rebinds
                // it twice and still reports it.
                notifyItemChanged(previous);
                notifyItemChanged(position);
                if (onDayClickListener != null) onDayClickListener.onDayClick(position);
            });
        }
    }
}
