/*
 * Robolectric tests for ServiceDoctorFragment, the doctor picker for a package service, whose
 * doctor list requests are answered by hand through only(). The first test opens the picker
 * directly for package 5 and service 8. It checks that two doctors load, that scrolling to the end
 * asks for the next page from offset 2, and that a tap hands the doctor to the listener and
 * returns to the screen beneath. The second test reaches the picker through a Manage My Body link,
 * a package's details and its consultation offer's service picker. It checks the service picker
 * survives recreation and follows a picked doctor on to the slot booking.
 */
package com.dranetor.consumer.consultation.history;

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
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.booking.consultation.slot.DoctorSlotFragment;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.packages.fragment.PackageDetailsFragment;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Pick a doctor for a package service (ServiceDoctorFragment, as PackageConfirmFragment opens it, and from
 * a package's consultation offer, where the picked doctor goes on to the booking).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDoctorFragmentTest {
    private RequestQueue queue;
    /**
     * Holds the requests only() has handed out. They stay uncancelled in the queue, so this set
     * keeps each one from matching twice.
     */
    private final java.util.Set<Request<?>> answered = new java.util.HashSet<>();

    /**
     * Finds the single live, unanswered request whose address contains urlPart and records it in
     * answered. The request's error listener is cast to BaseRequest so the test can call
     * onResponse on it.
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

    @Test
    public void packageDoctorsLoadAndTheChosenOneGoesBack() throws Exception {
        queue = DashboardScreens.holdRequests();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Requests made while the dashboard opened are cancelled, so only the picker's requests
        // remain to be matched.
        queue.cancelAll(r -> true);

        CategoryItemResponse service = new CategoryItemResponse();
        service.setServiceId(8);
        service.setServiceName("General Physician");
        // FACTORY3.create takes package 5 and service 8, and both appear as packageId=5 and
        // serviceId=8 in the doctor request.
        ServiceDoctorFragment fragment = ServiceDoctorFragment.FACTORY3.create(5, service);
        List<HealthServiceResponse> chosen = new ArrayList<>();
        // Each picked doctor is appended to chosen, so the list's size counts the picks.
        fragment.setListener(chosen::add);
        // The screen shown before the picker is added; after the pick it is compared by identity.
        Fragment before = dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        dashboard.addFragment(R.id.rlayout_container, fragment, true, false);
        ShadowLooper.idleMainLooper();

        // The first page holds two doctors, 501 and 502. The trailing & stops the address part
        // from also matching something like packageId=50.
        only("doctorappcontrol/getpackagedoctorsbydistance?serviceId=8&packageId=5&").onResponse(
                "[{\"empId\":501,\"serviceId\":8,\"firstName\":\"Asha\",\"lastName\":\"Rao\",\"languages\":[{\"id\":1,\"name\":\"English\"}],\"serviceList\":[{\"serviceId\":8,\"serviceName\":\"General Physician\"}]},"
                + "{\"empId\":502,\"serviceId\":8,\"firstName\":\"Ravi\",\"lastName\":\"Kumar\",\"languages\":[],\"serviceList\":[{\"serviceId\":8,\"serviceName\":\"General Physician\"}]}]");
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view_services);
        // the names are matched on a background thread, then posted to the screen
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        // Scrolling down to the last doctor asks for the next page, starting after the two shown.
        DashboardScreens.layOut(list, 100);
        // The large scroll reaches the last row, which makes the picker ask for a further page.
        // The same address prefix matches again because only() skips the request already answered.
        list.scrollBy(0, 10000);
        ShadowLooper.idleMainLooper();
        only("getpackagedoctorsbydistance?serviceId=8&packageId=5&").onResponse("[]");
        // The page request recorded in answered must start from=2, the count already shown, with
        // size=30.
        assertTrue(String.valueOf(answered), answered.stream().anyMatch(r -> r.getUrl().contains("&from=2&size=30")));

        DashboardScreens.layOut(list, 3000);
        // Position 1 is the second doctor, so the listener must receive empId 502, and the screen
        // that asked must show again.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, chosen.size());
        assertEquals(502L, chosen.get(0).empId);
        assertTrue("back on the screen that asked", dashboard.getSupportFragmentManager()
                .findFragmentById(R.id.rlayout_container) == before);
    }

    /**
     * One doctor, 501, for service 9 at centre 3; these ids form the getdoctorslots address
     * checked at the end.
     */
    private static final String DOCTORS = "[{\"empId\":501,\"serviceId\":9,\"firstName\":\"Asha\",\"lastName\":\"Rao\",\"languages\":[],"
            + "\"serviceList\":[{\"serviceId\":9,\"serviceName\":\"Cardiology\"}],"
            + "\"employeePocMappingList\":[{\"pocId\":3,\"pocName\":\"Main centre\"}]}]";

    /** Manage My Body → a package → its consultation offer: the picker names the services (recreated too), the picked doctor reaches the booking. */
    @Test
    public void doctorPickedFromAnOfferGoesOnToTheBooking() throws Exception {
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        // Logged in as profile 11, with a self profile of relationShip 0 in the dashboard data.
        AppPreferences.getInstance().setUserId("11");
        ProfileHealthScoreResponse self = new ProfileHealthScoreResponse();
        self.profileId = "11";
        self.relationShip = 0;
        AppPreferences.getInstance().setDashboardData(List.of(self));
        // A view intent for home/manageyourbody opens the Manage My Body screen at start-up, and
        // that screen asks for the package list.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://launch/home/manageyourbody"))).setup();
        DashboardActivity dashboard = controller.get();
        // One package, 5, in one service line. The first tap opens the line, and the second taps
        // the package in the line's nested list.
        DashboardScreens.answer(DashboardScreens.pending(queue, "PackageListRequest"),
                "[{\"packageId\":5,\"name\":\"Heart Care\",\"serviceLine\":\"Cardiac\"}]");
        RecyclerView lines = DashboardScreens.screen(dashboard).requireView().findViewById(R.id.recyclerview_packages_category);
        DashboardScreens.tapItem(lines, 0);
        DashboardScreens.tapItem(lines.findViewHolderForAdapterPosition(0).itemView.findViewById(
                com.dranetor.consumer.R.id.packages_category_recycler_view), 0);
        Fragment details = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(details), details instanceof PackageDetailsFragment);

        openOffer(details);
        // Recreated by the system with the picker open: it still lists the offer's two services.
        dashboard = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        Fragment picker = dashboard.getSupportFragmentManager().findFragmentByTag("dialog");
        RecyclerView services = picker.requireView().findViewById(R.id.recyclerview_service_categories);
        assertEquals(2, services.getAdapter().getItemCount());
        ((androidx.fragment.app.DialogFragment) picker).dismiss();
        ShadowLooper.idleMainLooper();
        openOffer(DashboardScreens.screen(dashboard));

        picker = dashboard.getSupportFragmentManager().findFragmentByTag("dialog");
        services = picker.requireView().findViewById(R.id.recyclerview_service_categories);
        assertEquals(2, services.getAdapter().getItemCount());
        DashboardScreens.layOut(services, 2000);
        // The services keep the offer's order, service 8 and then service 9.
        assertEquals("General Physician", name(services, 0));
        assertEquals("Cardiology", name(services, 1));
        // Picking the second service opens the doctor list for service 9 within package 5.
        services.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();

        Fragment doctors = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(doctors), doctors instanceof ServiceDoctorFragment);
        only("getpackagedoctorsbydistance?serviceId=9&packageId=5&").onResponse(DOCTORS);
        RecyclerView list = doctors.requireView().findViewById(R.id.recycler_view_services);
        // the names are matched on a background thread, then posted to the screen
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) {
            // Waits up to about a second, 20 ms at a time, for the rows posted from the background
            // name matching.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Tapping the one doctor opens the slots screen, whose request must carry centre 3,
        // service 9 and doctor 501.
        DashboardScreens.tapItem(list, 0);
        Fragment booking = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(booking), booking instanceof DoctorSlotFragment);
        only("getdoctorslots?pocId=3&serviceId=9&doctorId=501");
    }

    /** The package's details arrive; its consultation offer's button opens the service picker. */
    private void openOffer(Fragment details) {
        // The package answer has one consultation offer covering services 8 and 9. The offer row's
        // button_view_tests opens the service picker.
        only("getpackagebasedonpackageid?packageId=5").onResponse("{\"packageId\":5,\"name\":\"Heart Care\","
                + "\"discountsList\":[{\"serviceTypeId\":3,\"serviceTypeName\":\"Doctor consultations\",\"discountPercent\":20,"
                + "\"serviceList\":[{\"serviceId\":8,\"serviceName\":\"General Physician\"},{\"serviceId\":9,\"serviceName\":\"Cardiology\"}]}]}");
        ShadowLooper.idleMainLooper();
        RecyclerView offers = details.requireView().findViewById(R.id.recycler_view_offers_discounts);
        DashboardScreens.layOut(offers, 3000);
        offers.findViewHolderForAdapterPosition(0).itemView.findViewById(com.dranetor.consumer.R.id.button_view_tests).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the service name of a picker row. The row must already be laid out, or its holder is
     * null.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.textview_service_category_name)).getText().toString();
    }
}
