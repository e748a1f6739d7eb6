/*
 * Resolves prices for investigation services by order type: the type code picks home or walk-in
 * price details, and getTimePriceDetails narrows those to a day-of-week and time-of-day band. The
 * sum methods total a list of services, falling back per item to the service's own price whenever
 * the chosen details give none. They return null only for a null list. getTimePriceDetails and
 * getNetPriceForType treat 1 as home and anything else as walk-in, while the ByType sums treat 0
 * as walk-in and anything else as home, so a code such as 2 maps differently.
 */
package com.dranetor.consumer.booking;

import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.InvestigationDayPriceDetails;
import com.dranetor.consumer.hsservices.model.InvestigationPrice;
import com.dranetor.consumer.hsservices.model.InvestigationTimePriceDetails;
import com.dranetor.consumer.product.model.BaseItem;
import com.dranetor.consumer.product.model.ServiceResponse;
import com.dranetor.consumer.util.DateUtils2;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import java.util.List;

public final class InvestigationPrices {
    /**
     * Returns the first time band of the matching day that contains time. When no band matches, it
     * returns a copy of the order-level gross, discount and net prices. It returns null when the
     * service or its chosen order price details are null.
     */
    public static final InvestigationTimePriceDetails getTimePriceDetails(ServiceResponse serviceResponse, int type, long date, long time) {
        List<InvestigationDayPriceDetails> dayBasedPricing;
        Iterable timeBasedPricing;
        int dayOfWeek = DateUtils2.getDayOfWeek(date);
        InvestigationPrice walkinOrderPriceDetails = null;
        InvestigationTimePriceDetails investigationTimePriceDetails = null;
        if (type == 1) {
            if (serviceResponse != null) {
                walkinOrderPriceDetails = serviceResponse.getHomeOrderPriceDetails();
            }
        } else if (serviceResponse != null) {
            walkinOrderPriceDetails = serviceResponse.getWalkinOrderPriceDetails();
        }
        if (walkinOrderPriceDetails != null) {
            InvestigationDayPriceDetails investigationDayPriceDetails = null;
            if (!(walkinOrderPriceDetails == null || (dayBasedPricing = walkinOrderPriceDetails.getDayBasedPricing()) == null)) {
                // The day number is used as 1-based: day 1 reads index 0 and day 7 reads index 6.
                // getOrNull gives null for an index outside the list, which leads to the fallback
                // below.
                investigationDayPriceDetails = CollectionsKt.getOrNull(dayBasedPricing, dayOfWeek - 1);
            }
            if (!(investigationDayPriceDetails == null || (timeBasedPricing = investigationDayPriceDetails.getTimeBasedPricing()) == null)) {
                Iterator it = timeBasedPricing.iterator();
                while (it.hasNext()) {
                    InvestigationTimePriceDetails investigationTimePriceDetails2 = (InvestigationTimePriceDetails) it.next();
                    // Bands are half-open: with fromTime 900 and toTime 1200, time 900 matches and
                    // 1200 does not, so adjoining bands never both claim a boundary. The first
                    // matching band in list order wins.
                    if (time >= investigationTimePriceDetails2.getFromTime() && time < investigationTimePriceDetails2.getToTime()) {
                        investigationTimePriceDetails = investigationTimePriceDetails2;
                        break;
                    }
                }
            }
            // Without a matching time slot, fall back to the order's overall prices.
            if (investigationTimePriceDetails == null) {
                InvestigationTimePriceDetails investigationTimePriceDetails3 = new InvestigationTimePriceDetails();
                investigationTimePriceDetails3.setGrossPrice(walkinOrderPriceDetails.getGrossPrice());
                investigationTimePriceDetails3.setDiscountPrice(walkinOrderPriceDetails.getDiscountPrice());
                investigationTimePriceDetails3.setNetPrice(walkinOrderPriceDetails.getNetPrice());
                return investigationTimePriceDetails3;
            }
        }
        return investigationTimePriceDetails;
    }

    /**
     * Reads the net price of the home details for type 1 and of the walk-in details otherwise,
     * with no time band applied. A missing item, missing details or a null net price all give 0.0.
     */
    public static final double getNetPriceForType(CategoryItemResponse categoryItemResponse, int type) {
        Double netPrice = null;
        BaseItem orderPriceDetails;
        if (type == 1) {
            if (categoryItemResponse != null) {
                orderPriceDetails = categoryItemResponse.getHomeOrderPriceDetails();
                if (orderPriceDetails != null) {
                    netPrice = orderPriceDetails.getNetPrice();
                }
            }
        } else if (categoryItemResponse != null) {
            orderPriceDetails = categoryItemResponse.getWalkinOrderPriceDetails();
            if (orderPriceDetails != null) {
                netPrice = orderPriceDetails.getNetPrice();
            }
        }
        return netPrice == null ? 0.0d : netPrice.doubleValue();
    }

