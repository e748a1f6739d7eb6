/*
 * Flattens the nested lists of an order into one flat list per kind: slot services, cart services,
 * pharmacy items and products. Each method walks its input in order and skips a null input or a
 * null inner list. It returns a new list every time, so a caller always gets a non-null, possibly
 * empty result. Only the cart service method converts items, building a ProductDetails from each
 * ServiceResponse; the others copy references to the existing item objects.
 */
package com.dranetor.consumer.network.basket;

import com.dranetor.consumer.basket.model.CartItem;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.product.model.ProductDetails;
import com.dranetor.consumer.product.model.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the short lists of what an order holds (services, medicines, products) that the order
 * screens show on one entry of the order.
 */
public final class GistListBuilder {

    /**
     * No instances are made; every method is static and keeps no state.
     */
    private GistListBuilder() {
    }

    /** Every service booked in the slots of an order, in booking order. */
    public static List<CategoryItemResponse> buildSlotServiceGist(List<? extends SlotBookingDetails> slots) {
        // Example: two slots holding two services and one service give three entries, with the
        // first slot's services first.
        List<CategoryItemResponse> gist = new ArrayList<>();
        if (slots != null) {
            for (SlotBookingDetails slot : slots) {
                if (slot.serviceList != null) {
                    gist.addAll(slot.serviceList);
                }
            }
        }
        return gist;
    }

    /** The services of service cart items (investigations, procedures), one entry per service. */
    public static List<ProductDetails> buildCartServiceGist(List<? extends CartItem> cartItems) {
        List<ProductDetails> gist = new ArrayList<>();
        if (cartItems != null) {
            for (CartItem cartItem : cartItems) {
                if (cartItem.serviceList == null) {
                    continue;
                }
                // Only the id and name are copied; every other field is left as a new
                // ProductDetails holds it.
                for (ServiceResponse service : cartItem.serviceList) {
                    ProductDetails details = new ProductDetails();
                    details.setProductId(service.getServiceId());
                    details.setProductName(service.getServiceName());
                    gist.add(details);
                }
            }
        }
        return gist;
    }

    /**
     * The medicines of pharmacy cart items; immunization carts (isImmunization) list their vaccines
     * the same way.
     */
    public static List<ProductDetails> buildPharmacyGist(List<? extends CartItem> cartItems, boolean isImmunization) {
        List<ProductDetails> gist = new ArrayList<>();
        if (cartItems != null) {
            for (CartItem cartItem : cartItems) {
                if (cartItem.pharmacyList != null) {
                    gist.addAll(cartItem.pharmacyList);
                }
            }
        }
        return gist;
    }

    /** The products of product cart items. */
    public static List<ProductDetails> buildProductGist(List<? extends CartItem> cartItems) {
        List<ProductDetails> gist = new ArrayList<>();
        if (cartItems != null) {
            for (CartItem cartItem : cartItems) {
                if (cartItem.productList != null) {
                    gist.addAll(cartItem.productList);
                }
            }
        }
        return gist;
    }
}
