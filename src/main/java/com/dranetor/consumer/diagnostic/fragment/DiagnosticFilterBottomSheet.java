/*
 * Drives one filter session. onViewCreated shows the spinner and calls loadFilters; the subclass
 * reports back through onSuccess or onError, and onSuccess rebuilds the list as a department title
 * plus one checkbox per sub-category. Ticks edit departmentMap in place, keyed by the index from
 * getDepartmentType. Apply hands that map to the selection listener, reset hands over a fresh
 * empty one, and both dismiss the sheet.
 */
package com.dranetor.consumer.diagnostic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bottom sheet that filters a centre's services by department. Subclasses load the departments
 * (loadFilters) and map a department id to its index (getDepartmentType); the picked sub-category
 * ids are handed back per department index.
 */
public abstract class DiagnosticFilterBottomSheet extends BottomSheetDialogFragment
        implements HealthServicesRepository.CategoryResultCallback {

    /**
     * Stored only for subclasses; nothing in this class reads serviceType or service.
     */
    private int serviceType;
    private WellBeingServiceResponse service;
    /**
     * Maps a department index to its picked sub-category ids; a key is present only while its list
     * is non-empty.
     */
    private HashMap<Integer, List<Long>> departmentMap = new HashMap<>();
    private ResultCallback<HashMap<Integer, List<Long>>> selectionListener;
    private ProgressBar progressBar;
    private TextView messageView;
    private LinearLayout itemsLayout;

    /**
     * Loads the departments of the sheet; the result comes back through onSuccess or onError.
     */
    public abstract void loadFilters(View view);

    /**
     * The index under which the sub-categories of a department are kept, or -1 for none.
     */
    public abstract int getDepartmentType(Long departmentId);

    @StringRes
    protected abstract int getHeaderTextRes();

    public void clearViewCache() {
    }

    protected final int getServiceType() {
        return serviceType;
    }

    protected final void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    protected final WellBeingServiceResponse getService() {
        return service;
    }

    protected final void setService(WellBeingServiceResponse service) {
        this.service = service;
    }

    /**
     * The map passed here is edited in place as boxes are ticked, and it is the same object handed
     * back on apply.
     */
    protected final void setDepartmentMap(HashMap<Integer, List<Long>> departmentMap) {
        this.departmentMap = departmentMap;
    }

    public final void setSelectionListener(ResultCallback<HashMap<Integer, List<Long>>> listener) {
        this.selectionListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diagnostic_filter, container, false);
        ((TextView) view.findViewById(R.id.textview_filter_header)).setText(getHeaderTextRes());
        // These views are kept for the callbacks, so showLoading and onSuccess rely on
        // onCreateView having run first.
        progressBar = view.findViewById(R.id.progressbar_filter);
        messageView = view.findViewById(R.id.textview_filter_message);
        itemsLayout = view.findViewById(R.id.llayout_filter_items);
        view.findViewById(R.id.textview_filter_apply).setOnClickListener(v -> applyFilters());
        view.findViewById(R.id.textview_filter_reset).setOnClickListener(v -> resetFilters());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // showLoading clears old rows and hides the message before the load starts; the spinner
        // stays until a result arrives.
        showLoading();
        loadFilters(view);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        itemsLayout.removeAllViews();
    }

    @Override
    public void onSuccess(List<? extends CategoryItemResponse> categories) {
        // Results arriving after the sheet is gone are dropped, since its views may no longer be
        // attached.
        if (!isAdded() || getView() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        itemsLayout.removeAllViews();
        for (CategoryItemResponse department : categories) {
            int type = getDepartmentType(department.getCategoryId());
            List<CategoryItemResponse> subCategories = department.getSubServiceList();
            // Departments outside the known four, or without sub-categories, offer nothing to pick.
            if (type < 0 || subCategories == null || subCategories.isEmpty()) {
                continue;
            }
            TextView title = new TextView(requireContext());
            title.setText(department.getCategoryName());
            itemsLayout.addView(title);
            for (CategoryItemResponse subCategory : subCategories) {
                CheckBox checkBox = new CheckBox(requireContext());
                checkBox.setText(subCategory.getServiceName() != null
                        ? subCategory.getServiceName() : subCategory.getCategoryName());
                List<Long> picked = departmentMap.get(type);
                // Checked state comes from departmentMap and is set before the listener is
                // attached, so restoring it fires no change. E.g. with {2: [12]} and a department
                // of type 2 holding ids 11 and 12, only the box for 12 starts ticked.
                checkBox.setChecked(picked != null && picked.contains(subCategory.getCategoryId()));
                // type and the sub-category id are captured per box, so each box edits only its
                // own department's list.
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                        onSubCategoryChecked(type, subCategory.getCategoryId(), isChecked));
                itemsLayout.addView(checkBox);
            }
        }
        // Titles are added only together with at least one checkbox, so zero children means no
        // department had anything to pick.
        if (itemsLayout.getChildCount() == 0) {
            messageView.setText(R.string.msg_no_services);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(ResponseException exception) {
        if (!isAdded() || getView() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // The error's own message text is shown in place of the list.
        messageView.setText(exception.getMessage());
        messageView.setVisibility(View.VISIBLE);
    }

    private void onSubCategoryChecked(int type, long categoryId, boolean checked) {
        List<Long> picked = departmentMap.get(type);
        if (picked == null) {
            picked = new ArrayList<>();
        } else {
            // The lists handed in may be read-only, so changes go to a copy.
            picked = new ArrayList<>(picked);
        }
        // Long.valueOf makes this remove(Object), which removes by value rather than by index, and
        // removing before adding keeps an id from appearing twice. E.g. [12] with 11 ticked
        // becomes [12, 11]; unticking both then removes key 2.
        picked.remove(Long.valueOf(categoryId));
        if (checked) {
            picked.add(categoryId);
        }
        if (picked.isEmpty()) {
            departmentMap.remove(type);
        } else {
            departmentMap.put(type, picked);
        }
    }

    private void applyFilters() {
        if (selectionListener != null) {
            // The listener gets the live map itself, not a copy.
            selectionListener.onResult(departmentMap);
        }
        dismiss();
    }

    private void resetFilters() {
        // A new map replaces the old one, so a map handed in through setDepartmentMap is left as
        // it was, and the listener receives the empty map.
        departmentMap = new HashMap<>();
        if (selectionListener != null) {
            selectionListener.onResult(departmentMap);
        }
        dismiss();
    }
}
