/*
 * Opens a package-details screen for a category item, with its buy button turned into a shortcut
 * to that category. The factory builds the fragment at position 0 with the item attached. If the
 * item carries a positive brand id, the factory also writes that id to the app preferences as the
 * current brand. `setupBuyButton` relabels the second buy button and, on click, hands the stored
 * item to `openCategory`. The view cache is emptied each time the view is destroyed.
 */
package com.dranetor.consumer.diagnostic.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import com.dranetor.consumer.helpers.BrandIdLoader;
import com.dranetor.consumer.helpers.DashboardNavigationKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("SetTextI18n")
public final class CategoryBuyNowFragment extends PackageDetailsFragment {

    /**
     * Single shared factory; the marker-taking constructor is called with null and simply
     * delegates to the private one.
     */
    public static final Factory FACTORY = new Factory(null);
    /**
     * Views cached by id for this instance, cleared through `clearViewCache` from `onDestroyView`
     * so no views outlive their layout.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final class Factory {

        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The item must be non-null; `Intrinsics` throws before any fragment is built otherwise.
         */
        public final CategoryBuyNowFragment newInstance(CategoryItemResponse categoryItemResponse) {
            Intrinsics.checkNotNullParameter(categoryItemResponse, "categoryItem");
            CategoryBuyNowFragment categoryBuyNowFragment = new CategoryBuyNowFragment();
            categoryBuyNowFragment.setPosition(0);
            categoryBuyNowFragment.setPackageItem(categoryItemResponse);
            Long brandId = categoryItemResponse.getBrandId();
            // A null brand id counts as 0, so only positive ids reach the preferences. For
            // example, brand id 7 stores 7, while null or 0 leaves the stored brand unchanged.
            if ((brandId == null ? 0L : brandId.longValue()) > 0L) {
                AppPreferences preferences = AppPreferences.getInstance();
                Long currentBrandId = categoryItemResponse.getBrandId();
                // The id is read a second time here, and `loadBrandId` is used only when that
                // second read returns null.
                preferences.setPocBrandId(currentBrandId == null ? BrandIdLoader.loadBrandId() : currentBrandId.longValue());
            }
            return categoryBuyNowFragment;
        }
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void setupBuyButton(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The button id comes from the consumer `R` class while the label string comes from the
        // app `R` class.
        Button button = view.findViewById(com.dranetor.consumer.R.id.button_second_buy_now);
        Context context = button.getContext();
        // The label stays null when the button has no context or resources, and that null is then
        // passed to `setText`.
        String label = null;
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                label = resources.getString(R.string.button_buy_now);
            }
        }
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View clickedView) {
                CategoryItemResponse packageItem = CategoryBuyNowFragment.this.getPackageItem();
                // A click before any item has been set does nothing.
                if (packageItem != null) {
                    // The null and mask arguments let `openCategory` fill its optional parameter
                    // with its own default.
                    DashboardNavigationKt.openCategory$default(CategoryBuyNowFragment.this, packageItem, null, 2, null);
                }
            }
        });
    }
}
