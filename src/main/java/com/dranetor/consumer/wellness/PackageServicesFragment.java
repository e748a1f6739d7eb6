/*
 * Reuses the specialization list to show the services of a selected package. The factory stores a
 * title as the filter text, along with the package info. The list is drawn with a wellness icon
 * adapter. Tapping an item opens a wellness detail screen built from that same filter text and the
 * tapped item.
 */
package com.dranetor.consumer.wellness;

import android.view.View;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.packages.model.SelectedPackageInfo;
import com.dranetor.consumer.category.adapter.CategoryAdapter;
import com.dranetor.consumer.category.adapter.WellnessServicesIconItem;
import com.dranetor.consumer.hsservices.services.SpecializationFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PackageServicesFragment extends SpecializationFragment {

    public static final Factory factory = new Factory(null);
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Static setters let the factory write through the superclass setters; the title becomes the
     * filter text that createDetailFragment later reads back.
     */
    public static final void setTitle(PackageServicesFragment fragment, String newItem) {
        fragment.setFilterText(newItem);
    }

    public static final void setPackageInfo(PackageServicesFragment fragment, SelectedPackageInfo newItem) {
        fragment.setSelectedPackage(newItem);
    }
    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Neither argument is null-checked here, so a null title or package is handed to the
         * setters as given.
         */
        public final PackageServicesFragment newInstance(String title, SelectedPackageInfo packageInfo) {
            PackageServicesFragment fragment = new PackageServicesFragment();
            setTitle(fragment, title);
            setPackageInfo(fragment, packageInfo);
            return fragment;
        }
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    protected CategoryAdapter createAdapter() {
        // Each call builds a new adapter instance of the wellness icon type.
        return new WellnessServicesIconItem();
    }

    @Override
    protected BaseFragment createDetailFragment(CategoryItemResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // The detail screen receives the filter text, which is the title given to newInstance when
        // the factory built this fragment.
        return WellnessDetailFragment.Companion.newInstance(getFilterText(), response);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared after super.onDestroyView so the superclass finishes its teardown
        // first.
        clearViewCache();
    }
}
