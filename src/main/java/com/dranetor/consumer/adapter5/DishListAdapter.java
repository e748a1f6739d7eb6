/*
 * Lists a meal's dishes from a copied list and builds each row's text at bind time. The serving
 * line joins the formatted quantity with the unit when one is set. The ingredient block is built
 * line by line with the same number formatting, so formatAmount is the one helper both use.
 */
package com.dranetor.consumer.adapter5;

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
 * The dishes of one meal, each with its serving and its ingredients (name and amount), one per
 * line.
 */
public final class DishListAdapter extends RecyclerView.Adapter<DishListAdapter.DishViewHolder> {

    private final List<DietAdviceDetailsResponse.Dish> dishes = new ArrayList<>();

    /**
     * Copies the elements, so the adapter does not follow later changes to the caller's list; null
     * clears it.
     */
    public void setDishes(List<DietAdviceDetailsResponse.Dish> list) {
        dishes.clear();
        if (list != null) {
            dishes.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dishes.size();
    }

    @Override
    public DishViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DishViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dish_ingredients, parent, false));
    }

    @Override
    public void onBindViewHolder(DishViewHolder holder, int position) {
        DietAdviceDetailsResponse.Dish dish = dishes.get(position);
        holder.nameView.setText(dish.name);
        // With quantity 2.0 and unit "cup" the line reads "2 cup"; with no unit it reads only "2".
        holder.servingView.setText(dish.unit == null ? formatAmount(dish.quantity)
                : String.format(Locale.getDefault(), "%s %s", formatAmount(dish.quantity), dish.unit));
        StringBuilder ingredients = new StringBuilder();
        if (dish.ingredients != null) {
            for (DietAdviceDetailsResponse.Ingredient ingredient : dish.ingredients) {
                // The newline goes before every entry but the first, so there is no trailing line
                // break; a null unit drops the space and unit, giving "salt - 0.5".
                if (ingredients.length() > 0) ingredients.append('\n');
                ingredients.append(ingredient.name).append(" - ").append(formatAmount(ingredient.amount));
                if (ingredient.unit != null) ingredients.append(' ').append(ingredient.unit);
            }
        }
        // Hidden when the dish has no ingredients or a null list, so an empty block takes no
        // space; the text is still set so a recycled row loses the previous dish's list.
        holder.ingredientsView.setVisibility(ingredients.length() > 0 ? View.VISIBLE : View.GONE);
        holder.ingredientsView.setText(ingredients);
    }

    /**
     * Whole amounts print without a fraction, so 2.0 reads "2" and 1.5 stays "1.5".
     */
    private static String formatAmount(float amount) {
        return amount % 1 == 0.0f ? String.valueOf((int) amount) : String.valueOf(amount);
    }

    static final class DishViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView servingView;
        final TextView ingredientsView;

        DishViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textview_dish_name);
            servingView = itemView.findViewById(R.id.textview_dish_serving);
            ingredientsView = itemView.findViewById(R.id.textview_dish_ingredients);
        }
    }
}
