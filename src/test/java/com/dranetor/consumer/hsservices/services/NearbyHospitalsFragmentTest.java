/*
 * Robolectric tests of the nearby hospitals and well-being screens opened through deep links, with
 * every request answered by hand. The first test follows a hospital list for service type 3 into a
 * hospital's home. It checks the stored centre and brand and the view-all links to packages and
 * brand doctors. It also answers a second home load that includes diagnostic packages. The second
 * test opens the well-being home, fails its request, and taps retry. Responses are delivered by
 * calling the listener directly without canceling the request. For that reason only records each
 * request it returns, so a later lookup for the same URL finds the newer request.
 */
package com.dranetor.consumer.hsservices.services;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.dranetor.consumer.consultation.history.BrandDoctorFragment;
import com.dranetor.consumer.dashboard.HospitalDashboardFragment;
import com.dranetor.consumer.dashboard.WellBeingDashboardFragment;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.packages.fragment.PackagePurchaseHomeFragment;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Deep links service/nearbyhospitals/<type> and service/wellbeing: nearby hospitals → a hospital's home
 * (its view-all links → all packages, brand doctors); the well-being home asks for type 4.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyHospitalsFragmentTest {
    private RequestQueue queue;
    /**
     * Requests already handed out by only. Responses are delivered without canceling, so these
     * stay live in the queue and would otherwise match again.
     */
    private final java.util.Set<Request<?>> answered = new java.util.HashSet<>();
    private DashboardActivity dashboard;

    @Before
    public void holdRequests() throws Exception {
        // A fresh queue for each test, taken before any activity is built.
        queue = DashboardScreens.holdRequests();
    }

    /** Opens the dashboard through a deep link, as the system delivers a tapped link. */
    private void openLink(String link) {
        dashboard = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Runs the main looper so work posted while the link is handled completes before the
        // screen is checked.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Walks the queue without canceling anything, using a predicate that returns false. It
     * collects every live URL for the failure message and the matches not yet handed out, requires
     * exactly one match, and records it in answered.
     */
    private Request<?> only(String urlPart) {
        List<Request<?>> found = new ArrayList<>();
        List<String> all = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled()) all.add(request.getUrl());
            if (!request.isCanceled() && !answered.contains(request) && request.getUrl().contains(urlPart)) found.add(request);
            return false;
        });
        assertEquals(urlPart + " in " + all, 1, found.size());
        answered.add(found.get(0));
        return found.get(0);
    }

    /**
     * Decodes the request body with the platform default charset.
     */
    private static String body(Request<?> request) throws Exception {
        return new String(request.getBody());
    }

    /**
     * The fragment currently shown in the dashboard's main container.
     */
    private Fragment top() {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void hospitalListOpensItsHomeAndItsDoctors() throws Exception {
        // The trailing 3 in the link becomes the service_Type sent in the nearby list request.
        openLink("https://launch/service/nearbyhospitals/3");
        assertTrue(String.valueOf(top()), top() instanceof NearbyHospitalsFragment);
        Request<?> nearby = only("dashboard/getnearbylist");
        assertTrue(body(nearby), body(nearby).contains("\"service_Type\":3"));
        ((BaseRequest<?>) nearby.getErrorListener()).onResponse(
                "[{\"pocId\":41,\"brandId\":9,\"pocName\":\"City Hospital\"},{\"pocId\":42,\"brandId\":9,\"pocName\":\"Lake Hospital\"}]");
        ShadowLooper.idleMainLooper();
        RecyclerView hospitals = top().requireView().findViewById(R.id.recyclerView_nearby_poc_list);
        // Lays the list out at a height of 3000 so the holder for row 1 exists for the click.
        DashboardScreens.layOut(hospitals, 3000);
        assertEquals(2, hospitals.getAdapter().getItemCount());
        // Row 1 is Lake Hospital, centre 42 of brand 9, which the next assertions expect in
        // preferences.
        hospitals.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(String.valueOf(top()), top() instanceof HospitalDashboardFragment);
        assertEquals("the chosen hospital's centre and brand are kept for its screens", 42L, AppPreferences.getInstance().getPocId());
        assertEquals(9L, AppPreferences.getInstance().getPocBrandId());
        Request<?> home = only("dashboard/poc/home");
        // The hospital home keeps the service type 3 from the list.
        assertTrue(body(home), body(home).contains("\"service_Type\":3"));
        String homeData = "{\"statusCode\":200,\"nearbyDoctorsList\":"
                + "[{\"empId\":501,\"serviceId\":8,\"firstName\":\"Asha\",\"lastName\":\"Rao\"}],"
                + "\"healthPackageList\":[{\"packageId\":6,\"name\":\"Diabetes Care\"}]}";
        ((BaseRequest<?>) home.getErrorListener()).onResponse(homeData);
        ShadowLooper.idleMainLooper();
        View root = top().requireView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_most_booked_doctor).getVisibility());
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.recyclerview_most_booked_doctor)).getAdapter().getItemCount());
        TextView doctorsViewAll = root.findViewById(R.id.textview_most_booked_specialist_view_all);
        TextView packagesViewAll = root.findViewById(R.id.textview_view_all);
        assertEquals("View all", doctorsViewAll.getText().toString());
        assertEquals("View all", packagesViewAll.getText().toString());
        // Both view-all links must be visible on screen, not only set to visible.
        assertTrue("doctors' view all shows", DashboardScreens.onScreen(doctorsViewAll));
        assertTrue("packages' view all shows", DashboardScreens.onScreen(packagesViewAll));

        packagesViewAll.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(top()), top() instanceof PackagePurchaseHomeFragment);
        // Popping back to the hospital home makes it send its home request again; only finds this
        // newer request because the first is in answered.
        dashboard.getSupportFragmentManager().popBackStackImmediate();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(top()), top() instanceof HospitalDashboardFragment);
        // With diagnostic packages as well, the packages section shows the diagnostic packages.
        ((BaseRequest<?>) only("dashboard/poc/home").getErrorListener()).onResponse(homeData.replace("\"healthPackageList\"",
                "\"diagnosticPackagesList\":[{\"serviceId\":1201,\"serviceName\":\"Lipid profile\"}],\"healthPackageList\""));
        ShadowLooper.idleMainLooper();
        // With diagnostic packages present, the package section takes the diagnostic packages
        // header.
        assertEquals(dashboard.getString(R.string.header_diagnostic_packages),
                ((TextView) top().requireView().findViewById(R.id.textview_package_header)).getText().toString());
        assertEquals(View.VISIBLE, top().requireView().findViewById(R.id.layout_dashboard_packages).getVisibility());
        top().requireView().findViewById(R.id.textview_most_booked_specialist_view_all).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(String.valueOf(top()), top() instanceof BrandDoctorFragment);
        Request<?> doctors = only("consumercontroller/getdoctorlist");
        // The doctor list opened from the hospital home asks for brand doctors only, with
        // participateVideoLater set.
        assertTrue(body(doctors), body(doctors).contains("\"brandDoctorsOnly\":true")
                && body(doctors).contains("\"participateVideoLater\":true"));
    }

    @Test
    public void wellBeingHomeAsksForWellnessCentresAndRetriesAfterError() throws Exception {
        openLink("https://launch/service/wellbeing");
        assertTrue(String.valueOf(top()), top() instanceof WellBeingDashboardFragment);
        Request<?> home = only("dashboard/poc/home");
        // The well-being home sends service type 4.
        assertTrue(body(home), body(home).contains("\"service_Type\":4"));
        ((BaseRequest<?>) home.getErrorListener()).onErrorResponse(new VolleyError("offline"));
        ShadowLooper.idleMainLooper();
        View retryView = top().requireView().findViewById(R.id.temptyview_retry_poc_dashboard);
        assertEquals(View.VISIBLE, retryView.getVisibility());
        android.view.ViewGroup group = (android.view.ViewGroup) retryView;
        // Clicks each Button child of the retry view, so the test does not depend on the button's
        // id.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof android.widget.Button) group.getChildAt(i).performClick();
        }
        // Retry sends a new home request, still with type 4; the failed one is skipped because
        // only recorded it.
        assertTrue(body(only("dashboard/poc/home")).contains("\"service_Type\":4"));
    }
}
