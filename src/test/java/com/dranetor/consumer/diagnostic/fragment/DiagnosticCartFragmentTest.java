package com.dranetor.consumer.diagnostic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.cache.CartManager2;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.hsservices.services.ServicesFragment;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Job 15: a guest's cart asks for a login at Select slots; once logged in, the booking goes on to the slots. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticCartFragmentTest {

    @Test
    public void guestLogsInAtSelectSlotsThenSlotsOpen() throws Exception {
        RequestQueue queue = DashboardScreens.holdRequests();
        CartManager2.getInstance().clear();
        CartManager2.getInstance().add(1201L);
        DashboardActivity activity = DashboardScreens.openDashboard();
        // The cart icon of the home screen's toolbar.
        DashboardScreens.container(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_cart));
        Fragment cart = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(cart), cart instanceof DiagnosticCartFragment);
        DashboardScreens.answer(DashboardScreens.pending(queue, "TestsByBodyRequest"),
                "[{\"serviceId\":1201,\"serviceName\":\"Lipid profile\",\"homeCollections\":0}]");
        assertEquals(1, ((RecyclerView) cart.requireView().findViewById(R.id.recyclerView_selected_tests)).getAdapter().getItemCount());

        cart.requireView().findViewById(R.id.button_select_slots).performClick();
        DashboardScreens.logIn(queue, activity, "101", "[{\"profileId\":\"101\",\"fName\":\"Asha\",\"relationShip\":0}]");
        Request<?> basket = DashboardScreens.pending(queue, "CalculateBasketStatusRequest");
        DashboardScreens.answer(basket, "{\"statusCode\":200,\"slotBookingDetailsList\":[{\"statusCode\":200,\"bookingType\":5,"
                + "\"bookingSubType\":0,\"serviceList\":[{\"serviceId\":1201,\"serviceName\":\"Lipid profile\"}]}]}");

        Fragment centres = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(centres), centres instanceof ServicesFragment);
        DashboardScreens.answer(DashboardScreens.pending(queue, "DiagnosticPocRequest"), "[{\"pocId\":5,\"pocName\":\"Central Lab\","
                + "\"serviceList\":[{\"serviceId\":1201,\"serviceName\":\"Lipid profile\"}]}]");
        DashboardScreens.tapItem(centres.requireView().findViewById(R.id.recyclerview_services), 0);
        Fragment details = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(details), details instanceof DiagnosticDetailsFragment);
        details.requireView().findViewById(R.id.button_next).performClick();

        Fragment family = DashboardScreens.screen(activity);
        DashboardScreens.answer(DashboardScreens.pending(queue, "DashboardFetchRequest"), "{\"healthScoreList\":"
                + "[{\"profileId\":\"101\",\"fName\":\"Asha\",\"relationShip\":0,\"gender\":\"Female\",\"dob\":631152000000}]}");
        // The test's row lists the family; the user picks herself.
        RecyclerView tests = family.requireView().findViewById(R.id.recycler_multiple_section);
        tests.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        tests.layout(0, 0, 1080, 2000);
        RecyclerView people = tests.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerview_family);
        people.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        people.layout(0, 0, 1080, 400);
        people.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_cover).performClick();
        family.requireView().findViewById(R.id.button_select_slots).performClick();
        DashboardScreens.answer(DashboardScreens.pending(queue, "CalculateBasketStatusRequest"), "{\"statusCode\":200,"
                + "\"slotBookingDetailsList\":[{\"statusCode\":200,\"bookingType\":5,\"bookingSubType\":0,\"bookingPocId\":5,"
                + "\"patientProfileId\":\"101\",\"serviceList\":[{\"serviceId\":1201,\"serviceName\":\"Lipid profile\"}]}]}");
        Fragment slots = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(slots), slots instanceof SlotDetailsFragment);
    }
}
