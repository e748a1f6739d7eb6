/*
 * Calls PhrRepository and ProfileApi methods and answers each resulting Volley request. The
 * request is found by the type of its error listener, which is the BaseRequest that built it; the
 * test then calls that BaseRequest's onResponse or onErrorResponse. Callback outcomes are recorded
 * as strings in events, and the whole list is compared, so both order and count matter. When a
 * test sends a request again, it first empties the queue with cancelAll(r -> true), because
 * pending needs exactly one live match.
 */
package com.dranetor.consumer.consent.repository;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.dranetor.consumer.consent.api.AddressListRequest;
import com.dranetor.consumer.consent.api.ApproveConsentRequest;
import com.dranetor.consumer.consent.api.UpdateAddressRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.phr.model.BodySummary;
import com.dranetor.consumer.phr.model.TestsResponse;
import com.dranetor.consumer.phr.request.KnowYourBodyRequest;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.profile.model.AddressResponse;
import com.dranetor.consumer.profile.model.PatientConsent;
import com.dranetor.consumer.profile.model.UpdateDeliveryAddress;
import com.dranetor.consumer.request.repository.PhrRepository;
import com.dranetor.consumer.request2.BaseRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Records and profile: the PHR and profile requests the screens send, answered
 * through the pending Volley request's own onResponse / onErrorResponse.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsProfileJobsTest {
    private RequestQueue queue;
    /**
     * A new test instance is made for each test, so events always starts empty.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void holdRequests() throws Exception {
        // Every test starts with the request queue from DashboardScreens.holdRequests.
        queue = DashboardScreens.holdRequests();
    }

    /**
     * Visits all queued requests through a cancelAll filter that returns false, so nothing is
     * cancelled. Asserts there is exactly one live request whose error listener is an instance of
     * the given type.
     */
    private Request<?> pending(Class<?> type) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && type.isInstance(request.getErrorListener())) found.add(request);
            return false;
        });
        assertEquals(1, found.size());
        return found.get(0);
    }

    /**
     * This cast works only because each of these requests uses its own BaseRequest as its error
     * listener.
     */
    private BaseRequest<?> owner(Request<?> request) {
        return (BaseRequest<?>) request.getErrorListener();
    }

    /** Know My Body loads the body summary through PhrRepository. */
    @Test
    public void knowMyBodyLoadsBodySummary() {
        // The profile id is expected at the end of the knowmybodyphr query string, as asserted
        // below.
        new PhrRepository().fetchBodySummary("41", new PhrRepository.BodySummaryCallback() {
            @Override public void onLoaded(BodySummary summary) {
                events.add("loaded " + summary.firstName + " " + summary.getBannerImageUrl());
            }
            @Override public void onError(ResponseException error) { events.add("error " + error.getErrorCode()); }
        });
        Request<?> request = pending(KnowYourBodyRequest.class);
        assertTrue(request.getUrl(), request.getUrl().endsWith("dashboard/secure/knowmybodyphr?profileId=41"));
        // A statusCode 200 body reaches onLoaded with fName and bannerImageUrl carried over.
        owner(request).onResponse("{\"statusCode\":200,\"fName\":\"Asha\",\"bannerImageUrl\":\"b.png\",\"phr\":[]}");
        assertEquals(List.of("loaded Asha b.png"), events);
    }

    /** Test results with neither lab list report "no results"; a server failure reports the code. */
    @Test
    public void testResultsWithoutLabListsAreNoResults() {
        PhrRepository.TestsCallback callback = new PhrRepository.TestsCallback() {
            @Override public void onTestsLoaded(TestsResponse response) { events.add("loaded " + response.labsinvasive.size()); }
            @Override public void onTestsError(ResponseException error) { events.add("error " + error.getErrorCode()); }
            @Override public void onNoResults() { events.add("none"); }
        };
        PhrRepository repository = new PhrRepository();
        repository.fetchTests("41", callback);
        // A body with no lab list gives onNoResults. An empty labsinvasive list, sent next, gives
        // onTestsLoaded with size 0, so a present but empty list counts as results.
        owner(pendingAny()).onResponse("{\"statusCode\":200}");
        // Clears the answered request so the next pendingAny finds only the new one.
        queue.cancelAll(r -> true);
        repository.fetchTests("41", callback);
        owner(pendingAny()).onResponse("{\"statusCode\":200,\"labsinvasive\":[]}");
        queue.cancelAll(r -> true);
        repository.fetchTests("41", callback);
        VolleyError error = new VolleyError(new com.android.volley.NetworkResponse(500, new byte[0], false, 0, null));
        // An HTTP 500 network response reaches onTestsError carrying code 500.
        owner(pendingAny()).onErrorResponse(error);
        assertEquals(List.of("none", "loaded 0", "error 500"), events);
    }

    /**
     * Matches any BaseRequest listener, so it is used only while the queue holds a single request.
     */
    private Request<?> pendingAny() {
        return pending(BaseRequest.class);
    }

    /** The address list comes back sorted by type (home, office, other). */
    @Test
    public void addressListIsSortedByType() {
        new ProfileApi().fetchAddresses(new ProfileApi.AddressListListener() {
            @Override public void onAddressesEmpty() { events.add("empty"); }
            @Override public void onAddressesLoaded(List<Address> addresses) {
                for (Address a : addresses) events.add(a.addressId + ":" + a.addressType);
            }
            @Override public void onAddressesError(ResponseException error) { events.add("error"); }
        });
        Request<?> request = pending(AddressListRequest.class);
        assertTrue(request.getUrl(), request.getUrl().endsWith("userprofile/secure/getaddresses"));
        // Sent in type order 2, 0, 1 and expected back in order 0, 1, 2, which reorders the ids to
        // 5, 6, 7.
        owner(request).onResponse("[{\"addressId\":7,\"addressType\":2},{\"addressId\":5,\"addressType\":0},"
                + "{\"addressId\":6,\"addressType\":1}]");
        assertEquals(List.of("5:0", "6:1", "7:2"), events);
    }

    /** AddressFormFragment's save posts the address for the profile and hands on the server's copy. */
    @Test
    public void savedAddressIsPostedAndServerCopyReturned() throws Exception {
        // The profile id and pin code set here are looked for in the posted JSON body.
        UpdateDeliveryAddress update = new UpdateDeliveryAddress();
        update.profileId = "41";
        update.address = new Address();
        update.address.pinCode = "500001";
        update.address.addressType = Address.ADDRESS_TYPE_OFFICE;
        new ProfileApi().updateDeliveryAddress(update, new ProfileApi.AddressResponseListener() {
            @Override public void onError(ResponseException error) { events.add("error " + error.getMessage()); }
            @Override public void onSuccess(AddressResponse response) { events.add("saved " + response.address.addressId); }
        });
        Request<?> request = pending(UpdateAddressRequest.class);
        String body = new String(request.getBody());
        assertTrue(body, body.contains("\"profileId\":\"41\"") && body.contains("\"pinCode\":\"500001\""));
        // onSuccess receives the server's address, with id 99, rather than the one that was sent.
        owner(request).onResponse("{\"statusCode\":200,\"address\":{\"addressId\":99,\"addressType\":1}}");
        queue.cancelAll(r -> true);
        new ProfileApi().updateDeliveryAddress(update, new ProfileApi.AddressResponseListener() {
            @Override public void onError(ResponseException error) { events.add("error " + error.getMessage()); }
            @Override public void onSuccess(AddressResponse response) { events.add("saved"); }
        });
        // A statusCode of 400 inside a normal response goes to onError with statusMessage as the
        // message, so the body's status decides success.
        owner(pending(UpdateAddressRequest.class)).onResponse("{\"statusCode\":400,\"statusMessage\":\"Bad pin\"}");
        assertEquals(List.of("saved 99", "error Bad pin"), events);
    }

    /** Approving a consent posts it and hands the server's consent to the screen. */
    @Test
    public void consentApprovalIsPosted() throws Exception {
        PatientConsent consent = new PatientConsent();
        // The approved status is expected to serialize as consentApprovalStatus 1 in the posted
        // body.
        consent.setConsentApprovalStatus(PatientConsent.CONSENT_APPROVAL_STATUS_APPROVED);
        new ProfileApi().saveConsent(consent, new ProfileApi.ConsentSaveListener() {
            @Override public void onError(ResponseException error) { events.add("error"); }
            @Override public void onSuccess(PatientConsent saved) {
                events.add("saved " + saved.getConsentRequestId() + " " + saved.getConsentApprovalStatus());
            }
        });
        Request<?> request = pending(ApproveConsentRequest.class);
        assertTrue(request.getUrl(), request.getUrl().endsWith("consent/secure/approve/consent"));
        assertTrue(new String(request.getBody()).contains("\"consentApprovalStatus\":1"));
        // This body has no statusCode, yet it is still delivered as a saved consent with request
        // id 12.
        owner(request).onResponse("{\"consentRequestId\":12,\"consentApprovalStatus\":1}");
        assertEquals(List.of("saved 12 1"), events);
    }

    /** The PHR questionnaire tells "no PHR yet" (404) apart from other failures. */
    @Test
    public void phrQuestionnaireTellsNotFoundFromFailure() {
        PhrRepository.PhrObjectCallback callback = new PhrRepository.PhrObjectCallback() {
            @Override public void onLoaded(com.dranetor.consumer.phr.model.PHRObject phr) { events.add("loaded"); }
            @Override public void onNotFound(ResponseException error) { events.add("not found"); }
            @Override public void onFailure(ResponseException error) { events.add("failure " + error.getErrorCode()); }
        };
        PhrRepository repository = new PhrRepository();
        repository.fetchPhrObject("41", callback);
        // An HTTP 404 goes to onNotFound rather than onFailure.
        owner(pendingAny()).onErrorResponse(new VolleyError(new com.android.volley.NetworkResponse(404, new byte[0], false, 0, null)));
        queue.cancelAll(r -> true);
        repository.fetchPhrObject("41", callback);
        // A VolleyError with no network response goes to onFailure, with code 406 as asserted
        // below.
        owner(pendingAny()).onErrorResponse(new VolleyError("timeout"));
        queue.cancelAll(r -> true);
        repository.fetchPhrObject("41", callback);
        // A statusCode 200 body goes to onLoaded.
        owner(pendingAny()).onResponse("{\"statusCode\":200}");
        assertEquals(List.of("not found", "failure 406", "loaded"), events);
    }

    /** The child growth chart reports an empty chart list as empty, a filled one as loaded. */
    @Test
    public void growthChartsLoadedOrEmpty() {
        PhrRepository.GrowthChartCallback callback = new PhrRepository.GrowthChartCallback() {
            @Override public void onLoaded(List<? extends com.dranetor.consumer.phr.model.GrowthChart> charts) { events.add("charts " + charts.size()); }
            @Override public void onEmpty() { events.add("empty"); }
            @Override public void onError(ResponseException error) { events.add("error"); }
        };
        new PhrRepository().fetchGrowthCharts("41", callback);
        // An empty array gives onEmpty, not onLoaded with zero charts.
        owner(pendingAny()).onResponse("[]");
        queue.cancelAll(r -> true);
        new PhrRepository().fetchGrowthCharts("41", callback);
        // Two empty objects still count as two charts.
        owner(pendingAny()).onResponse("[{},{}]");
        assertEquals(List.of("empty", "charts 2"), events);
    }

    /** My profile loads the full profile of the asked member. */
    @Test
    public void myProfileLoadsFullProfile() {
        new ProfileApi().fetchProfile("41", new ProfileApi.ProfileFetchListener() {
            @Override public void onError(ResponseException error) { events.add("error"); }
            @Override public void onSuccess(com.dranetor.consumer.profile.model.Profile profile) {
                events.add(profile.profileId + " " + profile.firstName);
            }
        });
        // Found by the FullProfileRequest listener type; only the presence of the id in the URL is
        // checked.
        Request<?> request = pending(com.dranetor.consumer.consent.api.FullProfileRequest.class);
        assertTrue(request.getUrl(), request.getUrl().contains("41"));
        // fName in the body arrives as firstName on the Profile.
        owner(request).onResponse("{\"statusCode\":200,\"profileId\":\"41\",\"fName\":\"Asha\"}");
        assertEquals(List.of("41 Asha"), events);
    }
}
