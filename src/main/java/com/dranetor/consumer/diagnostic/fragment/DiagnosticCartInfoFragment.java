/*
 * Shows a cart summary bar: item count with the shake animation, net total, and, when the gross
 * total is higher, the gross amount and a savings line. The factory fixes the wellness wording,
 * next-arrow visibility, price type index and a cached response before the fragment is shown.
 * updateViews refreshes count then prices from a given response, or from the cached one when
 * passed null, and it runs once with null as soon as the view is created. Cart taps are reported
 * through the cartClickEvent callback with TRUE.
 */
package com.dranetor.consumer.diagnostic.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.booking.InvestigationPrices;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cart info fragment.
 */
public final class DiagnosticCartInfoFragment extends BaseFragment {
    public static final Factory FACTORY = new Factory(null);
    /**
     * Passed as the type argument to both InvestigationPrices sums, so gross and net totals are
     * computed for the same type.
     */
    private int selectedIndex;
    /**
     * Set only by the factory; updateViews with a non-null response uses that response for the
     * call without replacing this cache.
     */
    private WellBeingServiceResponse cachedResponse;
    private ResultCallback<Boolean> cartClickEvent;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Chooses service or test wording in the savings line; the factory passes false when its
     * caller omits it.
     */
    private boolean wellnessService = true;
    private Boolean showNextArrow = Boolean.TRUE;

    /**
     * Mask bit 1 means no response was given, so updateViews runs with null and falls back to the
     * cached response.
     */
    public static void updateViews$default(DiagnosticCartInfoFragment fragment, WellBeingServiceResponse response,
                                           int mask, Object unused) {
        fragment.updateViews((mask & 1) != 0 ? null : response);
    }

    public final void updateViews(WellBeingServiceResponse response) {
        updateCartCount(response);
        updatePrices(response);
    }

