/*
 * Turns wallet history records into display rows for a points history. buildWalletShowItems
 * expands each record into up to three rows, labelled with a cash-back string or through
 * getWalletLabel, which picks a resource from cart item type or booking type. buildWalletItem then
 * formats the date, expiry, signed points text and colour. Strings and colours come from the
 * application instance, so it must exist first.
 */
package com.dranetor.consumer.basket.totals2;

import android.annotation.SuppressLint;
import android.app.Application;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.basket.model.WalletHistory;
import com.dranetor.consumer.basket.model.WalletHistoryShowItem;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class WalletHistoryItemsKt {
    /**
     * Cart item type 1 maps to package, 3 to pharmacy, 6 to product and anything else to the
     * generic label, each with a cancelled form when the flag is TRUE; a null flag counts as not
     * cancelled.
     */
    private static final int getPurchaseLabelResId(int i, Boolean bool) {
        if (i != 1) {
            if (i != 3) {
                return i != 6 ? Intrinsics.areEqual(bool, Boolean.TRUE) ? R.string.lbl_purchased_cancel : R.string.lbl_purchased : Intrinsics.areEqual(bool, Boolean.TRUE) ? R.string.lbl_product_purchased_cancel : R.string.lbl_product_purchased;
            }
            return Intrinsics.areEqual(bool, Boolean.TRUE) ? R.string.lbl_pharmacy_purchased_cancel : R.string.lbl_pharmacy_purchased;
        }
        return Intrinsics.areEqual(bool, Boolean.TRUE) ? R.string.lbl_package_purchased_cancel : R.string.lbl_package_purchased;
    }

    private static final String getWalletLabel(WalletHistory walletHistory) {
        String string;
        boolean z = walletHistory.cancellationStatus > 0;
        Application application = HSApplication.getInstance();
        int cartItemType = walletHistory.cartItemType;
        // A positive cart item type takes precedence over booking type; otherwise booking types 1
        // and 3 are doctor bookings, 4 is wellness and any other value is diagnostic.
        if (cartItemType > 0) {
            string = application.getString(getPurchaseLabelResId(cartItemType, Boolean.valueOf(z)));
        } else {
            int bookingType = walletHistory.bookingType;
            string = (bookingType == 3 || bookingType == 1) ? application.getString(z ? R.string.lbl_doctor_book_cancel : R.string.lbl_doctor_book) : bookingType != 4 ? application.getString(z ? R.string.lbl_diagnostic_book_cancel : R.string.lbl_diagnostic_book) : application.getString(z ? R.string.lbl_wellness_book_cancel : R.string.lbl_wellness_book);
        }
        return string;
    }

    /**
     * The prefix is "+ " only for a positive num and "- " for zero, negative or null, and the
     * colour follows the same test; e.g. num -30 with str2 "30" gives "- 30 points" in red. Expiry
     * text appears only for a positive j2.
     */
    private static final WalletHistoryShowItem buildWalletItem(String str, String str2, Integer num, long j, long j2) {
        return new WalletHistoryShowItem(str, DateUtils2.formatDate(j, "dd MMM yyyy"), j2 > 0 ? Intrinsics.stringPlus("Expiry on ", DateUtils2.getFormattedDate(j2)) : "", Intrinsics.stringPlus(((num == null ? 0 : num.intValue()) > 0 ? "+" : "-") + ' ', Intrinsics.stringPlus(str2, " points")), ContextCompat.getColor(HSApplication.getInstance(), (num != null ? num.intValue() : 0) > 0 ? R.color.color_light_green : R.color.color_dark_red));
    }

    @SuppressLint({"SwitchIntDef"})
    public static final List<WalletHistoryShowItem> buildWalletShowItems(List<? extends WalletHistory> list) {
        ArrayList arrayList = new ArrayList();
        if (list != null) {
            for (WalletHistory walletHistory : list) {
                // Per record, rows come in a fixed order: cash back, wallet use, then post-wallet
                // use, each only when nonzero; the text shows the absolute amount.
                if (walletHistory.cashBackAmount != 0) {
                    arrayList.add(buildWalletItem(HSApplication.getInstance().getString(walletHistory.referalCashBack ? R.string.lbl_referral_cash_back : R.string.lbl_cash_back), String.valueOf(Math.abs(walletHistory.cashBackAmount)), Integer.valueOf(walletHistory.cashBackAmount), walletHistory.date, walletHistory.expireByDate));
                }
                if (walletHistory.usedWalletAmount != 0) {
                    arrayList.add(buildWalletItem(getWalletLabel(walletHistory), String.valueOf(Math.abs(walletHistory.usedWalletAmount)), Integer.valueOf(walletHistory.usedWalletAmount), walletHistory.date, walletHistory.expireByDate));
                }
                if (walletHistory.usedPostWalletAmount != 0) {
                    // Passing minus the absolute value always shows post-wallet use as a red
                    // deduction.
                    arrayList.add(buildWalletItem(getWalletLabel(walletHistory), String.valueOf(Math.abs(walletHistory.usedPostWalletAmount)), Integer.valueOf(-Math.abs(walletHistory.usedPostWalletAmount)), walletHistory.date, walletHistory.expireByDate));
                }
            }
        }
        return arrayList;
    }
}
