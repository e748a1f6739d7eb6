/*
 * Exercises BookingSubmitter's doctor calls: the doctor list by speciality, doctor search, a
 * doctor's slots at a centre, and the user's upcoming and past consultations. Each test calls the
 * submitter, takes the single held request it queued, checks its URL and body, and answers it with
 * JSON through the request's own onResponse. Every callback appends a line to the events list.
 * Each test compares the whole list at its end, so both the content and the order of callbacks are
 * checked.
 */
package com.dranetor.consumer.services.wellbeing;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.doctor.model.ConsultationHistoryResponse;
import com.dranetor.consumer.hsservices.model.CategoryServiceRequest;
import com.dranetor.consumer.hsservices.model.POCSlotItemResponse;
import com.dranetor.consumer.request2.BaseRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Doctor lists, doctor search, doctor slots and consultations through BookingSubmitter. */
@RunWith(RobolectricTestRunner.class)
public class DoctorBookingSubmitterTest {
    private RequestQueue queue;
    /**
     * Starts empty in every test, since JUnit makes a new instance for each test method.
     */
    private final List<String> events = new ArrayList<>();
    private final BookingSubmitter submitter = new BookingSubmitter();

    /**
     * Runs before each test so every request the submitter makes lands in the held queue.
     */
    @Before
    public void holdRequests() throws Exception {
        queue = DashboardScreens.holdRequests();
    }

