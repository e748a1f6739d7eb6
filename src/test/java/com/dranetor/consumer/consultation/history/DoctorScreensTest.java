/*
 * Robolectric tests that drive the dashboard through the doctor consultation screens by tapping
 * real views and answering the app's network requests by hand. Each test starts from
 * openDashboard, which logs in profile p7 and then clears whatever the dashboard asked for while
 * opening, so later lookups only see requests the test's own taps cause. A request is found on the
 * shared queue by part of its address, answered with JSON through DashboardScreens, and the main
 * looper is idled so posted work reaches the views. The helpers build on each other: bookingScreen
 * reaches the doctor booking screen and slotsOfFirstDoctor continues from it to one doctor's
 * slots, and the tests check what each screen shows and which screen comes next.
 */
package com.dranetor.consumer.consultation.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.basket.payment.ServiceBookingOverviewFragment;
import com.dranetor.consumer.booking.consultation.slot.DoctorSlotFragment;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** On screen: my consultations, the doctor booking screen, doctor search, doctor slots. */
@RunWith(RobolectricTestRunner.class)
public class DoctorScreensTest {
    /**
     * Queue returned by DashboardScreens.holdRequests; the tests list, cancel and answer the
     * requests the screens put on it through this field.
     */
    private RequestQueue queue;
    private DashboardActivity dashboard;

    @Before
    public void openDashboard() throws Exception {
        queue = DashboardScreens.holdRequests();
        // Logged in as p7 with a self profile of relationShip 0. The same id appears in the
        // addresses answered later, as profileId=p7 and patientId=p7.
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("p7");
        ProfileHealthScoreResponse self = new ProfileHealthScoreResponse();
        self.profileId = "p7";
        self.relationShip = 0;
        AppPreferences.getInstance().setDashboardData(List.of(self));
        dashboard = DashboardScreens.openDashboard();
        // Cancelling every request made while the dashboard opened leaves only those the test's
        // taps add, so answer's exactly-one check never trips over start-up calls.
        queue.cancelAll(r -> true);
    }

    /** Answers the one waiting request whose address holds urlPart. */
    private void answer(String urlPart, String json) {
        List<Request<?>> found = new ArrayList<>();
        // cancelAll is used only to visit each queued request. The filter always returns false, so
        // nothing is cancelled, and requests that were already cancelled are skipped.
        queue.cancelAll(request -> {
            if (!request.isCanceled() && request.getUrl().contains(urlPart)) found.add(request);
            return false;
        });
        // Exactly one live match is required. If there are none or several, the message lists what
        // is waiting; for example, answering "getdoctorlist" fails if two doctor lists were asked
        // for.
        assertEquals(urlPart + " in\n" + DashboardScreens.waiting(queue), 1, found.size());
        DashboardScreens.answer(found.get(0), json);
    }

