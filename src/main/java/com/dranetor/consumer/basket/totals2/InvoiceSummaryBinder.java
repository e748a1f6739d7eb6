/*
 * Copies basket figures from BasketTotals into the rows of a basket summary view. Each amount is
 * formatted with NumberUtils.formatRupees, and each row's LinearLayout is toggled through
 * UIExtensionsKt.setVisible. Every row pairs one BasketTotals getter with one layout and one text
 * view, and the getter is called once to decide visibility and again to produce the text.
 */
package com.dranetor.consumer.basket.totals2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranetor.consumer.R;
import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;

public final class InvoiceSummaryBinder {
    /**
     * Fills the basket summary rows of the given view with the formatted [BasketTotals] figures and
     * shows each row only when its amount is positive. The total discount row is only toggled when
     * there is no privilege card discount.
     */
    public static void bindBasketSummary(View sectionView, BasketRequest basketModel) {
        // A null view binds nothing. The looked-up views are used without null checks, so
        // sectionView is expected to contain every id used below.
        if (sectionView != null) {
            TextView textViewConsultationFee = sectionView.findViewById(R.id.textview_consultation_fee);
            // The consultation fee row is never hidden here and always shows subtotal.
            textViewConsultationFee.setText(NumberUtils.formatRupees(Double.valueOf(BasketTotals.subtotal(basketModel)), false));
            // When cancellationFee is positive, layout_total_discount keeps whatever visibility it
            // had before this call. Its amount text is still written on the next line in both
            // cases.
            if (BasketTotals.cancellationFee(basketModel) <= 0.0) {
                UIExtensionsKt.setVisible((LinearLayout) sectionView.findViewById(R.id.layout_total_discount), BasketTotals.packageDiscountTotal(basketModel) > 0.0);
            }
            ((TextView) sectionView.findViewById(R.id.textview_total_discount)).setText(NumberUtils.formatRupees(Double.valueOf(BasketTotals.packageDiscountTotal(basketModel)), false));
            // Each text view is filled even when its row is hidden, so a hidden row still holds
            // the formatted amount of zero or below.
            UIExtensionsKt.setVisible((LinearLayout) sectionView.findViewById(R.id.layout_privilege_card_charges), BasketTotals.taxationTotal(basketModel) > 0.0);
            ((TextView) sectionView.findViewById(R.id.textView_privilege_card_amount)).setText(NumberUtils.formatRupees(Double.valueOf(BasketTotals.taxationTotal(basketModel)), false));
            // cancellationFee drives both this row and the check above. When it is positive this
            // row shows and the total discount row is left alone. When it is zero or below this
            // row hides and the total discount row follows packageDiscountTotal.
            UIExtensionsKt.setVisible((LinearLayout) sectionView.findViewById(R.id.layout_privilege_card_disocunt), BasketTotals.cancellationFee(basketModel) > 0.0);
            ((TextView) sectionView.findViewById(R.id.textview_privilege_card_discount_amount)).setText(NumberUtils.formatRupees(Double.valueOf(BasketTotals.cancellationFee(basketModel)), false));
            UIExtensionsKt.setVisible((LinearLayout) sectionView.findViewById(R.id.layout_promotional_discount), BasketTotals.discountTotal(basketModel) > 0.0);
            ((TextView) sectionView.findViewById(R.id.textView_promotional_discount_amount)).setText(NumberUtils.formatRupees(Double.valueOf(BasketTotals.discountTotal(basketModel)), false));
            UIExtensionsKt.setVisible((LinearLayout) sectionView.findViewById(R.id.layout_launch_offer_discount), BasketTotals.payableTotal(basketModel) > 0.0);
            ((TextView) sectionView.findViewById(R.id.textView_launch_offer_discount_amount)).setText(NumberUtils.formatRupees(Double.valueOf(BasketTotals.payableTotal(basketModel)), false));
            UIExtensionsKt.setVisible((LinearLayout) sectionView.findViewById(R.id.layout_senior_citizen_discount), BasketTotals.fixedCharge(basketModel) > 0.0);
            ((TextView) sectionView.findViewById(R.id.textView_senior_citizen_discount_amount)).setText(NumberUtils.formatRupees(Double.valueOf(BasketTotals.fixedCharge(basketModel)), false));
            UIExtensionsKt.setVisible((LinearLayout) sectionView.findViewById(R.id.layout_taxes), BasketTotals.taxTotal(basketModel) > 0.0);
            ((TextView) sectionView.findViewById(R.id.textview_taxes)).setText(NumberUtils.formatRupees(Double.valueOf(BasketTotals.taxTotal(basketModel)), false));
            // Delivery charges come from basket.totals.BasketTotals rather than this BasketTotals, and
            // the value is computed twice, once for visibility and once for the text.
            UIExtensionsKt.setVisible((LinearLayout) sectionView.findViewById(R.id.layout_delivery_charges), com.dranetor.consumer.basket.totals.BasketTotals.getDeliveryTotal(basketModel) > 0.0);
            ((TextView) sectionView.findViewById(R.id.textview_delivery_charges)).setText(NumberUtils.formatRupees(Double.valueOf(com.dranetor.consumer.basket.totals.BasketTotals.getDeliveryTotal(basketModel)), false));
            UIExtensionsKt.setVisible((LinearLayout) sectionView.findViewById(R.id.layout_wallet_amount), BasketTotals.netPayable(basketModel) > 0.0);
            ((TextView) sectionView.findViewById(R.id.textview_wallet_used_amount)).setText(NumberUtils.formatRupees(Double.valueOf(BasketTotals.netPayable(basketModel)), false));
            // The platform charges row is driven by savingsTotal, following the same pattern as
            // the other rows.
            UIExtensionsKt.setVisible((LinearLayout) sectionView.findViewById(R.id.layout_platformCharges), BasketTotals.savingsTotal(basketModel) > 0.0);
            TextView textView_platformCharges = sectionView.findViewById(R.id.textView_platformCharges);
            textView_platformCharges.setText(NumberUtils.formatRupees(Double.valueOf(BasketTotals.savingsTotal(basketModel)), false));
        }
    }
}
