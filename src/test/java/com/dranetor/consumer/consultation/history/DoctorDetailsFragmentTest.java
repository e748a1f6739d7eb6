/*
 * Opens DoctorDetailsFragment for the doctor in DOCTOR, inside a Robolectric dashboard whose
 * requests the test answers itself. It then answers the doctor's centres and packages requests and
 * checks the fee text, the list of other centres, the packages, the timings and the book button.
 * Booking stays disabled until a centres response gives it a centre. A signed-in user's tap then
 * opens DoctorSlotFragment. A doctor with no centres instead gets the retry view, and booking
 * stays off.
 */
package com.dranetor.consumer.consultation.history;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.google.gson.Gson;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A doctor's profile loads the doctor's centres, fee, timings and packages; booking needs a centre. */
@RunWith(RobolectricTestRunner.class)
public class DoctorDetailsFragmentTest {
    /**
     * empId 501, serviceId 8 and pocId 11 are the values the expected request URLs below are built
     * from.
     */
    private static final String DOCTOR = "{\"empId\":501,\"serviceId\":8,\"title\":\"Dr.\",\"firstName\":\"Asha\","
            + "\"lastName\":\"Rao\",\"serviceName\":\"General Physician\",\"qualificationName\":\"MBBS\","
            + "\"pocDetails\":{\"pocId\":11,\"pocName\":\"Lake Road\"},"
            + "\"employeePocMappingList\":[{\"pocId\":11,\"serviceList\":[{\"serviceId\":8,\"walkinConsultationFee\":500.0}]}]}";
    private RequestQueue queue;
    /**
     * Requests already handed out by only(), so the same request is never answered twice.
     */
    private final java.util.Set<Request<?>> answered = new java.util.HashSet<>();
    private DashboardActivity dashboard;

    @Before
    public void openDashboard() throws Exception {
        queue = DashboardScreens.holdRequests();
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Brand id 3 is expected in the package request URL. Dashboard startup requests are
        // cancelled afterwards, so only the fragment's requests remain.
        AppPreferences.getInstance().setPocBrandId(3);
        queue.cancelAll(r -> true);
    }

    /**
     * Fails unless exactly one live, unanswered request URL contains urlPart, listing all live
     * URLs otherwise. It marks the match answered and returns its BaseRequest to reply through.
     */
    private BaseRequest<?> only(String urlPart) {
        List<Request<?>> found = new ArrayList<>();
        List<String> all = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled()) all.add(request.getUrl());
            if (!request.isCanceled() && !answered.contains(request) && request.getUrl().contains(urlPart)) found.add(request);
            return false;
        });
        assertEquals(urlPart + " in " + all, 1, found.size());
        answered.add(found.get(0));
        return (BaseRequest<?>) found.get(0).getErrorListener();
    }

    private Fragment open() {
        HealthServiceResponse doctor = new Gson().fromJson(DOCTOR, HealthServiceResponse.class);
        // The fragment replaces the container, and idling the looper lets it send its requests
        // before the test looks them up.
        dashboard.replaceFragment(R.id.rlayout_container, DoctorDetailsFragment.newInstance(null, null, doctor, false), false, false);
        ShadowLooper.idleMainLooper();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
    }

    @Test
    public void profileShowsNearestCentreFeeTimingsAndOtherCentresThenBooks() {
        Fragment details = open();
        View root = details.requireView();
        // Nothing has been answered yet, so no centre is chosen and booking stays disabled.
        assertFalse("no centre yet: booking not usable", root.findViewById(R.id.button_book).isEnabled());
        // The reply lists centre 11, the one already shown, with a 500 fee and one available day.
        // It also lists centre 12.
        only("schedulecontrol/getpocsofdoctor?doctorId=501&serviceId=8&pocId=11").onResponse(
                "{\"empId\":501,\"employeePocMappingList\":[{\"pocId\":11,\"pocName\":\"Lake Road\",\"serviceType\":0,"
                + "\"serviceList\":[{\"serviceId\":8,\"walkinConsultationFee\":500.0}],\"availableDaysList\":[{\"day\":1,\"time\":[]}]},{\"pocId\":12,\"pocName\":\"Hill Road\",\"serviceType\":0}]}");
        only("hspackage/getpackagelistbasedondoctorservice?serviceId=8&doctorId=501&brandId=3").onResponse(
                "[{\"packageId\":6,\"name\":\"Heart Care\"}]");
        ShadowLooper.idleMainLooper();
        String fee = ((TextView) root.findViewById(R.id.textview_consultation_fee)).getText().toString();
        // The fee text is the in-clinic label, then a newline, then an amount containing 500.
        assertTrue(fee, fee.startsWith(dashboard.getString(R.string.lbl_in_clinic_appointment) + "\n") && fee.contains("500"));
        RecyclerView others = root.findViewById(R.id.recycler_view_poc_list);
        // The two centres in the reply, minus centre 11 which is already shown, leave one row.
        assertEquals("the shown centre is not offered again", 1, others.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.textview_package).getVisibility());
        // The single availableDaysList entry gives one timing row.
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.recyclerView_slot_Timings)).getAdapter().getItemCount());

        assertTrue(root.findViewById(R.id.button_book).isEnabled());
        // a signed-in user whose own profile the account fetch stored books at the shown centre
        com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse self = new com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse();
        self.profileId = "77";
        self.relationShip = 0;
        AppPreferences.getInstance().setUserId("77");
        AppPreferences.getInstance().setLoggedIn(true);
        // The stored profile list holds profile 77 with relationShip 0, the same id as the
        // signed-in user set above.
        AppPreferences.getInstance().setDashboardData(java.util.Collections.singletonList(self));
        root.findViewById(R.id.button_book).performClick();
        ShadowLooper.idleMainLooper();
        Fragment next = dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        // With a centre chosen and a signed-in user, booking opens the slot picker in the
        // container.
        assertTrue(String.valueOf(next), next instanceof com.dranetor.consumer.booking.consultation.slot.DoctorSlotFragment);
    }

    @Test
    public void doctorWithoutCentresShowsNoScheduleAndKeepsBookingOff() {
        View root = open().requireView();
        // An empty employeePocMappingList means the doctor has no centre to show.
        only("getpocsofdoctor").onResponse("{\"empId\":501,\"employeePocMappingList\":[]}");
        ShadowLooper.idleMainLooper();
        // The retry view shows, the progress bar is gone, and booking stays disabled because no
        // centre was chosen.
        assertEquals(View.VISIBLE, root.findViewById(R.id.temptyview_retry).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.progress_bar).getVisibility());
        assertFalse(root.findViewById(R.id.button_book).isEnabled());
    }
}
