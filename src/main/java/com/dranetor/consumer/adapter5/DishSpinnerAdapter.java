/*
 * Shows dishes as single-text rows in a RecyclerView, narrows them by a case-insensitive name
 * search, and reports taps to a listener. setDishes stores one list as both the full source and
 * the shown list. The filter from getFilter builds a new list from the full source and swaps it in
 * as the shown list, so binding and clicks both read whatever the last filter or setDishes left
 * there. A click hands back the dish at the row's current adapter position in that shown list.
 */
package com.dranetor.consumer.adapter5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.advise.model.DietAdviceDetailsResponse;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

public class DishSpinnerAdapter extends RecyclerView.Adapter<DishSpinnerAdapter.DishViewHolder> implements Filterable {

    /**
     * Rows currently shown; each filter result replaces this list, so it may hold only part of
     * allDishes.
     */
    private List<DietAdviceDetailsResponse.Dish> dishes;

    /**
     * Full list given to setDishes; filtering reads it but never replaces it.
     */
    private List<DietAdviceDetailsResponse.Dish> allDishes;

    private OnDishSelectedListener listener;

    public DishSpinnerAdapter(Context context) {  }

    @Override
    public Filter getFilter() {
        Filter myFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Both the query and each name are lowercased, so the query "Dal" matches a dish
                // named "Moong Dal" when tested with contains.
                String charText = constraint.toString().toLowerCase();
                FilterResults filterResults = new FilterResults();
                List<DietAdviceDetailsResponse.Dish> tempDishes = new ArrayList<>();
                for (DietAdviceDetailsResponse.Dish dish : allDishes) {
                    if (dish.name.toLowerCase().contains(charText)) {
                        tempDishes.add(dish);
                    }
                }
                // Each filter searches the full list last passed to setDishes, so a wider query
                // brings dropped dishes back.
                filterResults.values = tempDishes;
                return filterResults;
            }
            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // The shown list is swapped here, on the UI thread, before the change is reported.
                dishes = (List<DietAdviceDetailsResponse.Dish>) filterResults.values;
                notifyDataSetChanged();
            }
        };
        return myFilter;
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setDishes has been called.
        return dishes != null ? dishes.size() : 0;
    }

    @Override
    public void onBindViewHolder(DishViewHolder holder, int position) {
        DietAdviceDetailsResponse.Dish dish = dishes.get(position);
        holder.nameView.setText(dish.name);
    }

    @Override
    public DishViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DishViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner_single_text, parent, false));
    }

    public void setDishes(List<DietAdviceDetailsResponse.Dish> dishes) {
        // Both fields refer to the same list object until a filter publishes a new one.
        this.allDishes = dishes;
        this.dishes = dishes;
        notifyDataSetChanged();
    }

    public void setListener(OnDishSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDishSelectedListener {
        void onDishSelected(DietAdviceDetailsResponse.Dish dish);
    }

    public class DishViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public DishViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textview_spinner_item);
            // Clears any compound drawables the shared spinner item layout puts on the text view.
            nameView.setCompoundDrawables(null, null, null, null);
            nameView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View textView) {
            // NO_POSITION is -1, so taps on rows that are being removed or are not yet laid out
            // report nothing.
            if (listener != null && getAdapterPosition() > -1) {
                listener.onDishSelected(dishes.get(getAdapterPosition()));
            }
        }
    }
}
