/*
 * Robolectric tests that open the personal doctor list on a logged-in dashboard for user 77 and
 * answer its requests by hand. The first test follows a doctor row to its details and feeds the
 * last unread chat message. It then recreates the activity twice and checks that the details, and
 * later the doctor's consultation list, come back with the same doctor and package. The second
 * test checks the error path: the empty view's retry asks again, an empty answer relabels its
 * button, and that button opens a package's details.
 */
package com.dranetor.consumer.consultation.history;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** My personal doctor list → doctor details with the last unread chat message. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDoctorListFragmentTest {
    private RequestQueue queue;
    /**
     * Holds the requests that only() has already handed out. They are never cancelled, so they
     * keep showing up in the queue, and this set stops them from matching a second time.
     */
    private final java.util.Set<Request<?>> answered = new java.util.HashSet<>();
    /**
     * Kept so the activity can be recreated, as the system does on a rotation.
     */
    private ActivityController<DashboardActivity> controller;
    private DashboardActivity dashboard;

    @Before
    public void openDashboardLoggedIn() throws Exception {
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("77");
        controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard = controller.get();
        ShadowLooper.idleMainLooper();
        // Start-up requests are cancelled so that lookups only see requests the tests cause.
        queue.cancelAll(r -> true);
    }

    /**
     * Finds the single live, unanswered request whose address contains urlPart and marks it
     * answered. It returns the request's error listener cast to BaseRequest, and the tests call
     * onResponse or onErrorResponse on it directly.
     */
    private BaseRequest<?> only(String urlPart) {
        List<Request<?>> found = new ArrayList<>();
        List<String> all = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled()) all.add(request.getUrl());
            if (!request.isCanceled() && !answered.contains(request) && request.getUrl().contains(urlPart)) found.add(request);
            return false;
        });
        // The failure message lists every live address, including ones already answered.
        assertEquals(urlPart + " in " + all, 1, found.size());
        answered.add(found.get(0));
        return (BaseRequest<?>) found.get(0).getErrorListener();
    }

    private static void layOut(RecyclerView list) {
        DashboardScreens.layOut(list, 2000);
    }

    @Test
    public void doctorRowOpensDetailsWithUnreadChat() {
        // The list fragment is placed directly into the dashboard container rather than reached by
        // taps.
        dashboard.replaceFragment(R.id.rlayout_container, PersonalDoctorListFragment.FACTORY.newInstance(), false, false);
        ShadowLooper.idleMainLooper();
        Fragment list = dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        // The address carries the brand id from preferences and profile 77. The one entry is
        // package 31 with personal doctor 501, ids that come back in the chat and consultation
        // addresses below.
        only("hspackage/secure/getpersonaldoctors?brandid=" + AppPreferences.getInstance().getPocBrandId() + "&profileId=77")
                .onResponse("[{\"userPackageId\":31,\"packageUtilizedAmount\":250.0,"
                        + "\"personalDoctor\":{\"empId\":501,\"title\":\"Dr.\",\"firstName\":\"Asha\",\"lastName\":\"Rao\","
                        + "\"qualificationName\":\"MBBS\",\"serviceList\":[{\"serviceId\":8,\"serviceName\":\"general physician\"}]},"
                        + "\"bookedUserProfile\":{\"profileId\":\"77\"}}]");
        ShadowLooper.idleMainLooper();
        RecyclerView doctors = list.requireView().findViewById(R.id.recyclerview_my_doctor_list);
        layOut(doctors);
        assertEquals(1, doctors.getAdapter().getItemCount());
        doctors.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();

        Fragment details = dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        assertTrue(String.valueOf(details), details instanceof PersonalDoctorDetailsFragment);
        View root = details.requireView();
        assertEquals("MBBS", ((TextView) root.findViewById(R.id.textview_qualification)).getText().toString());
        // The chat time stays hidden until a chat message has been answered.
        assertEquals(View.GONE, root.findViewById(R.id.textview_chat_time).getVisibility());
        // The chat request pairs doctor 501 as sender with user 77 as receiver. The answered
        // message fills the text and shows the time.
        only("senderId=501&receiverId=77").onResponse(
                "{\"chatContent\":\"Please take the tablets after food\",\"count\":2,\"time\":1700000000000}");
        ShadowLooper.idleMainLooper();
        assertEquals("Please take the tablets after food",
                ((TextView) root.findViewById(R.id.textview_chat_msg)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.textview_chat_time).getVisibility());

        // Recreated by the system (a rotation): the same doctor shows again.
        dashboard = controller.recreate().get();
        details = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(details), details instanceof PersonalDoctorDetailsFragment);
        assertEquals("MBBS", ((TextView) details.requireView().findViewById(R.id.textview_qualification)).getText().toString());

        // The doctor's consultations: recreated, still this doctor's under this package, not the whole history.
        details.requireView().findViewById(R.id.textview_consultations).performClick();
        ShadowLooper.idleMainLooper();
        // Clearing requests before recreation means the consultation request matched below must
        // come from the recreated screen. It still carries doctorId 501 and userPackageId 31 from
        // the list answer.
        queue.cancelAll(r -> true);
        dashboard = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(DashboardScreens.screen(dashboard)), DashboardScreens.screen(dashboard) instanceof ConsultationHistoryFragment2);
        // No answer is given here; the check is that exactly one request with this full address
        // exists.
        only("getmyfamilypersonaldoctorconsultationdetails?parentProfileId=77&doctorId=501&from=0&size=30&userPackageId=31");
    }

    /**
     * Returns the first Button among the empty view's direct children, or fails the test if there
     * is none.
     */
    private static android.widget.Button actionOf(View emptyView) {
        android.view.ViewGroup group = (android.view.ViewGroup) emptyView;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof android.widget.Button) return (android.widget.Button) group.getChildAt(i);
        }
        throw new AssertionError("no action button");
    }

    @Test
    public void errorOffersRetryAndNoDoctorOffersPackages() {
        dashboard.replaceFragment(R.id.rlayout_container, PersonalDoctorListFragment.FACTORY.newInstance(), false, false);
        ShadowLooper.idleMainLooper();
        View root = dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container).requireView();
        // An error response should show the retry view and hide the progress bar.
        only("getpersonaldoctors").onErrorResponse(new VolleyError("offline"));
        ShadowLooper.idleMainLooper();
        View empty = root.findViewById(R.id.temptyview_retry);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.progressbar_presonal_doctor).getVisibility());
        // Retry asks again. only() skips the first request, which was already answered, so it
        // finds the new one.
        actionOf(empty).performClick();
        only("getpersonaldoctors").onResponse("[]");
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.recyclerview_my_doctor_list)).getAdapter().getItemCount());
        // With no doctors, the same button is relabelled with R.string.button_personal_doctor, and
        // tapping it opens PackageDetailsFragment.
        assertEquals(dashboard.getString(R.string.button_personal_doctor), actionOf(empty).getText().toString());
        actionOf(empty).performClick();
        ShadowLooper.idleMainLooper();
        Fragment next = dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        assertTrue(String.valueOf(next), next instanceof com.dranetor.consumer.packages.fragment.PackageDetailsFragment);
    }
}
