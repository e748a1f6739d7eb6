package com.dranetor.consumer.basket.model;

import com.dranetor.consumer.product.model.Taxes;

/**
 * Per-product totals. finalAmount = original - package discount - other discount + tax; for
 * example 500 - 50 - 0 + 45 = 495.
 */
public class InvestigationTestDetails {
   /**
    * product Id
    */
   public long id;
   /**
    * product name
    */
   public String name;
   /**
    * final product amount after considering all discount (package amount & other amount) and product taxes
    */
   public double finalAmount;

   /**
    * These private fields have no accessors in this class.
    */
   private Taxes taxes;

   private int status;

   /**
    * Taxation applied on the seller's Price of the product
    */
   private double taxationAmount;

   private double packageDiscountAmount;
   private double originalAmount;

   private double otherDiscountAmount;
}
