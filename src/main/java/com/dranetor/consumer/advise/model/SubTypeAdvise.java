/*
 * An advice sub-type order with identifiers, dates, routing between points of care, and doctor,
 * payment and status fields. It also holds an enum that turns integer order status codes into
 * named statuses with display titles.
 */
package com.dranetor.consumer.advise.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubTypeAdvise {

    public long id;

    public long parentProfileId;

    public long adviceId;

    public long profileId;

    public long startDate;

    public long endDate;

    public int status;

    public int subTypeId;

    public String orderId;

    public List<BasePocDetails> routedToPoc;

    public BasePocDetails routedFromPoc;

    public long adviseGeneratedTime;

    public long doctorId;

    public String doctorName;

    public int paymentStatus;

    public String transactionId;

    public int adviseStatus;

    public String invoiceId;

    /**
     * Each constant pairs an order status code with the title shown for it.
     */
    public enum SubTypeAdviseType {

        ADVICE_ORDER_STATUS_NEW(1, "New"),
        ADVICE_ORDER_STATUS_PARTIAL_REPORT(2, "Partial report"),
        ADVICE_ORDER_STATUS_COMPLETED_REPORT(3, "Full Report");

        private int mValue;
        private String title;

        SubTypeAdviseType(int value, String title) {
            this.mValue = value;
            this.title = title;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Filled once when the enum class loads, mapping each code to its constant; lookups after
         * that only read it.
         */
        private static final Map<Integer, SubTypeAdviseType> intToTypeMap = new HashMap<Integer, SubTypeAdviseType>();

        static {
            // Keys are the codes 1, 2 and 3; a duplicate code would let the later constant replace
            // the earlier one.
            for (SubTypeAdviseType type : SubTypeAdviseType.values()) {
                intToTypeMap.put(type.getValue(), type);
            }
        }

        /**
         * Unknown codes fall back to NEW rather than null: fromInt(3) gives the completed-report
         * status, while fromInt(0) or fromInt(9) gives NEW.
         */
        public static SubTypeAdviseType fromInt(int i) {
            SubTypeAdviseType type = intToTypeMap.get(i);
            if (type == null)
                return SubTypeAdviseType.ADVICE_ORDER_STATUS_NEW;
            return type;
        }

        public String getTitle() {
            return title;
        }
    }
}
