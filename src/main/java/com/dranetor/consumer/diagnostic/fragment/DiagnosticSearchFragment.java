/*
 * Provides the search screen for diagnostic tests on top of BaseServiceListFragment, which
 * supplies the list behaviour. This subclass adds its own search hint, and opens a details screen
 * only for items flagged as having a displayable description. It records analytics on resume and
 * on each refresh. The Factory creates instances and passes the mode value to
 * setHomeCollectionType.
 */
package com.dranetor.consumer.diagnostic.fragment;

import android.view.View;

import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.services.BaseServiceListFragment;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public class DiagnosticSearchFragment extends BaseServiceListFragment {

    public static final Factory FACTORY = new Factory(null);

    /**
     * Cleared by clearViewCache, which onDestroyView calls after the superclass.
     */
    public Map<Integer, View> viewCache43 = new LinkedHashMap<>();

    public static final class Factory {

        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Bit 1 of flags replaces isSelectedMode with 0. The cart's add-more button passes flags
         * 1, so it always gets mode 0.
         */
        public static DiagnosticSearchFragment create$default(Factory factory, int isSelectedMode, int flags, Object object) {
            if ((flags & 1) != 0) {
                isSelectedMode = 0;
            }
            return factory.createInstance(isSelectedMode);
        }

        public final DiagnosticSearchFragment createInstance(int isSelectedMode) {
            DiagnosticSearchFragment diagnosticSearchFragment = new DiagnosticSearchFragment();
            // The mode value is passed straight to setHomeCollectionType and is not checked here.
            diagnosticSearchFragment.setHomeCollectionType(isSelectedMode);
            return diagnosticSearchFragment;
        }
    }

    @Override
    public void clearViewCache() {
        viewCache43.clear();
    }

    @Override
    public void onDetailsClicked(@NotNull CategoryItemResponse item) {
        Boolean isDisplayDescriptionAvailable = item.isDisplayDescriptionAvailable();
        // A null or false flag means the tap is ignored and no screen opens.
        if (isDisplayDescriptionAvailable == null || isDisplayDescriptionAvailable == false) {
            return;
        }
        // In the bit scheme that the create$default helpers here use, 23 (binary 10111) marks
        // every argument except the fourth, the item, for its default.
        replaceScreen(R.id.rlayout_container, ServiceDetailsFragment2.Factory.newInstance$default(ServiceDetailsFragment2.FACTORY, null, 0, null, item, null, 23, null));
    }

    @NotNull
    @Override
    protected String getSearchHint() {
        String string = getString(R.string.hint_search_diagnostic);
        return string;
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen("Diagnostic Search Page");
    }

    @Override
    public void onRefresh(@Nullable String text) {
        super.onRefresh(text);
        // The base refresh runs first. Then the search text, which may be null, is recorded with
        // the event.
        trackScreen("Diagnostic Search Empty", "View Page", text);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        clearViewCache();
    }
}
