/*
 * Describes one purchasable item, with its price breakdown, taxes read from the JSON key
 * "itemTaxes", free-form attributes and a quantity.
 */
package com.dranetor.consumer.basket.model;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.product.model.Taxes;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Item extends ResponseStatus {

    public long itemId;
    public long categoryId;

    public long validityDays;

    @SerializedName("itemTaxes")
    public Taxes taxes;

    public Map<String, String> attributesMap;

    public String itemName;
    public String itemDescription;
    public String categoryName;

    public double originalAmount;
    public double packageDiscountAmount;
    public double taxationAmount;
    public double finalAmount;
    /**
     * Defaults to 1, so an item whose JSON omits quantity counts once.
     */
    public int quantity = 1;
    public double netPrice;
    public double grossPrice;
    public double otherDiscountAmount;
    private String type;

}
