/*
 * Lists the dishes of one diet category, given through newInstance. The toolbar title falls back
 * to a string resource when no title is set. The list adapter is kept across view recreation and
 * refilled from the category each time the view is built.
 */
package com.dranetor.consumer.advise.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.adapter5.DishListAdapter;
import com.dranetor.consumer.advise.model.DietAdviceDetailsResponse;
import com.vijayadiagnostic.app.R;

public class DishesIngredientsFragment extends BaseFragment {
    private String title;
    private DishListAdapter dishesAdapter;
    private DietAdviceDetailsResponse.Category category;

    /**
     * The category is kept only in a field; onCreateView reads its dishes, so a null category
     * fails when the view is built.
     */
    public static DishesIngredientsFragment newInstance(DietAdviceDetailsResponse.Category category) {
        DishesIngredientsFragment fragment = new DishesIngredientsFragment();
        fragment.category = category;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diet_dishes_ingredients, container, false);

        // An empty or null title is replaced with the default dishes title.
        if(TextUtils.isEmpty(this.title)) {
            this.title = getString(R.string.title_dishes_ingredients);
        }
        ((BaseActivity) getActivity()).setupToolbarWithTitle(title);

        RecyclerView dishesRecyclerView = view.findViewById(R.id.recycler_view_dishes_ingredients);
        dishesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is reused, and the dishes are set again below for the new view.
        if(dishesAdapter == null) {
            dishesAdapter = new DishListAdapter();
        }
        dishesRecyclerView.setAdapter(dishesAdapter);
        dishesAdapter.setDishes(category.dishes);
        return view;
    }
}
