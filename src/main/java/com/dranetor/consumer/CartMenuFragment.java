/*
 * Fragment base that adds a cart icon with a count badge and a WhatsApp item to the options menu,
 * and opens the diagnostic cart screen from them. onCreateOptionsMenu keeps the cart item, and
 * onPrepareOptionsMenu keeps the menu and refreshes the badge from the shared CartManager2
 * instance. showCartUpdateMessage re-runs that preparation after a cart change, shows a toast and
 * logs an analytics event for additions. setHasOptionsMenu is requested on every resume.
 */
package com.dranetor.consumer;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dranetor.consumer.cache.CartManager2;
import com.dranetor.consumer.diagnostic.fragment.DiagnosticCartFragment;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.vijayadiagnostic.app.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class CartMenuFragment extends BaseFragment {

    /**
     * Set only in onPrepareOptionsMenu; while it is null, badge updates and the refresh in
     * showCartUpdateMessage are skipped.
     */
    private Menu optionsMenu;

    private MenuItem cartMenuItem;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_cart_with_whatsapp, menu);

        // Kept so updateCartBadge can reach the item's action view later.
        cartMenuItem = menu.findItem(R.id.action_cart);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        optionsMenu = menu;

        updateCartBadge();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The cart menu item opens the cart even when it is empty, unlike a click on the badge
        // view, which checks isNotEmpty first.
        switch (item.getItemId()) {

            case R.id.action_cart:
                replaceScreen(R.id.rlayout_container, DiagnosticCartFragment.Factory.create$default(DiagnosticCartFragment.FACTORY, 0, 1, null));
                break;

            case R.id.action_whats_app:
                Context context = requireContext();
                UIExtensionsKt.openWhatsApp(context, "Hi");
                break;

            default:
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Called on every resume, so the options menu is requested again each time the fragment
        // comes back.
        setHasOptionsMenu(true);
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    public void updateCartBadge() {

        if (optionsMenu != null) {

            View actionView = cartMenuItem.getActionView();

            if (actionView != null) {

                // Clicks on the action view go to onCartIconClicked, which opens the cart only
                // when it holds items.
                actionView.setOnClickListener(v -> onCartIconClicked(CartMenuFragment.this, v));

                // cart badge
                TextView textViewCartCount = actionView.findViewById(com.dranetor.consumer.R.id.textView_cart_count);
                // The badge is hidden for an empty cart and otherwise shows the item count; three
                // items give the text "3".
                UIExtensionsKt.setVisibleOrGone(textViewCartCount, CartManager2.Companion.getInstance().isNotEmpty());
                textViewCartCount.setText(String.valueOf(CartManager2.Companion.getInstance().getSize()));
            }
        }
    }

    private static final void onCartIconClicked(CartMenuFragment fragment, View v) {
        if (CartManager2.Companion.getInstance().isNotEmpty()) {
            fragment.replaceScreen(R.id.rlayout_container, DiagnosticCartFragment.Factory.create$default(DiagnosticCartFragment.FACTORY, 0, 1, null));
        }
    }

    protected final void showCartUpdateMessage(boolean isAdd, CategoryItemResponse serviceItem) {

        if (optionsMenu != null) {
            // Re-running onPrepareOptionsMenu refreshes the badge count right after the cart
            // changed.
            onPrepareOptionsMenu(optionsMenu);
        }

        if (isAdd) {
            UIExtensionsKt.showToast(R.string.msg_succ_add_cart, Toast.LENGTH_SHORT);
        } else {
            UIExtensionsKt.showToast(R.string.msg_succ_remove_cart, Toast.LENGTH_SHORT);
        }

        if (isAdd) {

            // With a null item, id 0 and a null name and price are logged.
            long serviceId = (serviceItem == null) ? 0L : serviceItem.getServiceId();

            String serviceName = (serviceItem == null) ? null : serviceItem.getServiceName();

            Double price = (serviceItem == null) ? null : Double.valueOf(serviceItem.getFinalAmount());

            // mask 178 keeps the default values for the arguments passed as null
            trackEvent("Diagnostic Add Cart", "View Page", serviceName, serviceId, null, false, price);
        }
    }

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

}
