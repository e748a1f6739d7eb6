/*
 * Tests drive a guest's cart through login and the booking steps with every Volley request held in
 * an unstarted queue and answered by hand through DashboardScreens. Each step checks which screen
 * sits in the main container, then replies to the one request that screen sent, so a failing
 * assert names the screen or request that broke the flow. The first test follows the centre path
 * and recreates the activity twice to check that the booked test and step survive. The second
 * follows the home-collection path through an address pick to the booking overview.
 */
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
import com.dranetor.consumer.address.ui.AddressListFragment;
import com.dranetor.consumer.app.ui.FamilySelectionFragment;
import com.dranetor.consumer.basket.payment.ServiceBookingOverviewFragment;
import com.dranetor.consumer.hsservices.services.ServicesFragment;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** A guest's cart asks for a login at Select slots; once logged in, the booking goes on to the slots (at a centre, or at home at a picked address). */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticCartFragmentTest {

    /**
     * One test, id 1201, is put in the cart before the dashboard opens, and the guest is sent to
     * log in when tapping Select slots. This basket answer leads to the centres list, and the
     * booking then reaches the slot screen after one recreation on the centres and one on the
     * patients step.
     */
    @Test
    public void guestLogsInAtSelectSlotsThenSlotsOpen() throws Exception {
        // The queue is held before the dashboard opens, so the requests it sends at start-up wait
        // here instead of going to the network.
        RequestQueue queue = DashboardScreens.holdRequests();
        // CartManager2 is reached through getInstance, so its contents can outlive one test;
        // clearing first and then adding 1201 leaves exactly that test in the cart.
        CartManager2.getInstance().clear();
        CartManager2.getInstance().add(1201L);
        DashboardActivity activity = DashboardScreens.openDashboard();
        // The cart icon of the home screen's toolbar.
        DashboardScreens.container(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_cart));
        Fragment cart = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(cart), cart instanceof DiagnosticCartFragment);
        // The reply's serviceId matches the cart's 1201, so the cart's list binds one row, which
        // the next line checks.
        DashboardScreens.answer(DashboardScreens.pending(queue, "TestsByBodyRequest"),
                "[{\"serviceId\":1201,\"serviceName\":\"Lipid profile\",\"homeCollections\":0}]");
        assertEquals(1, ((RecyclerView) cart.requireView().findViewById(R.id.recyclerView_selected_tests)).getAdapter().getItemCount());

        // As a guest this tap opens the login screen in the main container; logIn asserts that
        // before typing.
        cart.requireView().findViewById(R.id.button_select_slots).performClick();
        // Logging in as profile 101, whose family holds only Asha (relationShip 0), lets the cart
        // go on and ask for the basket status.
        DashboardScreens.logIn(queue, activity, "101", "[{\"profileId\":\"101\",\"fName\":\"Asha\",\"relationShip\":0}]");
        Request<?> basket = DashboardScreens.pending(queue, "CalculateBasketStatusRequest");
        // With this basket answer the flow moves to the list of centres, which the next lines
        // assert.
        DashboardScreens.answer(basket, "{\"statusCode\":200,\"slotBookingDetailsList\":[{\"statusCode\":200,\"bookingType\":5,"
                + "\"bookingSubType\":0,\"serviceList\":[{\"serviceId\":1201,\"serviceName\":\"Lipid profile\"}]}]}");

        Fragment centres = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(centres), centres instanceof ServicesFragment);
        // Recreated by the system on the centres: they load again for the same test.
        queue.cancelAll(r -> true);
        activity = DashboardScreens.recreateDashboard();
        centres = DashboardScreens.screen(activity);
        Request<?> poc = DashboardScreens.pending(queue, "DiagnosticPocRequest");
        // The recreated centres screen still asks for test 1201, which shows the cart's test
        // survived the recreation.
        assertTrue(new String(poc.getBody()), new String(poc.getBody()).contains("\"serviceIdList\":[1201]"));
        DashboardScreens.answer(poc, "[{\"pocId\":5,\"pocName\":\"Central Lab\","
                + "\"serviceList\":[{\"serviceId\":1201,\"serviceName\":\"Lipid profile\"}]}]");
        // Tapping the first centre, pocId 5, opens its details; Next then moves to the patients
        // step.
        DashboardScreens.tapItem(centres.requireView().findViewById(R.id.recyclerview_services), 0);
        Fragment details = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(details), details instanceof DiagnosticDetailsFragment);
        details.requireView().findViewById(R.id.button_next).performClick();

        // Recreated again at the patients step: the family loads for the same test.
        queue.cancelAll(r -> true);
        activity = DashboardScreens.recreateDashboard();
        Fragment family = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(family), family instanceof FamilySelectionFragment);
        // answerAll replies to every waiting family request, however many the recreated screen
        // sent. pending would fail unless exactly one was waiting.
        DashboardScreens.answerAll(queue, "DashboardFetchRequest", "{\"healthScoreList\":"
                + "[{\"profileId\":\"101\",\"fName\":\"Asha\",\"relationShip\":0,\"gender\":\"Female\",\"dob\":631152000000}]}");
        // The test's row lists the family; the user picks herself.
        RecyclerView tests = family.requireView().findViewById(R.id.recycler_multiple_section);
        // No frame runs in this test, so the outer list is measured at 1080 by 2000 to create its
        // first row. Its nested family list is then laid out at 400 to create the first person's
        // row.
        DashboardScreens.layOut(tests, 2000);
        RecyclerView people = tests.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerview_family);
        DashboardScreens.layOut(people, 400);
        // Tapping the cover image of the only person picks Asha, profile 101, as the patient for
        // the test.
        people.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_cover).performClick();
        family.requireView().findViewById(R.id.button_select_slots).performClick();
        // This answer names centre 5 and patient 101, matching the picks above, and the flow then
        // shows the slot screen.
        DashboardScreens.answer(DashboardScreens.pending(queue, "CalculateBasketStatusRequest"), "{\"statusCode\":200,"
                + "\"slotBookingDetailsList\":[{\"statusCode\":200,\"bookingType\":5,\"bookingSubType\":0,\"bookingPocId\":5,"
                + "\"patientProfileId\":\"101\",\"serviceList\":[{\"serviceId\":1201,\"serviceName\":\"Lipid profile\"}]}]}");
        Fragment slots = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(slots), slots instanceof SlotDetailsFragment);
    }

    /** Drawer 1: a test added to the cart, home collection picked in the pop-up and an address picked, is booked at that address. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void homeCollectionIsBookedAtThePickedAddress() throws Exception {
        // The start-up requests are cancelled right after opening, so each later pending call sees
        // only what the drawer screens send.
        RequestQueue queue = DashboardScreens.holdRequests();
        CartManager2.getInstance().clear();
        DashboardActivity activity = DashboardScreens.openDashboard();
        queue.cancelAll(r -> true);
        Fragment tests = DashboardScreens.openDrawerItem(activity, 1);
        // One JSON row is reused for the list, the cart, the basket, the centre and the booking
        // answers. homeCollections is 1 here, and netPrice is 400.
        String test = "{\"serviceId\":1201,\"serviceName\":\"Lipid profile\",\"homeCollections\":1,\"netPrice\":400}";
        DashboardScreens.answer(DashboardScreens.pending(queue, "TestsByBodyRequest"), "[" + test + "]");
        RecyclerView found = tests.requireView().findViewById(R.id.recyclerView_diagnostics_list);
        lay(found, 2000);
        // The add button on the first row puts 1201 in the cart; the cart icon in the child
        // fragment of framelayout_container then opens the cart screen.
        found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view_add).performClick();
        tests.getChildFragmentManager().findFragmentById(R.id.framelayout_container).requireView()
                .findViewById(R.id.imageview_cart).performClick();
        Fragment cart = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(cart), cart instanceof DiagnosticCartFragment);
        DashboardScreens.answer(DashboardScreens.pending(queue, "TestsByBodyRequest"), "[" + test + "]");
        cart.requireView().findViewById(R.id.button_select_slots).performClick();
        DashboardScreens.logIn(queue, activity, "101", "[{\"profileId\":\"101\",\"fName\":\"Asha\",\"relationShip\":0}]");

        // After login the cart shows the booking options as a child dialog, and the user taps
        // collection at home.
        Fragment options = cart.getChildFragmentManager().findFragmentByTag("BookingOptionDialogFragment");
        options.requireView().findViewById(R.id.textview_collect_home).performClick();
        ShadowLooper.idleMainLooper();
        // This basket answer carries bookingSubType 1, and the next screen is the address list.
        DashboardScreens.answer(DashboardScreens.pending(queue, "CalculateBasketStatusRequest"), "{\"statusCode\":200,"
                + "\"slotBookingDetailsList\":[{\"statusCode\":200,\"bookingType\":5,\"bookingSubType\":1,\"serviceList\":[" + test + "]}]}");
        Fragment addresses = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(addresses), addresses instanceof AddressListFragment);
        // The only address has area 77 and pin code 500034. Tapping it sends the centre request
        // for that address.
        DashboardScreens.answer(DashboardScreens.pending(queue, "AddressListRequest"), "[{\"addressId\":31,\"addressType\":0,"
                + "\"address1\":\"12 Lake Road\",\"area\":77,\"areaName\":\"Banjara Hills\",\"cityName\":\"Hyderabad\",\"pinCode\":\"500034\"}]");
        DashboardScreens.tapItem(addresses.requireView().findViewById(R.id.recyclerview_address_list), 0);
        DashboardScreens.answer(DashboardScreens.pending(queue, "DiagnosticPocRequest"), "[{\"pocId\":5,\"pocName\":\"Central Lab\","
                + "\"serviceList\":[" + test + "]}]");

        Fragment family = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(family), family instanceof FamilySelectionFragment);
        DashboardScreens.answer(DashboardScreens.pending(queue, "DashboardFetchRequest"), "{\"healthScoreList\":"
                + "[{\"profileId\":\"101\",\"fName\":\"Asha\",\"relationShip\":0,\"gender\":\"Female\",\"dob\":631152000000}]}");
        RecyclerView members = family.requireView().findViewById(R.id.recycler_multiple_section);
        lay(members, 2000);
        RecyclerView people = members.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerview_family);
        lay(people, 400);
        people.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_cover).performClick();
        family.requireView().findViewById(R.id.button_select_slots).performClick();
        DashboardScreens.answer(DashboardScreens.pending(queue, "CalculateBasketStatusRequest"), "{\"statusCode\":200,"
                + "\"slotBookingDetailsList\":[{\"statusCode\":200,\"bookingType\":5,\"bookingSubType\":1,\"bookingPocId\":5,"
                + "\"patientProfileId\":\"101\",\"serviceList\":[" + test + "]}]}");

        Fragment slots = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(slots), slots instanceof PocSlotFragment);
        // The home slots request carries the picked address's pinCode 500034 and area id 77, so
        // slots are asked for that address.
        Request<?> asked = DashboardScreens.pending(queue, "HomeDiagnosticSlotsRequest");
        assertTrue(asked.getUrl(), asked.getUrl().contains("pinCode=500034&areaId=77&"));
        // The day is tomorrow at local midnight, and the one slot is 19 hours later: day + 19 ×
        // 3,600,000 = day + 68,400,000 ms, which is 19:00 tomorrow. It is therefore later than the
        // currentTime sent with it, with 2 vacant slots.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        DashboardScreens.answer(asked, "{\"statusCode\":200,\"currentTime\":" + System.currentTimeMillis() + ",\"slots\":[{\"actualDate\":"
                + day.getTimeInMillis() + ",\"dateSlots\":[{\"time\":" + (day.getTimeInMillis() + 19 * 3600_000L) + ",\"vacantSlots\":2,\"status\":0}]}]}");
        // The outer list holds one row per day, and each row holds a grid of times. Both are laid
        // out so the first time can be tapped before booking.
        RecyclerView times = slots.requireView().findViewById(R.id.recyclverview_slots_view);
        lay(times, 3000);
        RecyclerView grid = times.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recylerview_container);
        lay(grid, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textview_grid_time).performClick();
        ShadowLooper.idleMainLooper();
        slots.requireView().findViewById(R.id.button_book_appointment_with_slot).performClick();
        ShadowLooper.idleMainLooper();

        Request<?> split = DashboardScreens.pending(queue, "SplitOrdersRequest");
        String booking = new String(split.getBody());
        // The booking body must keep the home sub-type 1 and the picked pin code. It is then
        // echoed back as the server's answer so the overview shows the same booking.
        assertTrue(booking, booking.contains("\"bookingSubType\":1") && booking.contains("\"pinCode\":\"500034\""));
        DashboardScreens.answer(split, booking);
        Fragment overview = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(overview), overview instanceof ServiceBookingOverviewFragment);
        assertEquals("Home collection", ((android.widget.TextView) overview.requireView().findViewById(R.id.textview_service_header2)).getText().toString());
        // The overview joins address1, areaName, cityName and pinCode with ", " for the picked
        // address.
        assertEquals("12 Lake Road, Banjara Hills, Hyderabad, 500034",
                ((android.widget.TextView) overview.requireView().findViewById(R.id.textview_service_address)).getText().toString());
        // scrolledToRow lays the screen out at the size set by this test's w411dp-h891dp
        // qualifier. It passes only if the whole booked-test row, and then the slot row, can be
        // scrolled fully into view.
        assertTrue("booked test shows", DashboardScreens.scrolledToRow(overview.requireView().findViewById(R.id.recycler_view_selected_services), 0) != null);
        assertTrue("slot shows", DashboardScreens.scrolledToRow(overview.requireView().findViewById(R.id.recyclerview_slot_display), 0) != null);
    }

    /**
     * The list is measured and laid out at exactly 1080 by the given height so RecyclerView
     * creates holders without a frame. Unlike DashboardScreens.layOut it takes only a
     * RecyclerView.
     */
    private static void lay(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }
}
