/*
 * Lists brand doctors for video-later consultations by reusing VideoLaterDoctorFragment and
 * changing only the request and the title. Factory.create attaches the category item.
 * requestDoctors adds the brand-only flag on top of the parent's video-later settings, and
 * onViewCreated sets the specialist header before the inherited setup runs.
 */
package com.dranetor.consumer.consultation.history;

import android.os.Bundle;
import android.view.View;

import com.dranetor.consumer.services.wellbeing.BookingSubmitter;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.CategoryServiceRequest;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * List of brand doctors which supports Video Callback
 */
public final class BrandDoctorFragment extends VideoLaterDoctorFragment {
    public static final Factory FACTORY5 = new Factory(null);

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * If bit 1 of mask is set, the given item is replaced by a new empty CategoryItemResponse;
         * no other bit is checked.
         */
        public static BrandDoctorFragment createWithDefaults$default(Factory factory, CategoryItemResponse categoryItem, int mask, Object marker) {
            if ((mask & 1) != 0) {
                categoryItem = new CategoryItemResponse();
            }
            return factory.create(categoryItem);
        }

        /**
         * Unlike the VideoLaterDoctorFragment factory, this sets neither a health service type nor
         * hasMore.
         */
        public final BrandDoctorFragment create(CategoryItemResponse categoryItem) {
            Intrinsics.checkNotNullParameter(categoryItem, "categoryItem");
            BrandDoctorFragment brandDoctorFragment = new BrandDoctorFragment();
            brandDoctorFragment.setCategoryItem(categoryItem);
            return brandDoctorFragment;
        }
    }

    @Override
    protected void requestDoctors() {
        CategoryServiceRequest mRequest = buildRequest();
        mRequest.setParticipatePhysically(false);
        mRequest.setParticipateVideoLater(true);
        // This is the only step that differs from the parent's requestDoctors; otherwise the
        // request matches it.
        mRequest.setBrandDoctorsOnly(Boolean.TRUE);
        new BookingSubmitter().fetchDoctors(mRequest, this);
    }

    @Override
    public void clearViewCache() {
        this.cachedViews4.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        setActionBarTitleText(getString(R.string.header_specialist));
        super.onViewCreated(view, bundle);
    }

    /**
     * This class's own view cache; its clearViewCache override empties only this map.
     */
    public Map<Integer, View> cachedViews4 = new LinkedHashMap<Integer, View>();

}