    /**
     * Returns the one live request that has a BaseRequest as its error listener, asserting there
     * is exactly one. The filter returns false, so cancelAll only visits requests and cancels
     * none.
     */
    private Request<?> pending() {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && request.getErrorListener() instanceof BaseRequest) found.add(request);
            return false;
        });
        assertEquals(1, found.size());
        return found.get(0);
    }

    /**
     * Cancels the request before answering, so the next pending() skips it and sees only the
     * request made by the next call. The BaseRequest that is its error listener then parses the
     * JSON through onResponse.
     */
    private static void answer(Request<?> request, String json) {
        BaseRequest<?> listener = (BaseRequest<?>) request.getErrorListener();
        request.cancel();
        listener.onResponse(json);
    }

    /** A doctor page by speciality; only doctors with a centre mapping reach the list. */
    @Test
    public void doctorListBySpeciality() throws Exception {
        CategoryServiceRequest body = new CategoryServiceRequest();
        body.setServiceId(41L);
        body.setParticipatePhysically(true);
        BookingSubmitter.ServiceListView view = new BookingSubmitter.ServiceListView() {
            @Override public void onServicesAppended(List<? extends HealthServiceResponse> list) {
                for (HealthServiceResponse d : list) events.add("doctor " + d.empId + " " + d.firstName);
            }
            @Override public void onLoadFinished() { events.add("finished"); }
            @Override public void onError(ResponseException error) { events.add("error " + error.getErrorCode()); }
        };
        submitter.fetchDoctors(body, view);
        Request<?> request = pending();
        assertTrue(request.getUrl(), request.getUrl().endsWith("consumercontroller/getdoctorlist"));
        String sent = new String(request.getBody());
        // The body carries the CategoryServiceRequest fields: serviceId 41 and
        // participatePhysically true.
        assertTrue(sent, sent.contains("\"serviceId\":41") && sent.contains("\"participatePhysically\":true"));
        // Of the two doctors, only 7 has an employeePocMappingList, so only Ravi reaches
        // onServicesAppended. Doctor 8 is dropped without an error.
        answer(request, "[{\"empId\":7,\"firstName\":\"Ravi\",\"employeePocMappingList\":[{\"pocId\":3}]},"
                + "{\"empId\":8,\"firstName\":\"Nomap\"}]");
        submitter.fetchDoctors(body, view);
        // An empty second reply appends nothing and ends loading with onLoadFinished.
        answer(pending(), "[]");
        assertEquals(List.of("doctor 7 Ravi", "finished"), events);
    }

    /** Doctor search by name goes to autocompletefordoctor; no match goes to onEmpty. */
    @Test
    public void doctorSearchByName() throws Exception {
        BookingSubmitter.Callback callback = new BookingSubmitter.Callback() {
            @Override public void onSuccess(List<? extends HealthServiceResponse> result) {
                for (HealthServiceResponse d : result) events.add("found " + d.firstName);
            }
            @Override public void onError(ResponseException error) { events.add("error " + error.getErrorCode()); }
            @Override public void onEmpty(String message) { events.add("empty"); }
        };
        // Passing true as the second argument shows up in the body as participateVideoLater true
        // with participatePhysically false.
        submitter.submitSearch("Rao", true, null, callback);
        Request<?> request = pending();
        assertTrue(request.getUrl(), request.getUrl().endsWith("autocompletefordoctor"));
        String sent = new String(request.getBody());
        assertTrue(sent, sent.contains("\"searchTerm\":\"Rao\"") && sent.contains("\"participateVideoLater\":true")
                && sent.contains("\"participatePhysically\":false"));
        answer(request, "[{\"empId\":5,\"firstName\":\"Meena Rao\"}]");
        submitter.submitSearch("Zzz", false, 2L, callback);
        // An empty result goes to onEmpty, not to onSuccess with an empty list.
        answer(pending(), "[]");
        assertEquals(List.of("found Meena Rao", "empty"), events);
    }

    /** The slots of a doctor at a centre; a reply without slots goes to onSlotsError. */
    @Test
    public void doctorSlotList() {
        BookingSubmitter.SlotCallbackListener listener = new BookingSubmitter.SlotCallbackListener() {
            @Override public void onSlotsFetched(POCSlotItemResponse response) {
                events.add("slots " + response.slotList.size() + " " + response.slotList.get(0).dateSlotList.get(0).time);
            }
            @Override public void onLoadError(ResponseException error) { events.add("error " + error.getErrorCode()); }
            @Override public void onSlotsError() { events.add("no slots"); }
        };
        // The three ids map in order to pocId 5, serviceId 7 and doctorId 9 in the URL.
        submitter.fetchSlots(5L, 7L, 9L, listener);
        Request<?> request = pending();
        assertTrue(request.getUrl(), request.getUrl().contains("schedulecontrol/getdoctorslots?pocId=5&serviceId=7&doctorId=9"));
        // The JSON keys slots and dateSlots are read into slotList and dateSlotList. The callback
        // logs one date entry and its first time, 1700003600000.
        answer(request, "{\"statusCode\":200,\"doctorId\":9,\"slots\":[{\"actualDate\":1700000000000,"
                + "\"dateSlots\":[{\"time\":1700003600000,\"vacantSlots\":2}]}]}");
        submitter.fetchSlots(5L, 7L, 9L, listener);
        // A 200 reply whose slots array is empty goes to onSlotsError.
        answer(pending(), "{\"statusCode\":200,\"slots\":[]}");
        submitter.fetchSlots(5L, 7L, 9L, listener);
        // A body statusCode other than 200 goes to onLoadError with that code, 404 here.
        answer(pending(), "{\"statusCode\":404,\"statusMessage\":\"No schedule\"}");
        assertEquals(List.of("slots 1 1700003600000", "no slots", "error 404"), events);
    }

    /** My consultations — upcoming doctor bookings and the paged past consultations. */
    @Test
    public void myConsultations() {
        submitter.fetchConsultationHistory("p7", new BookingSubmitter.ConsultationCallback() {
            @Override public void onSuccess(List<? extends SlotBookingDetails> list) { events.add("upcoming " + list.get(0).slotDate); }
            @Override public void onError(ResponseException exception) { events.add("error"); }
            @Override public void onEmpty() { events.add("none upcoming"); }
        });
        Request<?> request = pending();
        // Upcoming bookings are fetched by profile id p7.
        assertTrue(request.getUrl(), request.getUrl().endsWith("basketcontroller/secure/upcomingeventforuser?profileId=p7"));
        answer(request, "[{\"slotDate\":1700000000000,\"bookingType\":1}]");

        submitter.getConsultationHistory("p7", 0, new BookingSubmitter.ConsultationHistoryView() {
            @Override public void onConsultationsLoaded(List<? extends ConsultationHistoryResponse> list) {
                events.add("past " + list.get(0).orderId);
            }
            @Override public void onLoadComplete() { events.add("last page"); }
            @Override public void onError(ResponseException exception) { events.add("error"); }
            @Override public void onConsultationEmpty() { events.add("empty"); }
            @Override public void onConsultationError(ResponseException exception) { events.add("error"); }
        });
        // Page 0 asks for rows from 0 with a page size of 30.
        request = pending();
        assertTrue(request.getUrl(), request.getUrl().contains(
                "consumercontroller/secure/getmydoctorvisitconsultationdetails?patientId=p7&from=0&size=30"));
        answer(request, "[{\"orderId\":\"OD-1\",\"status\":1}]");
        // The single past row produces onConsultationsLoaded followed by onLoadComplete, so a
        // reply this short ends paging.
        assertEquals(List.of("upcoming 1700000000000", "past OD-1", "last page"), events);
    }
}
