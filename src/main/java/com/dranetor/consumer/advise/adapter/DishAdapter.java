/*
 * Keeps its own copy of the dish list and edits it in place. setDishes replaces the contents,
 * insertDish adds a dish at a position, and each row's buttons change a dish's quantity or remove
 * it. Every one of these paths ends in notifyCalories, which recomputes the whole meal's total, so
 * the listener always gets the total for the current list. getDishes returns the live list, so a
 * caller sees the edits made through the rows.
 */
package com.dranetor.consumer.advise.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.advise.model.DietAdviceDetailsResponse;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The dishes of a meal being modified: each row shows the dish and its serving, with buttons to
 * add or take away a serving and to remove the dish. After every change the meal's calories
 * (servings times the serving unit's energy, summed) go to the listener.
 */
public final class DishAdapter extends RecyclerView.Adapter<DishAdapter.DishViewHolder> {

    public interface Listener {
        void onCaloriesTaken(float caloriesTaken);
    }

    /**
     * The list is final and is only cleared or refilled, so the list passed to setDishes is copied
     * and later changes to it do not reach the adapter.
     */
    private final List<DietAdviceDetailsResponse.Dish> dishes = new ArrayList<>();
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setDishes(List<DietAdviceDetailsResponse.Dish> list) {
        dishes.clear();
        if (list != null) {
            dishes.addAll(list);
        }
        notifyDataSetChanged();
        // An empty or null list still reports a total of 0.
        notifyCalories();
    }

    public List<DietAdviceDetailsResponse.Dish> getDishes() {
        return dishes;
    }

    public void insertDish(int position, DietAdviceDetailsResponse.Dish dish) {
        dishes.add(position, dish);
        notifyItemInserted(position);
        // The position must lie between 0 and the current size, or add throws
        // IndexOutOfBoundsException.
        notifyCalories();
    }

    private void notifyCalories() {
        // Nothing is computed without a listener, and a listener set later gets no total until the
        // next change.
        if (listener == null) return;
        float total = 0f;
        for (DietAdviceDetailsResponse.Dish dish : dishes) {
            if (dish.servingUnit != null) {
                // Dishes without a serving unit add nothing. For example, 2 servings of a unit
                // with energy 150 plus 1.5 servings of a unit with energy 100 gives 450.
                total += dish.quantity * dish.servingUnit.energy;
            }
        }
        listener.onCaloriesTaken(total);
    }

    @Override
    public int getItemCount() {
        return dishes.size();
    }

    @Override
    public DishViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DishViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_modify_dish, parent, false));
    }

    @Override
    public void onBindViewHolder(DishViewHolder holder, int position) {
        DietAdviceDetailsResponse.Dish dish = dishes.get(position);
        holder.nameView.setText(dish.name);
        // Whole quantities drop the decimal, so 2.0 shows as 2 while 1.5 stays 1.5.
        String quantity = dish.quantity % 1 == 0.0f ? String.valueOf((int) dish.quantity) : String.valueOf(dish.quantity);
        holder.quantityView.setText(dish.unit == null ? quantity
                : String.format(Locale.getDefault(), "%s %s", quantity, dish.unit));
    }

    final class DishViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView quantityView;

        DishViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textview_dish_name);
            quantityView = itemView.findViewById(R.id.textview_dish_quantity);
            itemView.findViewById(R.id.imageview_increase).setOnClickListener(view -> changeQuantity(1f));
            itemView.findViewById(R.id.imageview_decrease).setOnClickListener(view -> changeQuantity(-1f));
            itemView.findViewById(R.id.imageview_remove).setOnClickListener(view -> {
                int position = getAdapterPosition();
                // NO_POSITION means the row has no current adapter position, so a tap at that
                // moment is ignored.
                if (position == RecyclerView.NO_POSITION) return;
                dishes.remove(position);
                notifyItemRemoved(position);
                notifyCalories();
            });
        }

        /**
         * A serving never goes below one; remove takes the dish away instead.
         */
        private void changeQuantity(float delta) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            DietAdviceDetailsResponse.Dish dish = dishes.get(position);
            // For example, at 1 serving a -1 step would give 0, so it is ignored; at 1.5 servings
            // it would give 0.5, so it is ignored too.
            if (dish.quantity + delta < 1f) return;
            dish.quantity += delta;
            notifyItemChanged(position);
            notifyCalories();
        }
    }
}
