/*
 * Callback contract through which CheckupAdapter reports a tap on a row's details and each add or
 * remove of the row's item in the cart.
 */
package com.dranetor.consumer.category.adapter;

import com.dranetor.consumer.hsservices.model.CategoryItemResponse;

public interface CheckupActionListener {
    void onDetailsClicked(CategoryItemResponse categoryItemResponse);

    void onItemAdded(CategoryItemResponse categoryItemResponse);

    void onItemRemoved(CategoryItemResponse categoryItemResponse);
}
