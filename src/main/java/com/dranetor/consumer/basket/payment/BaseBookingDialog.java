/*
 * Provides a base screen that ends a booking with one continue button and works both as a dialog
 * and as a back-stack fragment. Callers set the basket through setBasketResponse before the view
 * is built. onViewCreated then labels the button from that basket, and a click runs
 * goBackOrDismiss, which notifies the optional DismissListener before closing. The success-message
 * and success-view setters accept values without storing them.
 */
package com.dranetor.consumer.basket.payment;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.model.CartItem;
import com.vijayadiagnostic.app.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseBookingDialog extends BaseFragment {
    public BasketRequest basketResponse;
    private DismissListener dismissListener;
    private boolean engageNow;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Callback that goBackOrDismiss calls before the screen closes, but only when a listener is
     * set.
     */
    public interface DismissListener {
        void onDismiss();
    }

    public BaseBookingDialog() {
        // The looked-up strings are not kept.
        Context context = getContext();
        if (context != null) {
            context.getString(R.string.msg_service_booking_success);
        }
        Context context1 = getContext();
        if (context1 != null) {
            context1.getString(R.string.msg_booking_success);
        }
    }

    private final void setupContinueButton(View view) {
        Button button = view.findViewById(R.id.button_continue_shop);
        button.setOnClickListener(clickedView -> onContinueClicked(this, clickedView));
        // As a dialog it cannot be cancelled by back press or by touching outside, so the continue
        // button is the way out.
        if (getDialog() != null) {
            setCancelable(false);
        }
        // The label is chosen in priority order: engageNow comes first, then the booking flow, and
        // otherwise the plain continue label.
        button.setText(this.engageNow ? R.string.lbl_engage_now : isBookingFlow() ? R.string.lbl_book_now : R.string.lbl_continue_button);
    }

    private static final void onContinueClicked(BaseBookingDialog dialog, View view) {
        dialog.onContinue();
    }

    /**
     * True only when a basket is set, its first cart item has cartItemType 1 and its
     * transactionType is 3. A null or empty cart list, or any other type value, gives false.
     */
    private final boolean isBookingFlow() {
        boolean z;
        if (getBasketResponse() == null) {
            return false;
        }
        List<CartItem> list = getBasketResponse().cartItemList;
        if (list == null) {
            z = false;
        } else {
            CartItem cartItem = CollectionsKt.firstOrNull(list);
            if (cartItem == null) {
                z = false;
            } else {
                z = cartItem.cartItemType == 1;
            }
        }
        if (!z || getBasketResponse().transactionType != 3) {
            return false;
        }
        return true;
    }

    private final void onContinue() {
        goBackOrDismiss();
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    public final BasketRequest getBasketResponse() {
        return this.basketResponse;
    }

    // The message is not kept.
    public final void setBookingSuccessMessage(String message) {
    }

    public final void setBasketResponse(BasketRequest basketRequest) {
        this.basketResponse = basketRequest;
    }

    // The message is not kept.
    public final void setServiceSuccessMessage(String message) {
    }

    // The view is not kept.
    public final void setSuccessView(TextView view) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupContinueButton(view);
    }

    @Override
    public void goBackOrDismiss() {
        DismissListener dismissListener2 = this.dismissListener;
        if (dismissListener2 != null) {
            dismissListener2.onDismiss();
        }
        // The listener is called before closing in either case. Without a dialog, the fragment
        // pops the back stack to 1 instead of dismissing.
        if (getDialog() != null) {
            dismiss();
        } else {
            popBackStackTo(1);
        }
    }
}
