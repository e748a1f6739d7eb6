/*
 * Tests the health advice list and the prescription detail screen inside a bare host activity,
 * with every request kept in a queue and answered by hand. The @Before step builds the queue and
 * the host and sets user 11. pending finds the single live request whose URL holds a given part.
 * answer cancels that request and feeds its JSON to the app-side listener, so each request is
 * answered once and then no longer counted. The tests cover de-duplicating the list, which
 * sections a prescription adds, keeping them across recreation, retrying a failed first load, and
 * the rows and buttons reached from My history.
 */
package com.dranetor.consumer.advise.ui;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** My health advice list, and a prescription or symptom advice and its sections. */
@RunWith(RobolectricTestRunner.class)
public class HealthAdviseJobsTest {

    /** A plain screen host: the app's activity layout with its container. */
    public static class Host extends BaseActivity {
        /**
         * The theme is set before super.onCreate; the account layout supplies rlayout_container,
         * which show() replaces.
         */
        @Override
        protected void onCreate(Bundle bundle) {
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(bundle);
            setContentView(R.layout.activity_account);
        }
    }

    /**
     * Set anew before each test by holdRequests; controller is kept so a test can recreate the
     * host, after which activity is reassigned.
     */
    private RequestQueue queue;
    private ActivityController<Host> controller;
    private Host activity;

    /**
     * Runs before each test, so each starts with a fresh queue, user id 11 and a host that setup()
     * has created, started and resumed.
     */
    @Before
    public void holdRequests() throws Exception {
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setUserId("11");
        controller = Robolectric.buildActivity(Host.class).setup();
        activity = controller.get();
    }

