/*
 * Sums money figures over a list of cart items. Some sums multiply each product and pharmacy
 * line's unit figure by its quantity, and others read the item's Payment record. Every method
 * starts from 0.0 and returns 0.0 for a null list. Null line lists and null payments are skipped
 * rather than failing, and no state is kept between calls.
 */
package com.dranetor.consumer.basket.totals2;

import com.dranetor.consumer.basket.model.CartItem;
import com.dranetor.consumer.basket.model.Payment;
import com.dranetor.consumer.product.model.Pharmacy;
import com.dranetor.consumer.product.model.ProductDetails;

import java.util.Iterator;
import java.util.List;

public final class CartItemAmounts {
    /**
     * Adds gross price × quantity over all product and pharmacy lines of every item. For example,
     * a product at 50.0 × 3 and a pharmacy line at 20.0 × 1 give 170.0.
     */
    public static final double grossAmount(List<? extends CartItem> list) {
        double amount = 0.0d;
        if (list != null) {
            // Like the other sums, a null productList or pharmacyList on an item
            // contributes 0.0.
            for (CartItem cartItem : list) {
                double productTotal = 0.0d;
                if (cartItem.productList != null) {
                    for (ProductDetails item : cartItem.productList) {
                        productTotal += item.getGrossPrice() * item.getQuantity();
                    }
                }
                double pharmacyTotal = 0.0d;
                if (cartItem.pharmacyList != null) {
                    for (Pharmacy item : cartItem.pharmacyList) {
                        pharmacyTotal += item.getGrossPrice() * item.getQuantity();
                    }
                }
                amount += productTotal + pharmacyTotal;
            }
        }
        return amount;
    }

    /**
     * Follows the same walk as grossAmount, but uses the per-unit discount price.
     */
    public static final double discountAmount(List<? extends CartItem> cartItems) {
        double amount = 0.0d;
        if (cartItems != null) {
            for (CartItem cartItem : cartItems) {
                double productTotal = 0.0d;
                if (cartItem.productList != null) {
                    for (ProductDetails item : cartItem.productList) {
                        productTotal += item.getDiscountPrice() * item.getQuantity();
                    }
                }

                double pharmacyTotal = 0.0d;
                if (cartItem.pharmacyList != null) {
                    for (Pharmacy item : cartItem.pharmacyList) {
                        pharmacyTotal += item.getDiscountPrice() * item.getQuantity();
                    }
                }
                amount += productTotal + pharmacyTotal;
            }
        }
        return amount;
    }

    /**
     * Works in two passes: first it adds the payment taxation of each item, then, only if that
     * total is exactly 0.0, it adds line taxation times quantity.
     */
    public static final double taxationAmount(List<? extends CartItem> cartItems) {
        double taxation = 0.0;

        // A null list leaves the result at 0.0 and also skips the fallback below.
        if (cartItems == null) {
            taxation = 0.0;
        } else {
            taxation = 0.0;
            for (CartItem item : cartItems) {
                Payment payment = item.payment;
                taxation += (payment == null) ? 0.0 : payment.taxationAmount;
            }
        }

        // Without any payment taxation, fall back to the per-item taxation amounts.
        if (taxation == 0.0 && cartItems != null) {
            // The fallback is all or nothing. If one item's payment gives 2.0 and another item has
            // no payment, the result is 2.0 and the second item's line taxation is not added.
            for (CartItem item : cartItems) {
                double productTotal = 0.0;
                if (item.productList != null) {
                    for (ProductDetails productDetails : item.productList) {
                        productTotal += productDetails.getTaxationAmount() * productDetails.getQuantity();
                    }
                }
                double pharmacyTotal = 0.0;
                if (item.pharmacyList != null) {
                    for (Pharmacy pharmacy : item.pharmacyList) {
                        pharmacyTotal += pharmacy.getTaxationAmount() * pharmacy.getQuantity();
                    }
                }
                taxation += productTotal + pharmacyTotal;
            }
        }

        return taxation;
    }

    /**
     * Adds otherDiscountAmount and packageDiscountAmount from each item's payment, and an item
     * without a payment adds 0.0. For example, payments summing to 5.0 and 10.0 plus one item with
     * no payment give 15.0.
     */
    public static final double otherAndPackageDiscount(List<? extends CartItem> list) {
        double total = 0.0d;
        if (list != null) {
            Iterator<? extends CartItem> it = list.iterator();
            while (it.hasNext()) {
                Payment payment = it.next().payment;
                total += (payment == null ? 0.0d : payment.otherDiscountAmount) + (payment == null ? 0.0d : payment.packageDiscountAmount);
            }
        }
        return total;
    }
}