    /** My history → My consultations, both lists empty → the past list's Book a doctor: the booking screen. */
    private Fragment bookingScreen() {
        // Position 1 of the history list is My consultations. That screen asks for the upcoming
        // and past lists, and both are answered with an empty array so the past list shows its
        // empty view.
        DashboardScreens.openMyHistoryItem(dashboard, R.id.recycler_health_event_history, 1);
        answer("upcomingeventforuser?profileId=p7", "[]");
        answer("getmydoctorvisitconsultationdetails?patientId=p7&from=0", "[]");
        // The past list, ConsultationHistoryFragment2, is a child fragment of the consultations
        // screen. Child 2 of its empty view is the Book a doctor action, and clicking it replaces
        // the current screen.
        for (Fragment f : DashboardScreens.screen(dashboard).getChildFragmentManager().getFragments()) {
            if (f instanceof ConsultationHistoryFragment2) {
                ((ViewGroup) f.requireView().findViewById(com.dranetor.consumer.R.id.temptyview_retry)).getChildAt(2).performClick();
            }
        }
        Fragment screen = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(screen), screen instanceof DoctorAppointmentFragment);
        return screen;
    }

    /**
     * A guest's My history → My consultations asks for a login; once logged in, the screen
     * shows the upcoming bookings list, and the empty past list offers booking a doctor.
     */
    @Test
    public void myConsultationsFromHistory() throws Exception {
        // Logging out first makes the history item ask for a login. DashboardScreens.logIn
        // completes it as p7, with a single self profile in the answer.
        AppPreferences.getInstance().setLoggedIn(false);
        AppPreferences.getInstance().setUserId(null);
        DashboardScreens.openMyHistoryItem(dashboard, R.id.recycler_health_event_history, 1);
        DashboardScreens.logIn(queue, dashboard, "p7", "[{\"profileId\":\"p7\",\"relationShip\":0}]");
        Fragment screen = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(screen), screen instanceof ConsultationsFragment);
        ViewPager pager = screen.requireView().findViewById(com.dranetor.consumer.R.id.viewpager_consultations);
        // The consultations pager holds three pages. The upcoming and past lists are two of its
        // child fragments.
        assertEquals(3, pager.getAdapter().getCount());

        // One upcoming booking should give the upcoming list exactly one row. The past list is
        // answered empty so that its empty view and Book a doctor button appear.
        answer("upcomingeventforuser?profileId=p7", "[{\"slotDate\":1700000000000,\"slotTime\":1700003600000,\"bookingType\":3,"
                + "\"serviceName\":\"Cardiology\",\"doctorDetail\":{\"empId\":7,\"firstName\":\"Ravi\"},"
                + "\"pocDetails\":{\"pocId\":3,\"pocName\":\"Main centre\"}}]");
        answer("getmydoctorvisitconsultationdetails?patientId=p7&from=0", "[]");
        Fragment upcoming = null;
        Fragment past = null;
        // Both lists are found by type among the screen's child fragments, which does not depend
        // on their pager positions.
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (f instanceof ConsultationHistoryFragment) upcoming = f;
            if (f instanceof ConsultationHistoryFragment2) past = f;
        }
        RecyclerView upcomingList = upcoming.requireView().findViewById(R.id.recycler_view_my_consultation_history);
        assertEquals(1, upcomingList.getAdapter().getItemCount());

        ViewGroup empty = past.requireView().findViewById(com.dranetor.consumer.R.id.temptyview_retry);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Child 2 of the empty view is the Book a doctor action, the same child that bookingScreen
        // clicks.
        View book = empty.getChildAt(2);
        assertEquals(View.VISIBLE, book.getVisibility());
        book.performClick();
        assertTrue(DashboardScreens.screen(dashboard) instanceof DoctorAppointmentFragment);
    }

    /**
     * The booking screen lists specialities; one opens the in-person doctor list, which shows
     * its doctors; a row's in-clinic button opens that doctor's slots.
     */
    @Test
    public void specialityOpensInPersonDoctorList() throws Exception {
        Fragment slots = slotsOfFirstDoctor();
        assertTrue(String.valueOf(slots), slots instanceof DoctorSlotFragment);
    }

    /** The booking screen's speciality → its in-person doctors → the first row's in-clinic button. */
    private Fragment slotsOfFirstDoctor() throws Exception {
        Fragment screen = bookingScreen();
        // The waiting list is captured first so that it can serve as the failure message if the
        // count below is not two.
        String waiting = DashboardScreens.waiting(queue);
        // the popular strip and the speciality tab each ask for the specialities
        List<Request<?>> all = new ArrayList<>();
        // answer() needs one match per address part, so both speciality requests are gathered by
        // visiting the queue without cancelling, and each is given the same JSON.
        queue.cancelAll(r -> { if (!r.isCanceled()) all.add(r); return false; });
        assertEquals(waiting, 2, all.size());
        // One category holding one sub-category, service 41, so the popular strip and the
        // speciality tab each expect exactly one row.
        String specialities = "{\"sub_categories\":[{\"categoryId\":3,\"sub_categories\":"
                + "[{\"serviceId\":41,\"serviceName\":\"Cardiology\"}]}]}";
        for (Request<?> r : all) DashboardScreens.answer(r, specialities);

        RecyclerView popular = screen.requireView().findViewById(R.id.recyclerView_popular_specializations);
        assertEquals(1, popular.getAdapter().getItemCount());
        // The speciality tab is the child fragment in rl_child_container. Tapping its only row
        // opens the in-person doctor list as the dashboard's screen.
        Fragment tab = screen.getChildFragmentManager().findFragmentById(R.id.rl_child_container);
        RecyclerView list = tab.requireView().findViewById(com.dranetor.consumer.R.id.recyclerview_cagtegory);
        assertEquals(1, list.getAdapter().getItemCount());
        DashboardScreens.tapItem(list, 0);

        Fragment doctors = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(doctors), doctors instanceof InPersonDoctorFragment);
        // One doctor, empId 7, at centre 3 for service 41; these three ids reappear in the
        // getdoctorslots address that the slot test answers. The mapping sets
        // doctorPhysicallyAvailable to true, and the row's in-clinic button is expected to be
        // enabled.
        answer("getdoctorlist", "[{\"empId\":7,\"firstName\":\"Ravi\",\"serviceId\":41,\"languages\":[],"
                + "\"serviceList\":[{\"serviceId\":41,\"serviceName\":\"Cardiology\"}],"
                + "\"employeePocMappingList\":[{\"pocId\":3,\"pocName\":\"Main centre\"}],"
                + "\"employeePocMapping\":{\"pocId\":3,\"participationSettings\":{\"doctorPhysicallyAvailable\":true}}}]");
        RecyclerView rows = doctors.requireView().findViewById(com.dranetor.consumer.R.id.recycler_view_services);
        // the names are matched on a background thread, then posted to the screen
        for (int i = 0; i < 50 && rows.getAdapter().getItemCount() == 0; i++) {
            // Polls up to 50 times, 20 ms apart (about one second in all). Each round idles the
            // main looper so the result posted from the background thread can land, and the loop
            // stops as soon as a row appears.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rows.getVisibility());

        // The list is laid out so that its rows get view holders; findViewHolderForAdapterPosition
        // returns null for rows that were never laid out.
        DashboardScreens.layOut(rows, 3000);
        View inClinic = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(com.dranetor.consumer.R.id.button_in_person);
        assertTrue(inClinic.isEnabled());
        inClinic.performClick();
        // Returns whatever screen the in-clinic tap opened, so each caller checks its type.
        return DashboardScreens.screen(dashboard);
    }

    /** The booking screen's search opens doctor search; a typed name lists matches with their languages, a tap opens the doctor's profile (on a phone). */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void searchFromBookingScreenListsDoctors() throws Exception {
        // The @Config qualifiers give a phone-sized screen of 411dp by 891dp, the case in which
        // tapping a result opens the doctor's profile.
        Fragment screen = bookingScreen();
        // The booking screen's two speciality requests are dropped, so later lookups see only what
        // doctor search asks for.
        queue.cancelAll(r -> true);
        screen.requireView().findViewById(R.id.searchView_doctor_services).performClick();
        Fragment search = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(search), search instanceof DoctorSearchFragment);

        SearchView field = search.requireView().findViewById(com.dranetor.consumer.R.id.hs_search_view);
        // setQuery with submit false only types the text. The loop then waits up to 100 rounds of
        // 20 ms until a DoctorAutocompleteRequest, or any other request, is waiting.
        field.setQuery("Rao", false);
        for (int i = 0; i < 100 && DashboardScreens.count(queue, "DoctorAutocompleteRequest") == 0
                && DashboardScreens.waiting(queue).isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One match, empId 5 for service 41 at centre 3, speaking two languages. Its centre's
        // service carries videoLaterConsultationFee 400.0 and originalPrice 450.0.
        answer("autocompletefordoctor", "[{\"empId\":5,\"firstName\":\"Meena Rao\",\"serviceId\":41,"
                + "\"languages\":[{\"id\":1,\"name\":\"Hindi\"},{\"id\":2,\"name\":\"Kannada\"}],"
                + "\"pocDetails\":{\"pocId\":3},\"employeePocMappingList\":[{\"pocId\":3,\"pocName\":\"Main centre\","
                + "\"serviceList\":[{\"serviceId\":41,\"videoLaterConsultationFee\":400.0,\"originalPrice\":450.0}]}]}]");
        RecyclerView results = search.requireView().findViewById(com.dranetor.consumer.R.id.recycler_view_search);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        // The row is created and bound by hand, so its texts can be read without laying the list
        // out.
        RecyclerView.ViewHolder row = results.getAdapter().createViewHolder(results, results.getAdapter().getItemViewType(0));
        results.getAdapter().bindViewHolder(row, 0);
        // The languages are joined with a comma and no space, in the order of the answer.
        assertEquals("Speaks: Hindi,Kannada",
                ((TextView) row.itemView.findViewById(com.dranetor.consumer.R.id.textview_doctor_known_languages)).getText().toString());
        // The struck-through fee is the centre's original price for this doctor.
        assertEquals(" ₹450", ((TextView) row.itemView.findViewById(com.dranetor.consumer.R.id.text_view_consultation_actual_fee)).getText().toString());
        DashboardScreens.tapItem(results, 0);
        Fragment profile = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(profile), profile instanceof DoctorDetailsFragment);

        // The profile shows the fee of the centre's answer and the doctor's packages.
        answer("getpocsofdoctor", "{\"empId\":5,\"employeePocMappingList\":[{\"pocId\":3,\"pocName\":\"Main centre\","
                + "\"serviceType\":0,\"serviceList\":[{\"serviceId\":41,\"walkinConsultationFee\":500.0}]}]}");
        // Two packages, and the loop below expects each to be reachable by scrolling the packages
        // list.
        answer("getpackagelistbasedondoctorservice", "[{\"packageId\":6,\"name\":\"Heart Care\",\"serviceLine\":\"Heart\"},"
                + "{\"packageId\":7,\"name\":\"Diabetes Care\",\"serviceLine\":\"Diabetes\"}]");
        View root = profile.requireView();
        String fee = ((android.widget.TextView) root.findViewById(com.dranetor.consumer.R.id.textview_consultation_fee)).getText().toString();
        // The 500 appears only in getpocsofdoctor's walkinConsultationFee, and the 400.0 only in
        // the search result's videoLaterConsultationFee. So the fee text follows the centre
        // answer, while the book label keeps the fee from the tapped search row.
        assertTrue(fee, fee.contains("500"));
        assertEquals("Book consultation @ ₹400.0",
                ((TextView) root.findViewById(com.dranetor.consumer.R.id.button_book)).getText().toString());
        RecyclerView packages = root.findViewById(com.dranetor.consumer.R.id.recyclerview_packages);
        assertEquals(View.VISIBLE, root.findViewById(com.dranetor.consumer.R.id.textview_package).getVisibility());
        // scrolledToRow must return a row for both index 0 and index 1.
        for (int i = 0; i < 2; i++) {
            assertTrue("package " + i + " scrolled to", DashboardScreens.scrolledToRow(packages, i) != null);
        }

        // Recreated by the system (a rotation): the profile asks again for the same doctor's centres.
        queue.cancelAll(r -> true);
        // Requests are cleared before recreation, so the getpocsofdoctor match below can only be a
        // request made after it. Its doctorId=5 and serviceId=41 are those of the tapped search
        // row, which shows the profile keeps its doctor.
        dashboard = DashboardScreens.recreateDashboard();
        assertTrue(String.valueOf(DashboardScreens.screen(dashboard)), DashboardScreens.screen(dashboard) instanceof DoctorDetailsFragment);
        answer("getpocsofdoctor?doctorId=5&serviceId=41", "{\"empId\":5,\"employeePocMappingList\":[]}");
    }

    /**
     * The doctor's slots, answered latest first (days and times), show the earliest day
     * first and preselected, with its times in order; picking one and continuing opens the booking
     * overview.
     */
    @Test
    public void pickedSlotOpensBookingOverview() throws Exception {
        Fragment slots = slotsOfFirstDoctor();
        // Tomorrow at local midnight, which places every slot after the currentTime sent in the
        // answer. The variable next is one day later.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long date = day.getTimeInMillis();
        long next = date + 24 * 3600_000L;
        // The answer lists next before date, and within date it lists 20:00 before 19:00. The
        // checks below therefore show the screen sorting both days and times into ascending order.
        answer("getdoctorslots?pocId=3&serviceId=41&doctorId=7", "{\"statusCode\":200,\"doctorId\":7,\"currentTime\":"
                + System.currentTimeMillis() + ",\"slots\":[{\"actualDate\":" + next + ",\"dateSlots\":[{\"time\":"
                + (next + 21 * 3600_000L) + ",\"vacantSlots\":1,\"status\":0}]},{\"actualDate\":" + date + ",\"dateSlots\":[{\"time\":"
                + (date + 20 * 3600_000L) + ",\"vacantSlots\":2,\"status\":0},{\"time\":" + (date + 19 * 3600_000L)
                + ",\"vacantSlots\":2,\"status\":0}]}]}");
        com.google.android.material.tabs.TabLayout days = slots.requireView().findViewById(com.dranetor.consumer.R.id.tablayout_slot_dates);
        // Two days give two tabs, labelled in dd MMM by DateUtils2, with date first. The first tab
        // is preselected.
        assertEquals(2, days.getTabCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(com.dranetor.consumer.util.DateUtils2.formatDate(i == 0 ? date : next, "dd MMM"),
                    ((android.widget.TextView) days.getTabAt(i).getCustomView().findViewById(R.id.textView_slots)).getText().toString());
        }
        assertEquals(0, days.getSelectedTabPosition());
        RecyclerView list = slots.requireView().findViewById(com.dranetor.consumer.R.id.recyclverview_slots_view);
        // Each slot shows a five-minute span; for example, date plus 19 hours reads 07:00 PM -
        // 07:05 PM.
        assertEquals("07:00 PM - 07:05 PM,08:00 PM - 08:05 PM", slotTimes(list));
        // The second day shows only its 9 PM slot. Selecting the first tab again restores that day
        // before a time is picked.
        days.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertEquals("09:00 PM - 09:05 PM", slotTimes(list));
        days.getTabAt(0).select();
        ShadowLooper.idleMainLooper();
        View button = slots.requireView().findViewById(com.dranetor.consumer.R.id.button_book_appointment_with_slot);
        assertEquals(View.VISIBLE, button.getVisibility());
        DashboardScreens.layOut(list, 3000);
        // Each row of the slots list holds a nested grid of times, and the grid needs its own
        // layout before its holders exist.
        RecyclerView grid = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recylerview_container);
        DashboardScreens.layOut(grid, 1000);
        // The first time of the first day, 07:00 PM, is picked; the book button then opens the
        // booking overview.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(com.dranetor.consumer.R.id.textview_grid_time).performClick();
        ShadowLooper.idleMainLooper();
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(DashboardScreens.screen(dashboard)),
                DashboardScreens.screen(dashboard) instanceof ServiceBookingOverviewFragment);
    }

    /** The times the slot grid of the selected day shows, laid out at a phone's width. */
    private static String slotTimes(RecyclerView list) {
        // Returns an empty string when the slots list has no adapter yet.
        if (list.getAdapter() == null) return "";
        DashboardScreens.layOut(list, 3000);
        StringBuilder times = new StringBuilder();
        // Walks every day row and its nested grid, joining all time labels with commas, for
        // example "07:00 PM - 07:05 PM,08:00 PM - 08:05 PM".
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView grid = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.recylerview_container);
            DashboardScreens.layOut(grid, 1000);
            for (int j = 0; j < grid.getAdapter().getItemCount(); j++) {
                if (times.length() > 0) times.append(',');
                times.append(((android.widget.TextView) grid.findViewHolderForAdapterPosition(j).itemView
                        .findViewById(com.dranetor.consumer.R.id.textview_grid_time)).getText());
            }
        }
        return times.toString();
    }
}
