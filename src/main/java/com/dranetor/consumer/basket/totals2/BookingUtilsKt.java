/*
 * Derives basket-summary figures and texts from a list of slot bookings. The booking type,
 * confirmation message and appointment note come from the first booking, while the amount totals
 * walk every booking. getTotalOriginalAmount filters through excludeCancelledVideo first.
 * getBookingMessage relies on the two parent-service checks to pick among its type-5 texts. Every
 * method accepts a null list and then returns -1, null, zero, false or an empty string rather than
 * throwing, and the methods keep no shared state.
 */
package com.dranetor.consumer.basket.totals2;

import android.content.Context;

import com.dranetor.consumer.basket.model.Payment;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.DiagnosticDisplayDescription;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BookingUtilsKt {
    /**
     * Only the first booking is read; a null or empty list returns -1 instead of a type.
     */
    public static final int getBookingType(List<? extends SlotBookingDetails> list) {
        SlotBookingDetails slotBookingDetails;
        return (list == null || (slotBookingDetails = CollectionsKt.firstOrNull(list)) == null) ? -1 : slotBookingDetails.bookingType;
    }

    // Drops bookings that are cancelled and have instrument type 1.
    public static final List<SlotBookingDetails> excludeCancelledVideo(List<? extends SlotBookingDetails> list) {
        // A null input stays null rather than becoming an empty list, so callers must check for
        // it; otherwise a new list is built and the input is not modified.
        if (list == null) {
            return null;
        }
        ArrayList<SlotBookingDetails> arrayList = new ArrayList<>();
        for (SlotBookingDetails slotBookingDetails : list) {
            // A booking is dropped only when both conditions hold, so a cancelled booking of
            // another instrument type, or an uncancelled type-1 booking, is still kept.
            if (!(slotBookingDetails.cancellationStatus > 0 && slotBookingDetails.instrumentType == 1)) {
                arrayList.add(slotBookingDetails);
            }
        }
        return arrayList;
    }

    /**
     * Sums the original price of every booking that survives excludeCancelledVideo; e.g. a type-4
     * booking whose services gross 100 and 50, plus another booking with payment original amount
     * 200, gives 350.
     */
    public static final double getTotalOriginalAmount(List<? extends SlotBookingDetails> list) {
        List<SlotBookingDetails> excludeCancelledVideo = excludeCancelledVideo(list);
        double d2 = 0.0d;
        if (excludeCancelledVideo == null) {
            return 0.0d;
        }
        for (SlotBookingDetails slotBookingDetails : excludeCancelledVideo) {
            int bookingType = slotBookingDetails.bookingType;
            Double d3 = null;
            // Type-4 bookings are priced from their services' gross prices rather than from the
            // payment; a null service list or null payment leaves d3 null, which adds zero.
            if (bookingType == 4) {
                List<CategoryItemResponse> serviceList = slotBookingDetails.serviceList;
                if (serviceList != null) {
                    double d4 = 0.0d;
                    for (CategoryItemResponse categoryItemResponse : serviceList) {
                        d4 += categoryItemResponse.getGrossPrice();
                    }
                    d3 = Double.valueOf(d4);
                }
            } else {
                Payment payment = slotBookingDetails.payment;
                if (payment != null) {
                    d3 = payment.originalAmount;
                }
            }
            d2 += d3 == null ? 0.0d : d3.doubleValue();
        }
        return d2;
    }

    /**
     * Adds package and other discount for every booking in the list, without the cancelled-video
     * filter that the original-amount total applies; a booking with no payment contributes zero.
     */
    public static final double getTotalDiscount(List<? extends SlotBookingDetails> list) {
        if (list == null) {
            return 0.0d;
        }
        double d2 = 0.0d;
        for (SlotBookingDetails slotBookingDetails : list) {
            Payment payment = slotBookingDetails.payment;
            double packageDiscountAmount = payment == null ? 0.0d : payment.packageDiscountAmount;
            Payment payment2 = slotBookingDetails.payment;
            d2 += packageDiscountAmount + (payment2 == null ? 0.0d : payment2.otherDiscountAmount);
        }
        return d2;
    }

    /**
     * Payment taxation is summed first, and the service amounts are used only if that sum is
     * exactly 0.0, so the two sources are never added together. For example, payments taxed 0 and
     * 0 with services taxed 5 and 7 give 12, while any nonzero payment tax means the services are
     * ignored.
     */
    public static final double getTotalTaxation(List<? extends SlotBookingDetails> list) {
        if (list == null) {
            return 0.0d;
        }
        double d2 = 0.0d;
        for (SlotBookingDetails slotBookingDetails : list) {
            Payment payment = slotBookingDetails.payment;
            d2 += payment == null ? 0.0d : payment.taxationAmount;
        }
        // Falls back to the per-service taxation when the payments carry none.
        if (d2 == 0.0d) {
            // Bookings with a null service list add zero here.
            for (SlotBookingDetails slotBookingDetails2 : list) {
                List<CategoryItemResponse> serviceList = slotBookingDetails2.serviceList;
                double d3 = 0.0d;
                if (serviceList != null) {
                    double d4 = 0.0d;
                    for (CategoryItemResponse categoryItemResponse : serviceList) {
                        d4 += categoryItemResponse.getTaxationAmount();
                    }
                    d3 = d4;
                }
                d2 += d3;
            }
        }
        return d2;
    }

    /**
     * Picks a message by the first booking's type: 1 gives the live video text, 3 the consultation
     * or scheduled video text by sub type, 4 the wellness text and 5 one of four fixed notices.
     * Any other type, an empty list, or a null context in the resource-based cases yields an empty
     * string.
     */
    public static final String getBookingMessage(List<? extends SlotBookingDetails> list, Context context) {
        SlotBookingDetails slotBookingDetails = list == null ? null : CollectionsKt.firstOrNull(list);
        String string = null;
        Integer valueOf = slotBookingDetails == null ? null : Integer.valueOf(slotBookingDetails.bookingType);
        if (valueOf != null && valueOf.intValue() == 1) {
            if (context != null) {
                string = context.getString(R.string.msg_confirm_video_consultation_live);
            }
        } else if (valueOf != null && valueOf.intValue() == 3) {
            if (slotBookingDetails.bookingSubType == 0) {
                if (context != null) {
                    string = context.getString(R.string.msg_book_consultation);
                }
            } else if (context != null) {
                string = context.getString(R.string.msg_confirm_video_consultation_scheduled);
            }
        } else if (valueOf != null && valueOf.intValue() == 4) {
            if (context != null) {
                string = context.getString(R.string.msg_confirm_wellness);
            }
        } else if (valueOf != null && valueOf.intValue() == 5) {
            // Type-5 texts do not need the context. The combined notice requires sub type 0 plus
            // parent ids 3 and 1 somewhere in the list, not necessarily in the same booking; a
            // nonzero sub type always falls to the last notice.
            boolean z = slotBookingDetails.bookingSubType == 0;
            boolean hasParentServiceType3 = list == null ? false : hasParentServiceType3(list);
            boolean hasParentServiceType1 = list == null ? false : hasParentServiceType1(list);
            if (z && hasParentServiceType3 && hasParentServiceType1) {
                string = "The aforesaid investigations are performed by licensed and qualified medical professionals who are experienced in their respective area of expertise and accordingly providing a defined and a fixed scheduled appointment for the mentioned investigations may not be feasible. Thus the company, in order to avoid any type of concerns, adheres to the First come First Serve basis towards providing any service to their customers. The aforementioned time slot is tentative and is subject to change depending on the total no. of footfalls at the respective centre at any given point of time.";
            } else if (z && hasParentServiceType3) {
                string = "The aforementioned time slot is tentative and is subject to change depending on the total no. of footfalls at the respective centre at any given point of time.";
            } else if (z && hasParentServiceType1) {
                string = "The aforesaid investigations are performed by licensed and qualified medical professionals who are experienced in their respective area of expertise and accordingly providing a defined and a fixed scheduled appointment for the mentioned investigations may not be feasible. Thus the company, in order to avoid any type of concerns, adheres to the First come First Serve basis towards providing any service to their customers.";
            } else {
                string = "While Acme Labs makes every effort to honour all appointments and their timings, please be informed that there might be delay or postponement of the scheduled appointment time due to unforeseen events at the Diagnostics Lab. Thank you in advance for your understanding and continued patronage.";
            }
        }
        return string != null ? string : "";
    }

    /**
     * Returns the first content line of an "Appointment Required" description (title compared
     * ignoring case) from services of the first booking that are flagged as needing a manual
     * appointment. Later matches overwrite earlier ones, so the last match wins; with no match the
     * result is empty.
     */
    public static final String getAppointmentNote(List<? extends SlotBookingDetails> list) {
        List<CategoryItemResponse> serviceList;
        List<DiagnosticDisplayDescription> displayDescriptionList;
        String str = "";
        SlotBookingDetails slotBookingDetails = list == null ? null : CollectionsKt.firstOrNull(list);
        if (slotBookingDetails != null && (serviceList = slotBookingDetails.serviceList) != null) {
            for (CategoryItemResponse categoryItemResponse : serviceList) {
                if (categoryItemResponse.getManualAppointmentRequired() && (displayDescriptionList = categoryItemResponse.getDisplayDescriptionList()) != null) {
                    for (DiagnosticDisplayDescription diagnosticDisplayDescription : displayDescriptionList) {
                        if (StringsKt.equals(diagnosticDisplayDescription.getTitle(), "Appointment Required", true)) {
                            List<String> contentList = diagnosticDisplayDescription.getContentList();
                            // String.valueOf turns a null or empty content list into the text
                            // "null", not an empty string.
                            str = String.valueOf(contentList == null ? null : (String) CollectionsKt.firstOrNull(contentList));
                        }
                    }
                }
            }
        }
        return str;
    }

    /**
     * True when any booking has at least one service whose parent service id, cast to int, equals
     * 3; the inner loop stops at the first such service. Matching bookings are gathered and only
     * the list's size is checked.
     */
    public static final boolean hasParentServiceType3(List<? extends SlotBookingDetails> list) {
        if (list == null) {
            return false;
        }
        ArrayList arrayList = new ArrayList();
        for (Object obj : list) {
            List<CategoryItemResponse> serviceList = ((SlotBookingDetails) obj).serviceList;
            boolean z = false;
            if (serviceList != null) {
                Iterator<CategoryItemResponse> it = serviceList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if ((int) it.next().getParentServiceId() == 3) {
                        z = true;
                        break;
                    }
                }
            }
            if (z) {
                arrayList.add(obj);
            }
        }
        return arrayList.size() > 0;
    }

    /**
     * Same scan as hasParentServiceType3, but for parent service id 1.
     */
    public static final boolean hasParentServiceType1(List<? extends SlotBookingDetails> list) {
        if (list == null) {
            return false;
        }
        ArrayList arrayList = new ArrayList();
        for (Object obj : list) {
            List<CategoryItemResponse> serviceList = ((SlotBookingDetails) obj).serviceList;
            boolean z = false;
            if (serviceList != null) {
                Iterator<CategoryItemResponse> it = serviceList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if ((int) it.next().getParentServiceId() == 1) {
                        z = true;
                        break;
                    }
                }
            }
            if (z) {
                arrayList.add(obj);
            }
        }
        return arrayList.size() > 0;
    }
}
