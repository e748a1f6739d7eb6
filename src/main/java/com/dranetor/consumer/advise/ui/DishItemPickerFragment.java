/*
 * Lets the user search dishes by name and pick one. The starting term from newInstance is searched
 * when the view is created, and later searches run as the user types three or more characters.
 * Each search replaces the adapter's list when it returns. Picking a dish closes the screen first
 * and then hands the dish to the listener set through setSelectionListener; when no listener is
 * set, picking only closes the screen.
 */
package com.dranetor.consumer.advise.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.adapter5.DishSpinnerAdapter;
import com.dranetor.consumer.advise.network.facade.AdviseRepository;
import com.dranetor.consumer.advise.model.DietAdviceDetailsResponse;
import com.vijayadiagnostic.app.R;

import java.util.List;

public class DishItemPickerFragment extends BaseFragment {
    private DishSpinnerAdapter pickerAdapter;
    private String searchTerm;
    private DishSelectionListener selectionListener;

    /**
     * The screen is closed before the listener runs, so the listener cannot rely on this fragment
     * still being shown.
     */
    private void notifyDishSelected(DietAdviceDetailsResponse.Dish dish) {
        dismissOrPop();
        if(selectionListener == null) {
            return;
        }
        this.selectionListener.onDishPicked(dish);
    }

    public static DishItemPickerFragment newInstance(String searchTerm) {
        DishItemPickerFragment fragment = new DishItemPickerFragment();
        fragment.searchTerm = searchTerm;
        return fragment;
    }

    /**
     * Each call starts its own request, and a failure leaves the current list as it is.
     */
    public void searchDishes(String searchText) {
        AdviseRepository adviseRepository = new AdviseRepository();
        adviseRepository.fetchDietDishes(
                searchText,
                new AdviseRepository.DietDishesCallback() {
                    @Override
                    public void onSuccess(List<DietAdviceDetailsResponse.Dish> list) {
                        // Results that arrive after the fragment has been detached are dropped.
                        if(isAdded()) {
                            pickerAdapter.setDishes(list);
                        }
                    }

                    @Override
                    public void onError(Exception exception) {

                    }
                }
        );
    }

    public void setSelectionListener(DishSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dish_item_picker_list, container, false);

        ((BaseActivity) getActivity()).setupToolbarWithTitle(getString(R.string.lbl_add_food_item));

        EditText searchView = view.findViewById(R.id.edittext_search_view);

        RecyclerView dishPickerRecyclerView = view.findViewById(R.id.recycler_view_dish_items);
        dishPickerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is kept across view recreation, so earlier results reappear with the new
        // view.
        if(pickerAdapter == null) {
            pickerAdapter = new DishSpinnerAdapter(getContext());
        }
        dishPickerRecyclerView.setAdapter(pickerAdapter);
        searchView.addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int enableMealTypes) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Text of three or more characters triggers a search: "ab" does nothing
                        // and "abc" searches. Shortening the text below three keeps the last
                        // results.
                        if(editable.toString().length() >= 3) {
                            searchDishes(editable.toString());
                        }
                    }
                }
        );
        // Every pick in the list goes through notifyDishSelected.
        pickerAdapter.setListener(
                this::notifyDishSelected
        );
        // The initial term is searched once, whatever its length.
        searchDishes(searchTerm);
        return view;
    }

    public interface DishSelectionListener {
        void onDishPicked(DietAdviceDetailsResponse.Dish item);
    }
}