    public final void setCartClickEvent(ResultCallback<Boolean> cartClickEvent) {
        this.cartClickEvent = cartClickEvent;
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    protected int getBackgroundColorRes() {
        return android.R.color.transparent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment's container attaches the returned view.
        return View.inflate(getContext(), R.layout.fragment_diagnostic_cart_info, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First render uses the cached response, since null is passed.
        updateViews(null);
    }

    /**
     * Does nothing while the fragment has no view, e.g. before onCreateView or after
     * onDestroyView.
     */
    private final void updateCartCount(WellBeingServiceResponse response) {
        View view = getView();
        if (view != null) {
            if (response == null) {
                response = cachedResponse;
            }
            int cartSize;
            List<CategoryItemResponse> serviceList;
            if (response != null && (serviceList = response.serviceList) != null) {
                cartSize = serviceList.size();
            } else {
                cartSize = 0;
            }
            TextView cartCountView = view.findViewById(R.id.textView_cart_count);
            // A positive count shows the badge and starts the shake on the cart layout each time
            // this runs; zero hides the badge and stops any running animation.
            if (cartSize > 0) {
                cartCountView.setText(String.valueOf(cartSize));
                UIExtensionsKt.setViewVisibility((TextView) view.findViewById(R.id.textView_cart_count),
                        View.VISIBLE);
                Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                ((FrameLayout) view.findViewById(R.id.root_layout_diagnostic_cart)).startAnimation(shake);
            } else {
                cartCountView.setText(String.valueOf(cartSize));
                UIExtensionsKt.setViewVisibility((TextView) view.findViewById(R.id.textView_cart_count),
                        View.GONE);
                ((FrameLayout) view.findViewById(R.id.root_layout_diagnostic_cart)).clearAnimation();
            }
            ((ImageView) view.findViewById(R.id.imageview_cart)).setOnClickListener(clicked -> {
                ResultCallback<Boolean> cartClickEvent = this.cartClickEvent;
                if (cartClickEvent != null) {
                    cartClickEvent.onResult(Boolean.TRUE);
                }
            });
            ((LinearLayout) view.findViewById(R.id.llayout_notification)).setOnClickListener(
                    clicked -> ((ImageView) view.findViewById(R.id.imageview_cart)).performClick());

            // The arrow shows only when showNextArrow is Boolean.TRUE; null or FALSE hide it.
            UIExtensionsKt.setViewVisibility((ImageView) view.findViewById(R.id.imageView_next),
                    !Boolean.TRUE.equals(showNextArrow) ? View.GONE : View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    private final void updatePrices(WellBeingServiceResponse response) {
        View view = getView();
        if (view != null) {
            if (response == null) {
                response = cachedResponse;
            }
            // finalPrice holds the net total and price the gross total; a missing response, list
            // or sum leaves each at 0.0.
            double finalPrice = 0.0;
            double price;
            List<CategoryItemResponse> serviceList;
            Double grossTotal;
            if (response != null && (serviceList = response.serviceList) != null
                    && (grossTotal = InvestigationPrices.sumGrossPriceByType(serviceList, selectedIndex)) != null) {
                price = grossTotal;
            } else {
                price = 0.0;
            }
            if (response != null) {
                List<CategoryItemResponse> services = response.serviceList;
                if (services != null) {
                    Double netTotal = InvestigationPrices.sumNetPriceByType(services, selectedIndex);
                    if (netTotal != null) {
                        finalPrice = netTotal;
                    }
                }
            }

            ((TextView) view.findViewById(R.id.textview_test_final_price))
                    .setText(NumberUtils.formatRupees(Double.valueOf(finalPrice), false));

            // Savings appear only when gross exceeds net; e.g. gross 1200 and net 1000 show 1200
            // as the actual price and 200 as the saving.
            if (price > finalPrice) {
                // Set actual price
                ((TextView) view.findViewById(R.id.textview_test_actual_price))
                        .setText(NumberUtils.formatRupees(Double.valueOf(price), false));
                UIExtensionsKt.setViewVisibility((TextView) view.findViewById(R.id.textview_test_actual_price),
                        View.VISIBLE);
                String saveAmount = NumberUtils.formatRupees(price - finalPrice, false);
                int totalTest;
                List<CategoryItemResponse> services;
                if (response != null && (services = response.serviceList) != null) {
                    // The count covers the whole service list, not only items of the selected
                    // type.
                    totalTest = services.size();
                } else {
                    totalTest = 0;
                }
                // Plural wording is picked for more than one item, e.g. 3 tests give msg_tests, 1
                // gives msg_test.
                String testString = getString(wellnessService
                        ? totalTest > 1 ? R.string.msg_services : R.string.msg_service
                        : totalTest > 1 ? R.string.msg_tests : R.string.msg_test);

                // The format receives the saving text, the item count and the chosen word, in that
                // order.
                String text = String.format(getString(R.string.lbl_test_discount_percentage),
                        saveAmount, Integer.valueOf(totalTest), testString);

                ((TextView) view.findViewById(R.id.textview_test_discount_percentage)).setText(text);
                UIExtensionsKt.setViewVisibility(
                        (TextView) view.findViewById(R.id.textview_test_discount_percentage), View.VISIBLE);
            } else {
                // The actual-price and savings views are hidden when there is no saving, including
                // when gross equals net.
                UIExtensionsKt.setViewVisibility((TextView) view.findViewById(R.id.textview_test_actual_price),
                        View.GONE);
                UIExtensionsKt.setViewVisibility(
                        (TextView) view.findViewById(R.id.textview_test_discount_percentage), View.GONE);
            }
        }
    }

    // Factory for new instances
    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each mask bit marks an omitted argument: 1 gives wellness false, 2 showNextArrow TRUE, 4
         * type index 0 and 8 a null cached response.
         */
        public static DiagnosticCartInfoFragment create$default(Factory factory, boolean isWellnessService,
                                                                Boolean showNextArrow, int selectedIndex,
                                                                WellBeingServiceResponse cachedResponse,
                                                                int mask, Object unused) {
            return factory.create((mask & 1) != 0 ? false : isWellnessService,
                    (mask & 2) != 0 ? Boolean.TRUE : showNextArrow,
                    (mask & 4) != 0 ? 0 : selectedIndex,
                    (mask & 8) != 0 ? null : cachedResponse);
        }

        /**
         * Copies the settings straight into fields of a new fragment; they apply from the first
         * updateViews call.
         */
        public final DiagnosticCartInfoFragment create(boolean isWellnessService, Boolean showNextArrow,
                                                       int selectedIndex, WellBeingServiceResponse cachedResponse) {
            DiagnosticCartInfoFragment fragment = new DiagnosticCartInfoFragment();
            fragment.wellnessService = isWellnessService;
            fragment.showNextArrow = showNextArrow;
            fragment.selectedIndex = selectedIndex;
            fragment.cachedResponse = cachedResponse;
            return fragment;
        }
    }
}