    /**
     * Sums per-service prices resolved through getTimePriceDetails, so each service may fall in a
     * different band. An empty list gives 0.0 and a null list gives null.
     */
    public static final Double sumNetPriceForTime(List<? extends ServiceResponse> list, int type, long date, long time) {
        if (list == null) {
            return null;
        }
        double total = 0.0d;
        for (ServiceResponse serviceResponse : list) {
            double doubleValue;
            BaseItem timePriceDetails = getTimePriceDetails(serviceResponse, type, date, time);
            Double netPrice = timePriceDetails == null ? null : timePriceDetails.getNetPrice();
            // When there is no time price, including a fallback copy whose net price is null, the
            // service's own getNetPrice() is used.
            if (netPrice == null) {
                doubleValue = serviceResponse.getNetPrice();
            } else {
                doubleValue = netPrice.doubleValue();
            }
            total += doubleValue;
        }
        return Double.valueOf(total);
    }

    // Applies the default arguments for every bit set in mask.
    public static Double sumNetPriceForTime$default(List list, int type, long date, long time, int mask, Object marker) {
        if ((mask & 1) != 0) {
            type = 0;
        }
        if ((mask & 2) != 0) {
            date = 0;
        }
        // For example, mask 6 zeroes date and time but keeps the caller's type, and mask 0 passes
        // every argument through.
        return sumNetPriceForTime(list, type, date, (mask & 4) != 0 ? 0 : time);
    }

    /**
     * For each service, adds the net price of the walk-in details for type 0 or the home details
     * for any other type. It uses the service's own net price when those details or their net
     * price are null.
     */
    public static final Double sumNetPriceByType(List<? extends ServiceResponse> list, int type) {
        double doubleValue;
        if (list == null) {
            return null;
        }
        double total = 0.0d;
        for (ServiceResponse serviceResponse : list) {
            Double netPrice;
            if (type == 0) {
                BaseItem walkinOrderPriceDetails = serviceResponse.getWalkinOrderPriceDetails();
                netPrice = walkinOrderPriceDetails == null ? null : walkinOrderPriceDetails.getNetPrice();
                if (netPrice == null) {
                    doubleValue = serviceResponse.getNetPrice();
                } else {
                    doubleValue = netPrice.doubleValue();
                }
            } else {
                BaseItem homeOrderPriceDetails = serviceResponse.getHomeOrderPriceDetails();
                netPrice = homeOrderPriceDetails == null ? null : homeOrderPriceDetails.getNetPrice();
                if (netPrice == null) {
                    doubleValue = serviceResponse.getNetPrice();
                } else {
                    doubleValue = netPrice.doubleValue();
                }
            }
            total += doubleValue;
        }
        return Double.valueOf(total);
    }

    /**
     * Uses the same selection and fallback as sumNetPriceByType, applied to gross prices. For type
     * 0, a walk-in gross of 300 and a service with no walk-in details but a gross of 200 total
     * 500.0.
     */
    public static final Double sumGrossPriceByType(List<? extends ServiceResponse> list, int type) {
        double doubleValue;
        if (list == null) {
            return null;
        }
        double total = 0.0d;
        for (ServiceResponse serviceResponse : list) {
            Double grossPrice;
            if (type == 0) {
                BaseItem walkinOrderPriceDetails = serviceResponse.getWalkinOrderPriceDetails();
                grossPrice = walkinOrderPriceDetails == null ? null : walkinOrderPriceDetails.getGrossPrice();
                if (grossPrice == null) {
                    doubleValue = serviceResponse.getGrossPrice();
                } else {
                    doubleValue = grossPrice.doubleValue();
                }
            } else {
                BaseItem homeOrderPriceDetails = serviceResponse.getHomeOrderPriceDetails();
                grossPrice = homeOrderPriceDetails == null ? null : homeOrderPriceDetails.getGrossPrice();
                if (grossPrice == null) {
                    doubleValue = serviceResponse.getGrossPrice();
                } else {
                    doubleValue = grossPrice.doubleValue();
                }
            }
            total += doubleValue;
        }
        return Double.valueOf(total);
    }
}
