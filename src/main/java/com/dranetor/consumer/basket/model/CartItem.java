/*
 * Describes one entry in a basket. It inherits every invoice, payment and profile field from
 * InvoiceBaseDetails and adds a type code and separate lists of pharmacy items, products and
 * services.
 */
package com.dranetor.consumer.basket.model;

import com.dranetor.consumer.product.model.Pharmacy;
import com.dranetor.consumer.product.model.ProductDetails;
import com.dranetor.consumer.product.model.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

public class CartItem extends InvoiceBaseDetails {

    public static final int CART_ITEM_TYPE_PACKAGE = 1;
    public static final int CART_ITEM_TYPE_INVESTIGATIONS = 2;
    public static final int CART_ITEM_TYPE_PHARMACY = 3;
    public static final int CART_ITEM_TYPE_PROCEDURE = 4;
    public static final int CART_ITEM_TYPE_IMMUNIZATION = 5;
    public static final int CART_ITEM_TYPE_PRODUCT = 6;
    public static final int CART_ITEM_TYPE_ONBOARDING_PACKAGE = 7;
    public static final int CART_ITEM_TYPE_MISC_BILLING = 8;
    public static final int CART_ITEM_POST_WALLET = 9;

    /**
     * Holds one of the CART_ITEM_* codes above (1 to 9). It decides which of the lists below carry
     * the entry's contents.
     */
    public int cartItemType;

    /**
     * Every list starts empty, so an entry built in code, or deserialized from JSON that omits a
     * key, has an empty list rather than null.
     */
    public List<Pharmacy> pharmacyList = new ArrayList<Pharmacy>();
    public List<ProductDetails> gistPharmacyList = new ArrayList<ProductDetails>();
    public List<ProductDetails> productList = new ArrayList<ProductDetails>();
    public List<ProductDetails> gistProductList = new ArrayList<ProductDetails>();
    public List<ProductDetails> gistServiceList = new ArrayList<ProductDetails>();
    public List<ServiceResponse> serviceList = new ArrayList<ServiceResponse>();
    public List<String> proofDocumentUrlList=new ArrayList<String>();


}
