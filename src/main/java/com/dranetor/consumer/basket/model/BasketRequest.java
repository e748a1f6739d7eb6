package com.dranetor.consumer.basket.model;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.product.model.Taxes;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.NumberUtils;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Master order that groups slot bookings and cart items, along with totals for the whole order.
 */
public class BasketRequest extends ResponseStatus {

    /**
     * A fixed delivery charge in currency units; this class does not apply it anywhere.
     */
    public static final double PACKAGE_DELIVERY_CHARGES = 49.0;

    /**
     * The JSON key differs from the field name.
     */
    @SerializedName("orderPaymentStatus")
    public int orderStatus;

    public String orderId;

    /**
     * payment Id (like SO000014)
     */
    public String paymentId;
    /**
     * transaction Id (like SO000014-012), uniquely can identify the product invoice details
     */
    public String transactionId;
    /**
     * master order's PDF Url, wh (pdf download)
     */
    public String pdfUrlWithHeader;
    /**
     * master order's PDF Url, woh (print)
     */
    public String pdfUrlWithoutHeader;
    /**
     * master order's transaction source, enum PaymentSourceType
     */
    public int transactionSource;
    /**
     * {@link TransactionType}
     */
    public int transactionType;
    /**
     * market price, sum (gross product price X quantity)
     */
    public double totalOriginalAmount;
    /**
     * total package discount amount, sum (actual package discount proportion for a product )
     */
    public double totalPackageDiscountAmount;

    /**
     * total other discount amount, sum (actual other discount proportion for a product )
     */
    public double totalOtherDiscountAmount;
    /**
     * delivery amount
     */
    public double totalDeliveryAmount;
    /**
     * total taxation amount, sum (actual taxation amount for a product)
     */
    public double totalTaxationAmount;
    /**
     * total final amount, sum (gross product price X quantity - ACTUAL package product discount - ACTUAL other discount + tax.)
     */
    public double totalFinalAmount;
    /**
     * parent Profile id whose is the owner of the master order
     */
    public long parentProfileId = NumberUtils.parseLong(AppPreferences.getInstance().getProfileId());
    /**
     * timestamp of master order, created
     */
    public long createdTimestamp;
    /**
     * timestamp of master order, last updated
     */
    public long updatedTimestamp;
    /**
     * Defaults to the Conquest booking source unless the response or caller sets another.
     */
    public int bookingSource = BookingSource.BOOKING_SOURCE_CONQUEST;
    public int notPaidItemsCount;
    public int paidItemsCount;
    public Profile parentProfileDetails;
    public double totalAmountToPay;
    public Taxes totalTaxes;

    public List<SlotBookingDetails> slotBookingDetailsList = new ArrayList<SlotBookingDetails>(); // (booking object for this order)

    public List<CartItem> cartItemList = new ArrayList<CartItem>();

    @SerializedName("cancellable")
    public boolean isCancellable;
    @SerializedName("payable")
    public boolean isPayable;

    /**
     * The server key names the gateway directly; the field itself uses a neutral name.
     */
    @SerializedName("payUParameters")
    public PaymentGatewayParameters paymentGatewayParameters;

    /**
     * These constants are plain ints with source retention only, so nothing checks their values at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderStatus {
        int ORDER_STATUS_IN_PROGRESS = 0;
        int ORDER_STATUS_COMPLETED = 1;
        int ORDER_STATUS_CANCELLED = 2;
        int ORDER_STATUS_APPROVAL_PENDING = 3;
    }

    /**
     * Has no retention policy, so it defaults to CLASS retention, unlike the other annotations
     * here.
     */
    public @interface BasketType {
        int BASKET_TYPE_SLOT = 0;
        int BASKET_TYPE_CART_ITEM = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TransactionType {
        int TRANSACTION_TYPE_NOT_DEFINED = 0;
        int TRANSACTION_TYPE_CARD = 1;
        int TRANSACTION_TYPE_CASH = 2;
        int TRANSACTION_TYPE_ONLINE = 3;
        int TRANSACTION_TYPE_PACKAGE = 4;
        int TRANSACTION_TYPE_MOBILE = 5;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BookingSource {
        int BOOKING_SOURCE_CONQUEST = 1;
        int BOOKING_SOURCE_POZ = 2;
        int BOOKING_SOURCE_PARTNER_PORTAL = 3;
        int BOOKING_SOURCE_CONSUMER_IOS = 4;
        int BOOKING_SOURCE_CONSUMER_PORTALS = 5;
        int BOOKING_SOURCE_PHLEBO = 6;
        int BOOKING_SOURCE_BACKEND_PARTNER = 7;
    }


}