    /**
     * cancelAll serves only as a walk over the queue: the filter records each live request whose
     * URL contains path and returns false, so none is cancelled. Exactly one match is required,
     * with path as the failure message, so a doubled or absent request fails here.
     */
    private Request<?> pending(String path) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && request.getUrl().contains(path)) found.add(request);
            return false;
        });
        assertEquals(path, 1, found.size());
        return found.get(0);
    }

    /**
     * The Volley request is cancelled before the reply reaches the app's request object, so later
     * pending() calls skip it. The looper is then drained so the UI updates posted by the reply
     * run.
     */
    private static void answer(Request<?> request, String json) {
        BaseRequest<?> listener = (BaseRequest<?>) request.getErrorListener();
        request.cancel();
        listener.onResponse(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * commitNow attaches the fragment at once, and idling runs what it posts, including its first
     * request.
     */
    private void show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.rlayout_container, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every entry shares status 2 and the other fields, so two calls with the same arguments make
     * identical entries.
     */
    private static String item(long id, int type, long time) {
        return "{\"adviceId\":" + id + ",\"adviceType\":" + type + ",\"status\":2,\"fName\":\"Asha\",\"body\":\"Rest\","
                + "\"relationShip\":1,\"updatedTime\":" + time + "}";
    }

    @Test
    public void myAdviceListsEachAdviceOnceAndOpensAPrescription() throws Exception {
        // The list is opened with 1 and nulls for the other arguments; the first list request asks
        // from time 0 and scroll position 0.
        show(HealthAdviseFragment.Factory.createWithDefaults(HealthAdviseFragment.FACTORY, null, 1, null));
        Request<?> list = pending("advice/secure/list");
        assertTrue(list.getUrl(), list.getUrl().contains("status=3,4,5,6&time=0&scrollposition=0"));
        // Advice 501 is sent twice, identical, and 502 once, so the reply holds three entries but
        // only two distinct advices.
        answer(list, "[" + item(501, 1, 3000) + "," + item(502, 2, 2000) + "," + item(501, 1, 3000) + "]");
        // The list is filtered on a worker thread and posted back to the main thread.
        long end = System.currentTimeMillis() + 5000;
        RecyclerView advices = activity.findViewById(R.id.recyclerview_advise);
        // Polls for at most 5 seconds, sleeping 20 ms and draining the main looper each turn,
        // until rows arrive.
        while (advices.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("a repeated advice is shown once", 2, advices.getAdapter().getItemCount());

        // Measured and laid out at exactly 1000 by 2000 px so that a view holder exists for row 0.
        advices.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        advices.layout(0, 0, 1000, 2000);
        // Row 0 turns out to be advice 501 of type 1, as the details URL below confirms, and opens
        // the type-1 detail screen.
        advices.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container)
                instanceof AdviseType1DetailFragment);
        Request<?> details = pending("advice/secure/getadvicedetails");
        assertTrue(details.getUrl(), details.getUrl().contains("adviceId=501&adviceType=1"));
    }

    @Test
    public void prescriptionShowsDoctorHeaderAndOnlyTheSectionsItHolds() {
        AdviseType1DetailFragment fragment = AdviseType1DetailFragment.Factory.newInstance(601L, null);
        show(fragment);
        // The reply holds a clinic, one note, one follow-up and an empty non-medication list, but
        // no pharmacy list.
        answer(pending("adviceId=601"), "{\"statusCode\":200,\"adviceId\":601,\"adviceSubType\":1,\"status\":2,"
                + "\"pocDetails\":{\"pocName\":\"City Clinic\"},"
                + "\"noteList\":[{\"id\":1,\"adviceId\":601,\"adviceList\":[{\"id\":7,\"name\":\"Drink water\"}]}],"
                + "\"doctorFollowupAdviceList\":[{\"id\":2,\"adviceId\":601,\"adviceList\":[{\"id\":8,\"name\":\"Review in a week\"}]}],"
                + "\"nonMedicationAdviceList\":[]}");

        View root = fragment.requireView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_prescription_header_details).getVisibility());
        assertEquals("City Clinic", ((TextView) root.findViewById(R.id.textview_poc_name)).getText().toString());
        // Each list in the reply fills its own child container: notes go in the third and
        // follow-up in the sixth. The first stays empty with no pharmacy list, and the second
        // stays empty because the reply's only empty list adds nothing.
        assertNotNull("notes", fragment.getChildFragmentManager().findFragmentById(R.id.framelayout_third_child));
        assertNotNull("follow-up", fragment.getChildFragmentManager().findFragmentById(R.id.framelayout_sixth_child));
        assertNull("no medication", fragment.getChildFragmentManager().findFragmentById(R.id.framelayout_first_child));
        assertNull("an empty list adds no section",
                fragment.getChildFragmentManager().findFragmentById(R.id.framelayout_second_child));
        // Loading the details stores the advice id, 601, in AppPreferences.
        assertEquals(601L, AppPreferences.getInstance().getDoctorAdviceId());
    }

    /** Recreated by the system (a rotation): each section keeps its content and the advice loads again. */
    @Test
    public void recreatedPrescriptionKeepsItsSections() {
        show(AdviseType1DetailFragment.Factory.newInstance(602L, null));
        // The pharmacy list has two products, the immunization list one, and the referral list one
        // referral; a doctor qualification is also given.
        answer(pending("adviceId=602"), "{\"statusCode\":200,\"adviceId\":602,\"adviceSubType\":1,\"status\":2,"
                + "\"pharmacyAdviceList\":[{\"adviceId\":602,\"status\":1,\"pharmacyAdviceList\":["
                + "{\"productName\":\"paracetamol 500\"},{\"productName\":\"cetirizine 10\"}]}],"
                + "\"doctorImmunizationAdviceList\":[{\"adviceList\":[{\"productName\":\"Hepatitis B\"}]}],"
                + "\"doctorFollowupAdviceList\":[{\"bookingSubType\":1}],\"doctorDetail\":{\"qualificationName\":\"MD\"},"
                + "\"consultationDetails\":{\"doctorId\":4,\"referralDoctorList\":[{\"serviceName\":\"Cardiology\",\"pocName\":\"City Clinic\"}]}}");

        // No reply is given after recreation, so the sections checked below must come back with
        // the recreated fragment.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment details = activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        assertTrue(String.valueOf(details), details instanceof AdviseType1DetailFragment);
        // The two pharmacy products give two rows in the first section.
        assertEquals(2, ((RecyclerView) details.getChildFragmentManager().findFragmentById(R.id.framelayout_first_child)
                .requireView().findViewById(R.id.recycler_view_advice)).getAdapter().getItemCount());
        // The immunization list sits in the tenth container, under the lbl_immunization header.
        View immunization = details.getChildFragmentManager().findFragmentById(R.id.framelayout_ten_child).requireView();
        assertEquals(activity.getString(R.string.lbl_immunization),
                ((TextView) immunization.findViewById(R.id.textview_advice_header)).getText().toString());
        assertEquals(1, ((RecyclerView) immunization.findViewById(R.id.recycler_view_advice)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) details.getChildFragmentManager().findFragmentById(R.id.framelayout_seventh_child)
                .requireView().findViewById(R.id.recyclerview_referral_doctors)).getAdapter().getItemCount());
        // The doctor's qualification shows in the sixth container, the one that held the follow-up
        // section in the previous test.
        assertEquals("MD", ((TextView) details.getChildFragmentManager().findFragmentById(R.id.framelayout_sixth_child)
                .requireView().findViewById(R.id.textview_doctor_qual)).getText().toString());
        // The first request was cancelled when it was answered, so this must find exactly one new
        // details request made after recreation.
        pending("adviceId=602");
    }

    @Test
    public void failedFirstLoadOffersARetryThatAsksAgain() {
        show(HealthAdviseFragment.Factory.createWithDefaults(HealthAdviseFragment.FACTORY, null, 1, null));
        Request<?> first = pending("advice/secure/list");
        BaseRequest<?> listener = (BaseRequest<?>) first.getErrorListener();
        // The error goes straight to the app's listener after the Volley request is cancelled, the
        // same way answer() delivers replies.
        first.cancel();
        listener.onErrorResponse(new VolleyError("offline"));
        shadowOf(Looper.getMainLooper()).idle();

        View empty = activity.findViewById(R.id.temptyview_retry);
        assertEquals(View.VISIBLE, empty.getVisibility());
        View retry = null;
        // Keeps the last Button among the empty view's direct children. If there is none, retry
        // stays null and the visibility check throws.
        for (int i = 0; i < ((android.view.ViewGroup) empty).getChildCount(); i++) {
            if (((android.view.ViewGroup) empty).getChildAt(i) instanceof android.widget.Button) {
                retry = ((android.view.ViewGroup) empty).getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The failed request was cancelled, so this finds only the retry's own request, again
        // starting from scroll position 0.
        assertTrue(pending("advice/secure/list").getUrl().contains("scrollposition=0"));
    }

    /**
     * From My history's Health Advice: the prescription's medicines show as rows with the
     * details button; the note section shows its notes without the medication's buttons.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void prescriptionFromMyHistoryShowsMedicineRows() throws Exception {
        // Already logged in, so no login step comes between opening the item and its list request.
        AppPreferences.getInstance().setLoggedIn(true);
        DashboardActivity dashboard = DashboardScreens.openDashboard();
        queue.cancelAll(request -> true); // the home tab's own loads
        DashboardScreens.openMyHistoryItem(dashboard, R.id.recycler_health_event_history, 0); // "Health Advice"
        answer(pending("advice/secure/list"), "[" + item(501, 1, 3000) + "]");
        long end = System.currentTimeMillis() + 5000;
        RecyclerView advices = DashboardScreens.screen(dashboard).requireView().findViewById(R.id.recyclerview_advise);
        // Polls as in the first test, because the list arrives only after its filtering is posted
        // back.
        while (advices.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        DashboardScreens.tapItem(advices, 0);
        Fragment details = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(details), details instanceof AdviseType1DetailFragment);
        // Advice 501 has two pharmacy products and one note, so the first and third containers are
        // filled.
        answer(pending("advice/secure/getadvicedetails"), "{\"statusCode\":200,\"adviceId\":501,\"adviceSubType\":1,\"status\":1,"
                + "\"pharmacyAdviceList\":[{\"adviceId\":501,\"status\":1,\"pharmacyAdviceList\":["
                + "{\"productName\":\"paracetamol 500\"},{\"productName\":\"cetirizine 10\"}]}],"
                + "\"noteList\":[{\"id\":1,\"adviceId\":501,\"adviceList\":[{\"id\":7,\"name\":\"Drink water\"}]}]}");

        Fragment medication = details.getChildFragmentManager().findFragmentById(R.id.framelayout_first_child);
        assertTrue(String.valueOf(medication), medication instanceof MedicationAdviceFragment);
        RecyclerView medicines = medication.requireView().findViewById(R.id.recycler_view_advice);
        // Row 1 holds the second product; its title is compared in lower case, so only the word
        // cetirizine matters.
        View second = DashboardScreens.shownRow(medicines, 1);
        assertNotNull("the second medicine shows", second);
        assertTrue(((TextView) second.findViewById(R.id.textview_title)).getText().toString().toLowerCase().contains("cetirizine"));
        assertTrue(medication.requireView().findViewById(R.id.button_advice_details).isShown());

        View notes = details.getChildFragmentManager().findFragmentById(R.id.framelayout_third_child).requireView();
        View note = DashboardScreens.shownRow(notes.findViewById(R.id.recycler_view_advice), 0);
        assertNotNull("the note shows", note);
        // The note section is found with the same view ids as the medication section, but its
        // details, pharmacy order and buy buttons are all hidden.
        assertFalse(notes.findViewById(R.id.button_advice_details).isShown());
        assertFalse(notes.findViewById(R.id.button_pharmacy_order).isShown());
        assertFalse(notes.findViewById(R.id.button_buy).isShown());
    }
}
