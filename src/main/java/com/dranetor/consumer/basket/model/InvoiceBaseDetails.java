/*
 * Carries the invoice and order data shared by basket entries, deserialized through Gson's
 * SerializedName mappings. Creating an instance reads AppPreferences to default brandId and
 * parentProfileId, and values in the JSON then replace those defaults. Fields marked transient are
 * skipped by Gson and hold only local state, such as PDF download progress. isValid judges the
 * response code inherited from ResponseStatus. The nested annotations group the integer codes that
 * the int fields hold.
 */
package com.dranetor.consumer.basket.model;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.packages.model.DiscountResponse;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.NumberUtils;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class InvoiceBaseDetails extends ResponseStatus {
    
    /**
     * The only two status codes that isValid accepts.
     */
    public static final int RESPONSE_CODE_OK = 200;
    public static final int RESPONSE_CODE_CREATED = 201;

    /**
     * Read from the JSON key "creditMemo". InstrumentType below separates invoices from credit
     * memos.
     */
    @SerializedName("creditMemo")
    public boolean isCreditMemo;

    public int invoiceCompletionStatus;
    @SerializedName("additionalMessage")
    public String note;
    public long orderPlacedTimestamp;
    /**
     * base invoice id (like BSO000014)
     */
    public String baseInvoiceId;
    /**
     * cocument id (like WO000014)
     */
    public String orderId;
    /**
     * invoiceCompletionStatus holds an InvoiceCompletionStatus code, and the default 0 means INIT.
     */
    public String referenceId;
    /**
     * invoice id (like SO000014-012), uniquely can identify the product invoice details
     */
    public String invoiceId;
    /**
     * master order's PDF Url, wh (pdf download)
     */
    public String pdfUrlWithHeader;
    /**
     * master order's PDF Url, woh (print)
     */
    public String pdfUrlWithoutHeader;
    public String pdfUrl;
    public String parentInvoiceId;
    /**
     * master order's transaction source, enum PaymentSourceType
     */
    public int paymentSource = PaymentSourceType.SOURCE_TYPE_CONQUEST;
    /**
     * Starts as an empty Payment, so reading payment fields on a fresh instance does not throw.
     */
    public Payment payment = new Payment();
    public long empId;
    /**
     * delivery amount
     */
    public double deliveryAmount;

    public long doctorId;
    public long serviceId;
    public Address deliveryAddress;
    /**
     * parent Profile id whose is the owner of the master order
     */
    public long parentProfileId;
    /**
     * timestamp of master order, created
     */
    public long createdTimestamp;
    /**
     * timestamp of master order, last updated
     */
    public long updatedTimestamp;
    /**
     * Read from the JSON key "cancellable". cancellationStatus holds an OrderCancellationStatus
     * code.
     */
    @SerializedName("cancellable")
    public boolean isCancellable;
    /**
     * Starts empty, so code can iterate over the discounts even when no discount was sent.
     */
    public List<DiscountResponse.BasketDiscount> basketDiscount = new ArrayList<DiscountResponse.BasketDiscount>();

    public int discountType;
    /**
     * Read from AppPreferences on every instantiation, including each one Gson makes, so
     * preferences must be ready before any invoice is built.
     */
    public long brandId = AppPreferences.getInstance().getPocBrandId();
    /* 1 is Normal , 0 is for detached S3 link */
    public transient int urlType = 0;
    public int deliveryType;
    public long adviceId;
    public int instrumentType;
    public String proformaPdfUrl;
    /**
     * isPDFDownloaded and paymentPDFPath are transient. Gson neither reads nor writes them, so
     * they keep device-side download state only.
     */
    public transient boolean isPDFDownloaded;
    public transient String paymentPDFPath;
    public int cancellationStatus;
    public long cancellationExpiryDate;
    public int refundStatus;
    public int returnStatus;
    public int packageDiscountSource;
    /**
     * Defaults to BOOKING_SOURCE_CONQUEST (1), the same default BasketRequest uses.
     */
    public int bookingSource = BasketRequest.BookingSource.BOOKING_SOURCE_CONQUEST;
    public long userPackageId;
    public String packageName;
    public boolean excelPackage;
    public Profile patientProfileDetails;
    public long pocId;
    public PocInfo pocDetails;
    public String patientProfileId;
    public HealthServiceResponse doctorDetail;
    public HealthServiceResponse employeeDetail;
    public String serviceName;

    {
        // An instance initializer runs with the field initializers, before Gson fills fields. The
        // stored profile id therefore becomes the owner by default, and a parentProfileId in the
        // JSON overrides it.
        parentProfileId = NumberUtils.parseLong(AppPreferences.getInstance().getProfileId());
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DeliveryType {
        int DELIVERY_TYPE_NONE = 1;
        int DELIVERY_TYPE_HOME = 2;
    }
    /**
     * True only for 200 or 201. For example, 204 or 500 returns false.
     */
    public boolean isValid(){
        return getStatusCode() == RESPONSE_CODE_OK || getStatusCode() == RESPONSE_CODE_CREATED;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderCancellationStatus {
        int ORDER_CANCELLED_NOT_INIATIATED = 0;
        int ORDER_CANCELLED_BY_CONSUMER = 1;
        int ORDER_CANCELLED_BY_PROVIDER = 2;

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface InvoiceCompletionStatus {
        /**
         * Steps 0 to 5 track normal completion. Credit memo states use the separate range 10 to
         * 13, so a value above 5 is not a later invoice step.
         */
        int INVOICE_COMPLETION_STATUS_INIT = 0;
        int INVOICE_COMPLETION_STATUS_STEP1 = 1;
        int INVOICE_COMPLETION_STATUS_STEP2 = 2;
        int INVOICE_COMPLETION_STATUS_STEP3 = 3;
        int INVOICE_COMPLETION_STATUS_STEP4 = 4;
        int INVOICE_COMPLETION_STATUS_COMPLETED = 5;
        int CREDIT_MEMO_ICS_PENDING_APPROVAL = 10;
        int CREDIT_MEMO_ICS_APPROVED = 11;
        int CREDIT_MEMO_ACCEPTED = 12;
        int CREDIT_MEMO_REJECTED = 13;

    }

    /* URL to be accessed Enum */
    @Retention(RetentionPolicy.SOURCE)
    public @interface URLType {
        /**
         * Codes for the transient urlType field, whose default 0 selects URL_TYPE_S3.
         */
        int URL_TYPE_S3 = 0;
        int URL_TYPE_NORMAL = 1;
    }

    /* Return types */

    @Retention(RetentionPolicy.SOURCE)
    public @interface ReturnType {
        int RETURN_NOT_INITIATED = 0;
        int RETURN_CUSTOMER_INITIATED = 1;
        int RETURN_VENDOR_COLLECTION_INITIATED = 2;
        int RETURN_VENDOR_COLLECTED = 3;
        int RETURN_CONFLICT = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PaymentSourceType {
        int SOURCE_TYPE_CONQUEST = 1;
        int SOURCE_TYPE_POZ = 2;
    }

    /**
     * Codes for the instrumentType field. The default 0 means an invoice.
     */
    @Retention(RetentionPolicy.SOURCE)
    public static @interface InstrumentType {
        /* Invoice */
        int INSTRUMENT_TYPE_INVOICE = 0;
        /* Credit memo */
        int INSTRUMENT_TYPE_CREDIT_MEMO = 1;
        /* Estimate slip */
        int INSTRUMENT_TYPE_ESTIMATE_SLIP = 2;
        /* Pre Invoice*/
        int INSTRUMENT_TYPE_PRE_INVOICE = 3;
        int INSTRUMENT_TYPE_PRE_CREDIT_MEMO = 4;

    }

    /**
     * Its fields are private and this class defines no getters, so Gson fills them by reflection.
     */
    static class ReferredBy {
        private String pocName;
        private String doctorFirstName;
        private String doctorLastName;
        private long pocId;
        private String doctorTittle;
        private long empId;
        private long doctorId;
        private long adviceId;
        private String employeeLastName;
        private String employeeTittle;
        private String employeeFirstName;
    }

    /**
     * ReferredBy is package-private, so code outside this package can read this field but cannot
     * name its type.
     */
    public ReferredBy referredByBooking;
}
