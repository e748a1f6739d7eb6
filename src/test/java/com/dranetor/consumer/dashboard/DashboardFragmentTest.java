/*
 * Drives the dashboard activity under Robolectric and checks its home tab: what it shows once the
 * dashboard request is answered, the due-test pop-up and the cart it fills, the drawer button, and
 * the address picker. Every test swaps in a held request queue through DashboardScreens before it
 * opens the activity. It then answers the waiting requests one at a time, so each assertion sees
 * the screen right after a chosen server reply. The home tab is found among the dashboard
 * container's child fragments, and its views are read straight from it by id.
 */
package com.dranetor.consumer.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.booking2.ImmunizationDialog;
import com.dranetor.consumer.cache.CartManager2;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.diagnostic.fragment.DiagnosticSearchFragment2;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.util.AppPreferences;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The home tab loads the dashboard for the saved pin code, offers due tests, adds them to the cart, opens search. */
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {
    /**
     * A small dashboard reply with one entry in each filled list and empty testimonial and feature
     * lists; the logged-in and guest tests both use it, so only the request class differs between
     * them.
     */
    private static final String DASHBOARD = "{\"bannerList\":[{\"id\":1,\"imageURL\":\"b.png\"}],"
            + "\"userSelectableList\":[{\"id\":2,\"header\":\"Reports\"}],\"ailmentList\":[{\"id\":3,\"header\":\"Fever\"}],"
            + "\"mostBookedDiagnosticList\":[{\"serviceId\":7,\"serviceName\":\"CBC\"}],"
            + "\"videoTestimonialList\":[],\"infoFeatureList\":[]}";
    /**
     * The held secondary queue installed before each test; requests from the screens under test
     * wait here until a test answers them.
     */
    private RequestQueue queue;

    /**
     * Runs before every test. The queue must be swapped before any activity opens, or the first
     * requests would go to the real queue. The saved address gives the header its door number. The
     * cart is emptied so that the ids checked later come only from the current test.
     */
    @Before
    public void savedAddress() throws Exception {
        queue = DashboardScreens.holdRequests();
        Address address = new Address();
        address.doorNo = "12-4";
        address.pinCode = "500001";
        FilterPreference filter = new FilterPreference();
        filter.address = address;
        AppPreferences.getInstance().setDoctorFilter(filter);
        CartManager2.getInstance().clear();
    }

    /**
     * Looks for the home tab only among the container's child fragments. It throws instead of
     * returning null, so a missing tab fails with a clear message.
     */
    private DashboardFragment home(DashboardActivity activity) {
        for (Fragment fragment : DashboardScreens.container(activity).getChildFragmentManager().getFragments()) {
            if (fragment instanceof DashboardFragment) return (DashboardFragment) fragment;
        }
        throw new AssertionError("no home tab");
    }

    /**
     * Logged in as user 101, the home tab asks for the secure dashboard. Once that is answered, it
     * asks for the due tests of that profile. The pop-up lists them, its continue button puts both
     * in the cart, and the search field opens the diagnostic search.
     */
    @Test
    public void loggedInHomeShowsContentOffersDueTestsAndAddsThemToCart() {
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("101");
        DashboardActivity activity = DashboardScreens.openDashboard();
        DashboardFragment home = home(activity);
        View root = home.requireView();
        // The collapsing title shows the saved address's door number before any reply arrives.
        assertEquals("12-4", ((android.widget.TextView) root.findViewById(R.id.textview_dashboard_collapsing_title)).getText().toString());

        // Being logged in makes the home tab send SecureDashboardRequest; pending fails unless
        // exactly one is waiting.
        DashboardScreens.answer(DashboardScreens.pending(queue, "SecureDashboardRequest"), DASHBOARD);
        assertEquals(View.VISIBLE, root.findViewById(R.id.search_dashboard).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_most_booked_diagnostic).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_dashboard_symptoms).getVisibility());

        // The due-test request is looked up only after the dashboard reply, and its URL must carry
        // the user id set above as profileId.
        Request<?> due = DashboardScreens.pending(queue, "DueTestsRequest");
        assertTrue(due.getUrl(), due.getUrl().contains("profileId=101"));
        // The reply's days value feeds the "due every 90 days" line and its date field feeds the
        // date line. The two service ids are what the cart must hold afterwards.
        DashboardScreens.answer(due, "{\"data\":[{\"serviceId\":31,\"serviceName\":\"HbA1c\"},"
                + "{\"serviceId\":32,\"serviceName\":\"Lipid profile\"}],\"date\":1699963200000,\"days\":90}");
        // The pop-up is a child of the home tab, found by its tag; isAdded rules out a dialog that
        // was built but not shown or was already dismissed.
        ImmunizationDialog dialog = (ImmunizationDialog) home.getChildFragmentManager().findFragmentByTag("Upcoming tests");
        assertTrue("due-test pop-up shown", dialog != null && dialog.isAdded());
        String tests = ((android.widget.TextView) dialog.requireView().findViewById(R.id.text_view_past_tests)).getText().toString();
        assertTrue(tests, tests.contains("HbA1c") && tests.contains("Lipid profile"));
        assertEquals("These tests are due every 90 days",
                ((android.widget.TextView) dialog.requireView().findViewById(R.id.text_view_past_tests_desc)).getText().toString());
        assertEquals("You underwent these tests on 14-11-2023",
                ((android.widget.TextView) dialog.requireView().findViewById(R.id.text_view_past_test_date)).getText().toString());
        // Continue adds the listed tests, and idling the main looper lets any posted cart work
        // finish. The cart ids come back as longs in reply order, 31 then 32.
        dialog.requireView().findViewById(R.id.button_continue).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(java.util.List.of(31L, 32L), CartManager2.getInstance().getIds());

        // The search field opens its screen in the activity's main container, not inside the home
        // tab.
        root.findViewById(R.id.search_view_general).performClick();
        assertTrue(DashboardScreens.screen(activity) instanceof DiagnosticSearchFragment2);
    }

    /** On a phone, the answered banners fill the width, and a person scrolls to the most-booked tests, ailments and features. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void answeredSectionsScrollIntoViewOnAPhone() {
        // As a guest, the home tab sends PublicDashboardRequest. The reply has two banners, four
        // selectable features, three ailments and three most-booked tests, so each list has rows
        // to scroll to.
        AppPreferences.getInstance().setLoggedIn(false);
        DashboardActivity activity = DashboardScreens.openDashboard();
        DashboardScreens.answer(DashboardScreens.pending(queue, "PublicDashboardRequest"), "{\"bannerList\":["
                + "{\"id\":1,\"imageURL\":\"b.png\"},{\"id\":2,\"imageURL\":\"c.png\"}],"
                + "\"userSelectableList\":[{\"id\":2,\"header\":\"Reports\"},{\"id\":4,\"header\":\"Doctors\"},"
                + "{\"id\":5,\"header\":\"Orders\"},{\"id\":6,\"header\":\"Offers\"}],"
                + "\"ailmentList\":[{\"id\":3,\"header\":\"Fever\"},{\"id\":8,\"header\":\"Diabetes\"},{\"id\":9,\"header\":\"Thyroid\"}],"
                + "\"mostBookedDiagnosticList\":[{\"serviceId\":7,\"serviceName\":\"CBC\",\"netPrice\":350.0},"
                + "{\"serviceId\":10,\"serviceName\":\"HbA1c\",\"netPrice\":520.0},{\"serviceId\":11,\"serviceName\":\"Lipid profile\",\"netPrice\":700.0}],"
                + "\"videoTestimonialList\":[],\"infoFeatureList\":[]}");
        View root = home(activity).requireView();
        // The qualifiers give a phone-sized screen, and scrolledToRow lays the whole window out at
        // that size, so the widths compared here are real pixel sizes.
        View banner = DashboardScreens.scrolledToRow(root.findViewById(R.id.recyclerView_banner_list), 0);
        assertTrue("banner shows", banner != null);
        assertEquals(root.getWidth(), banner.getWidth());
        View image = banner.findViewById(R.id.network_imageview_advertisement);
        // The image fills the banner minus its left and right padding.
        assertEquals(banner.getWidth() - banner.getPaddingLeft() - banner.getPaddingRight(), image.getWidth());
        // No image is ever fetched, so this height comes from the placeholder. 100 times the
        // density is 100 dp in pixels; at density 2, for example, that is 200 px.
        assertTrue("the banner placeholder shows until its image loads", image.getHeight() >= 100 * image.getResources().getDisplayMetrics().density);
        // Indexes 0 to 2 cover every most-booked test and every ailment in the reply.
        for (int i = 0; i < 3; i++) {
            assertTrue("most booked " + i, DashboardScreens.scrolledToRow(root.findViewById(R.id.recyclerview_most_booked_diagnostic), i) != null);
            assertTrue("ailment " + i, DashboardScreens.scrolledToRow(root.findViewById(R.id.recyclerview_ailments), i) != null);
        }
        // Index 3 is the fourth and last selectable feature in the reply.
        assertTrue("features", DashboardScreens.scrolledToRow(root.findViewById(R.id.recyclerview_new_user_selected_list), 3) != null);
    }

    /** A guest gets the public dashboard and no due-test request; an empty due list shows no pop-up. */
    @Test
    public void guestGetsPublicDashboardWithoutDueTests() {
        // Logged out, so the home tab must use the public request and send no due-test request.
        AppPreferences.getInstance().setLoggedIn(false);
        DashboardActivity activity = DashboardScreens.openDashboard();
        DashboardScreens.answer(DashboardScreens.pending(queue, "PublicDashboardRequest"), DASHBOARD);
        // Unlike pending, count returns zero instead of failing, so it can show that no due-test
        // request went out.
        assertEquals(0, DashboardScreens.count(queue, "DueTestsRequest"));
        assertEquals(View.VISIBLE, home(activity).requireView().findViewById(R.id.search_dashboard).getVisibility());
    }

    /** The drawer jobs start here: the home toolbar's navigation button opens the side drawer. */
    @Test
    public void toolbarButtonOpensTheDrawer() {
        DashboardActivity activity = DashboardScreens.openDashboard();
        androidx.appcompat.widget.Toolbar toolbar = home(activity).requireView().findViewById(R.id.toolbar);
        android.widget.ImageButton navigation = null;
        // The navigation button has no id of its own. It is found as the toolbar child ImageButton
        // whose drawable is the very object the toolbar returns as its navigation icon.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof android.widget.ImageButton
                    && ((android.widget.ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                navigation = (android.widget.ImageButton) child;
            }
        }
        // isShown also requires every parent to be visible, so a hidden toolbar fails here.
        assertTrue("toolbar has a navigation button", navigation != null && navigation.isShown());
        assertEquals("Navigation drawer open", String.valueOf(navigation.getContentDescription()));
        // The drawer layout belongs to the dashboard container, not to the home tab.
        androidx.drawerlayout.widget.DrawerLayout drawer = DashboardScreens.container(activity).requireView()
                .findViewById(R.id.drawer_layout_dashboard);
        navigation.performClick();
        // let the drawer slide in, one frame at a time
        for (int frame = 0; frame < 60; frame++) {
            // Sixty frames of 16 ms give the slide about a second. No real frames run, so
            // computeScroll is called to move the drawer's settling animation forward each frame.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        // Either state passes, so a drawer still finishing its slide counts as opened.
        assertTrue("drawer opens", drawer.isDrawerOpen(androidx.core.view.GravityCompat.START)
                || drawer.isDrawerVisible(androidx.core.view.GravityCompat.START));
    }

    /** A guest's place picked from the address header is geocoded once and reloads the dashboard once. */
    @Test
    public void pickedPlaceIsGeocodedAndLoadedOnce() throws Exception {
        // Address lookups go through the main queue, so that queue is held too, and before the
        // activity opens.
        RequestQueue lookups = DashboardScreens.holdMainRequests();
        AppPreferences.getInstance().setLoggedIn(false);
        DashboardActivity activity = DashboardScreens.openDashboard();
        DashboardScreens.answer(DashboardScreens.pending(queue, "PublicDashboardRequest"), DASHBOARD);
        View root = home(activity).requireView();
        // Tapping the address header starts the place picker for a result, which is read back as
        // the next started-for-result activity.
        root.findViewById(R.id.llayout_dashboard_collapsing_container).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Place place = Place.builder().setName("MG Road").setLatLng(new LatLng(12.9747, 77.6094)).build();
        // The picked place comes back as the picker's OK result; idling lets the screen send its
        // geocoding lookup.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        // answerAll must find exactly one lookup, which shows the place is geocoded once. The
        // reply's postal_code component is where the new pin code comes from.
        assertEquals(1, DashboardScreens.answerAll(lookups, "AddressSearchRequest", "{\"status\":\"OK\",\"results\":[{"
                + "\"address_components\":[{\"long_name\":\"560001\",\"types\":[\"postal_code\"]}],"
                + "\"formatted_address\":\"MG Road, Bengaluru 560001\",\"geometry\":{\"location\":{\"lat\":12.9747,\"lng\":77.6094}}}]}"));
        // The first public dashboard request was cancelled when it was answered, so exactly one
        // waiting now means the pick reloaded the dashboard once.
        assertEquals(1, DashboardScreens.count(queue, "PublicDashboardRequest"));
        // The new pin code ends up in the stored filter's address.
        assertEquals("560001", AppPreferences.getInstance().getDoctorFilter().address.pinCode);
    }
}
