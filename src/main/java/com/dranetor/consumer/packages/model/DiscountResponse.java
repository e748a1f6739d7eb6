/*
 * Holds two discount lists, one of basket discounts with amounts, percentages and validity bounds
 * and one of discounts tied to booked packages, along with integer codes for discount and user
 * kinds. The codes carry no logic here; they are plain constants.
 */
package com.dranetor.consumer.packages.model;

import java.util.List;

public class DiscountResponse {

    public List<BasketDiscount> otherDiscountList;
    public List<BookedHsPackage> packageDiscountList;

    /**
     * A non-static inner class, so creating one in Java code needs an enclosing DiscountResponse
     * instance; the same applies to BookedHsPackage.
     */
    public class BasketDiscount {
        public long id;
        public String name;
        public long profileId;
        public double discountAmount;
        public double percent;
        public double cashbackAmount;
        public long validFrom;
        public long validTo;
        /**
         * Defaults to 0, the same value as DOCTOR_FOLLOWUP_DISCOUNT_TYPE.
         */
        public int type = 0;
        public int referenceType;


        /**
         * The type codes are not declared in numeric order: 0 and 1 here, then 2 to 4, 7, 6, 5, 8
         * and 9.
         */
        public static final int DOCTOR_FOLLOWUP_DISCOUNT_TYPE = 0;
        public static final int PARTNER_DISCOUNT_TYPE = 1;

        public static final int DISCOUNT_TYPE_COUPON = 2;
        public static final int DISCOUNT_TYPE_PROMOTION = 3;
        public static final int DISCOUNT_TYPE_BASED_ON_TRANSACTION = 4;
        public static final int DISCOUNT_TYPE_BUY_GET = 7;

        public static final int DISCOUNT_TYPE_PRIVILEGE_CARD = 6;

        public static final int DISCOUNT_TYPE_TRANSACTION_CASHBACK = 5;

        public static final int DISCOUNT_TYPE_SPLIT_ORDER = 8;
        public static final int DISCOUNT_TYPE_SENIOR_CITIZENSHIP = 9;

        /**
         * User kind codes run from 0 to 2.
         */
        public static final int NORMAL_USER = 0;
        public static final int PRIVILEDGED_USER = 1;
        public static final int SENOR_CITIZEN_USER = 2;

    }

    public class BookedHsPackage {
        public long packageId;
        public String packageName;
        public long profileId;
        public double discountPercent;
        public long userPackageId;
        /**
         * Transient, so serialization skips it; it starts false on each object and is only set in
         * code.
         */
        public transient boolean setChecked;
    }

    /**
     * Each code is one more than the one before, from consultation at 1 to product at 8, so
     * package discount is 7.
     */
    public static int TYPE_CONSULTATION_DISCOUNT = 1;
    public static int TYPE_PHARMACY_DISCOUNT = TYPE_CONSULTATION_DISCOUNT+1;
    public static int TYPE_DIAGNOSTIC_DISCOUNT = TYPE_PHARMACY_DISCOUNT+1;
    public static int TYPE_WELLNESS_DISCOUNT = TYPE_DIAGNOSTIC_DISCOUNT+1;
    public static int TYPE_IMMUNIZATION_DISCOUNT = TYPE_WELLNESS_DISCOUNT+1;
    public static int TYPE_PROCEDURE_DISCOUNT = TYPE_IMMUNIZATION_DISCOUNT+1;
    public static int TYPE_PACKAGE_DISCOUNT = TYPE_PROCEDURE_DISCOUNT+1;
    public static int TYPE_PRODUCT_DISCOUNT = TYPE_PACKAGE_DISCOUNT+1;

}
