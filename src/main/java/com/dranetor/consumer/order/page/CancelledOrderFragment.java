/*
 * Order-list fragment that differs from its two sibling fragments only in the page value its
 * factory sets, here 2, and the screen name it reports each time it resumes. Its per-instance view
 * map is emptied whenever the fragment's view is destroyed.
 */
package com.dranetor.consumer.order.page;

import android.view.View;

import com.dranetor.consumer.BaseFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Create instance of this fragment.  Use the {@link Factory#create()} factory
 * method to create an instance of this fragment.
 */
public final class CancelledOrderFragment extends BaseOrderListFragment {


    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Single shared factory instance; the marker argument is ignored and the constructor delegates
     * to the private one.
     */
    public static final Factory Companion = new Factory(null);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public final static class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final CancelledOrderFragment create() {
            CancelledOrderFragment fragment = new CancelledOrderFragment();
            // The page value is set before the fragment is returned, so it is in place before any
            // caller can use the fragment.
            fragment.setPage(2);
            return fragment;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen("Cancelled Order Page");
    }
}
