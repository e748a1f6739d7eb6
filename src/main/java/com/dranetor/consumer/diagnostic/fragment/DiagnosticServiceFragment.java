/*
 * Lists diagnostic well-being services, reusing DiagnosticListingFragment with requests limited to
 * home collection. The Factory sets the search term, a fixed POC type code of 1, the category item
 * and the POC id on a new instance. loadServices overrides the parent's loading step: it forces
 * home collections on the given request and sends it to HealthServicesRepository with this
 * fragment as the callback. A per-view cache map is emptied in onDestroyView.
 */
package com.dranetor.consumer.diagnostic.fragment;

import android.view.View;

import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.HSPOCRequest;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DiagnosticServiceFragment extends DiagnosticListingFragment {

    public static final Factory FACTORY = new Factory(null);

    @Override
    public void onInfoClicked(@NotNull WellBeingServiceResponse item) {
        // Only delegates to the parent, so info taps behave as they do in
        // DiagnosticListingFragment.
        super.onInfoClicked(item);
    }

    public Map<Integer, View> viewCache49 = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        viewCache49.clear();
    }

    @Override
    protected void loadServices(@NotNull HSPOCRequest hspocRequest) {
        HealthServicesRepository servicesRepository = new HealthServicesRepository();
        // Any home-collection value already on the incoming request is overwritten with true.
        hspocRequest.setHomeCollections(true);
        // This fragment is the callback, so results return through its inherited callback methods.
        servicesRepository.fetchWellBeingByPoc(hspocRequest, this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        clearViewCache();
    }

    public static final class Factory {

        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Bit 1 sets title to null, and bit 4 sets packageId to 0. No bit touches response, so it
         * is always used as passed. For example, flags 5 gives a null title and packageId 0.
         */
        public static DiagnosticServiceFragment create$default(Factory factory, String title, CategoryItemResponse response, Long packageId, int flags, Object attr4) {
            if ((flags & 1) != 0) {
                title = null;
            }
            if ((flags & 4) != 0) {
                packageId = 0L;
            }
            return factory.createInstance(title, response, packageId);
        }

        public final DiagnosticServiceFragment createInstance(@Nullable String title, @NotNull CategoryItemResponse response, @Nullable Long packageId) {
            DiagnosticServiceFragment fragment = new DiagnosticServiceFragment();
            fragment.setSearchTerm(title);
            // Every instance gets POC type code 1, whatever the other arguments are.
            fragment.setPocTypeCode(1);
            fragment.setCategoryItem(response);
            // packageId becomes the POC id and can be null when createInstance is called directly.
            fragment.setPocId(packageId);
            return fragment;
        }
    }
}
