/*
 * Body for accepting or rejecting an advice. It names the advice and the employee and holds
 * separate diagnostic and pharmacy purchase choices. Each choice starts with purchase type 0 and
 * no address.
 */
package com.dranetor.consumer.advise.model;

import com.dranetor.consumer.profile.model.Address;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdviceAcceptRejectRequest {
    public PurchaseDetails diagnosticPurchase = new PurchaseDetails();
    public PurchaseDetails pharmacyPurchase = new PurchaseDetails();
    public long adviceId;
    public long empId;

    /**
     * SOURCE retention makes this a compile-time marker only; the code uses its int constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseType {
        public static final int ADVICE_HOME_DELIVERY = 2;
        public static final int ADVICE_ON_YOUR_OWN = 0;
        public static final int ADVICE_WALK_IN = 1;
    }

    public static class PurchaseDetails {
        public Address address;
        public int purchaseType;

        /**
         * A new purchase defaults to ADVICE_ON_YOUR_OWN until a walk-in or home-delivery choice
         * replaces it.
         */
        public PurchaseDetails() {
            this.purchaseType = PurchaseType.ADVICE_ON_YOUR_OWN;
        }
    }

}
