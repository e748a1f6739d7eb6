/*
 * Price helpers over BaseItem that treat a null item as zero.
 */
package com.dranetor.consumer.helpers;

import com.dranetor.consumer.product.model.BaseItem;

public final class ProductPriceUtils {
  public static final double getTotalPriceWithTax(BaseItem item) {
    return item == null ? 0.0D : item.getGrossPrice() + item.getTaxationAmount();
  }

  public static final int getDiscountPercent(BaseItem item) {
    Number discount = 0;
    double grossPrice;
    if (item != null && item.getGrossPrice() > item.getNetPrice()) {
      grossPrice = item.getGrossPrice();
      // A discount applies only when gross exceeds net: gross 200 and net 150 give 25; gross 300
      // and net 200 give 33.3, truncated to 33.
      discount = ((grossPrice - item.getNetPrice()) / grossPrice * (double) 100);
    }

    return discount.intValue();
  }

  public static final double getNetPriceOrZero(BaseItem item) {
    return item == null ? 0.0D : item.getNetPrice();
  }
}
