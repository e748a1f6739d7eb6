/*
 * Shows a cart summary strip with a badge for the basket item count and the net total. When a
 * discount applies, it also shows the gross total and the amount saved. Both parts are read fresh
 * from the CartManager singleton each time refresh() runs, once after the view is created and
 * again whenever a host calls it. Tapping the cart icon reports TRUE to the callback given to
 * setClickListener, and tapping the notification row forwards its tap to that icon. The Factory
 * decides whether the next arrow is shown, and the no-argument newInstance shows it.
 */
package com.dranetor.consumer.basket.summary;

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
import com.dranetor.consumer.cache.CartManager;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.product.model.ProductDetails;
import com.vijayadiagnostic.app.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CartInfoFragment extends BaseFragment {

    /**
     * Shared Factory instance; its constructor is private, so this field is the way callers reach
     * its newInstance methods.
     */
    public static final Factory Factory = new Factory();

    public static CartInfoFragment newInstance() {
        // Mask 1 makes newInstance$default ignore the null showNext and use TRUE, so a fragment
        // made here always shows the next arrow.
        return Factory.newInstance$default(Factory, null, 1, null);
    }

    /**
     * May stay null; the cart click handler checks it at tap time, so clicks are ignored until a
     * listener is set.
     */
    private ResultCallback<Boolean> clickListener;
    /**
     * Emptied by clearViewCache, which onDestroyView calls after the superclass teardown.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Stays TRUE unless the Factory sets it; a null value hides the arrow, because only
     * Boolean.TRUE.equals passes below.
     */
    private Boolean showNext = Boolean.TRUE;

    /**
     * Update badge count
     */
    private void updateCartBadge() {
        // getView() is null before onCreateView returns and after the view is destroyed, so a
        // refresh at those times does nothing.
        View view = getView();
        if (view != null) {
            // Get cart items count
            int badgeValue = CartManager.getInstance().getBasketItemCount();
            TextView cartCount = view.findViewById(R.id.textView_cart_count);
            // A positive count shows the badge and shakes the cart frame, while zero or less hides
            // the badge and stops any running animation. For example, 3 items shows "3" and
            // shakes, and 0 items sets "0" but hides it.
            if (badgeValue > 0) {
                cartCount.setText(String.valueOf(badgeValue));
                UIExtensionsKt.setVisibility((TextView) view.findViewById(R.id.textView_cart_count), View.VISIBLE);
                Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                ((FrameLayout) view.findViewById(R.id.root_layout_diagnostic_cart)).startAnimation(shake);
            } else {
                cartCount.setText(String.valueOf(badgeValue));
                UIExtensionsKt.setVisibility((TextView) view.findViewById(R.id.textView_cart_count), View.GONE);
                ((FrameLayout) view.findViewById(R.id.root_layout_diagnostic_cart)).clearAnimation();
            }

            // cart click
            ((ImageView) view.findViewById(R.id.imageview_cart)).setOnClickListener(v -> {
                // The field is read when the tap happens, not when the handler is attached, so a
                // listener set after refresh still receives clicks; each refresh replaces the
                // previous click handlers rather than adding more.
                ResultCallback<Boolean> clickListener = this.clickListener;
                if (clickListener != null) {
                    clickListener.onResult(Boolean.TRUE);
                }
            });

            // notification click
            ((LinearLayout) view.findViewById(R.id.llayout_notification)).setOnClickListener(v ->
                    ((ImageView) view.findViewById(R.id.imageview_cart)).performClick());

            // Arrow visibility is reapplied from showNext on every refresh.
            UIExtensionsKt.setVisibility((ImageView) view.findViewById(R.id.imageView_next),
                    Boolean.TRUE.equals(showNext) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Update total
     */
    @SuppressLint("SetTextI18n")
    private void updateTotals() {
        View view = getView();
        if (view != null) {
            // Both totals start at zero, so an empty basket shows a zero final price and falls
            // into the no-discount branch.
            double finalPrice = 0.0;
            double grossPrice = 0.0;

            // Each product's prices are scaled by its basket quantity. For example, gross 500 and
            // net 400 with quantity 2 add 1000 to grossPrice and 800 to finalPrice.
            for (ProductDetails product : CartManager.getInstance().getBasketItems()) {
                double quantity = CartManager.getInstance().getBasketItemQuantity(product.getProductId());
                grossPrice += product.getGrossPrice() * quantity;
                finalPrice += product.getNetPrice() * quantity;
            }

            ((TextView) view.findViewById(R.id.textview_test_final_price))
                    .setText(NumberUtils.formatRupees(finalPrice, false));

            // The gross price and savings line appear only when gross strictly exceeds net; equal
            // totals hide both.
            if (grossPrice > finalPrice) {
                ((TextView) view.findViewById(R.id.textview_test_actual_price))
                        .setText(NumberUtils.formatRupees(grossPrice, false));
                UIExtensionsKt.setVisibility((TextView) view.findViewById(R.id.textview_test_actual_price), View.VISIBLE);
                // Savings are gross minus net, followed by the basket item count rather than the
                // summed quantities. For example, 1000 - 800 gives 200 in rupees and reads "...
                // saved in 2 products" for two items.
                String discountPrice = NumberUtils.formatRupees(grossPrice - finalPrice, false);
                int cartCount = CartManager.getInstance().getBasketItemCount();
                // The singular form is used only when the count is exactly 1; a count of 0 also
                // reads "products".
                String pro = cartCount > 1 ? "products" : "product";
                ((TextView) view.findViewById(R.id.textview_test_discount_percentage))
                        .setText(discountPrice + " saved in " + cartCount + " " + pro);

                UIExtensionsKt.setVisibility((TextView) view.findViewById(R.id.textview_test_discount_percentage), View.VISIBLE);
            } else {
                UIExtensionsKt.setVisibility((TextView) view.findViewById(R.id.textview_test_actual_price), View.GONE);
                UIExtensionsKt.setVisibility((TextView) view.findViewById(R.id.textview_test_discount_percentage), View.GONE);
            }
        }
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Update the cart info
     */
    public final void refresh() {
        // Badge first, then totals; each step reads the cart on its own, so neither depends on the
        // other's result.
        updateCartBadge();
        updateTotals();
    }

    /**
     * A [ResultCallback] implementation listening for when the cart is clicked.
     * @param clickListener: Callback invoked when the cart is clicked.
     */
    public final void setClickListener(ResultCallback<Boolean> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getBackgroundColorRes() {
        // Returns the platform's transparent colour resource as this fragment's background colour.
        return android.R.color.transparent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container and inflater arguments are not used and
        // the root is not attached here.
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
        // The first refresh happens here, once the view exists, because both update methods do
        // nothing while getView() is null.
        refresh();
    }

    public static final class Factory {

        private Factory() {
        }

        // Applies the default value of showNext when bit 0 of the mask is set
        public static CartInfoFragment newInstance$default(Factory factory, Boolean showNext, int mask, Object marker) {
            // With bit 0 set, TRUE replaces the given showNext; otherwise the given value, which
            // may be null, is passed on as is. The marker argument is ignored.
            return factory.newInstance((mask & 1) != 0 ? Boolean.TRUE : showNext);
        }

        /**
         * Create an instance of [CartInfoFragment] with the provided arguments
         *
         * @return [CartInfoFragment]
         */
        public final CartInfoFragment newInstance(Boolean showNext) {
            CartInfoFragment fragment = new CartInfoFragment();
            // Stored only on the field, not in an arguments Bundle.
            fragment.showNext = showNext;
            return fragment;
        }
    }
}
