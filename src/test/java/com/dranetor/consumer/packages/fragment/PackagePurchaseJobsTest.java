/*
 * Covers the health package screens: package details with its saving and related packages, the
 * all-packages home, the buy flow with a personal doctor, the package history and list, and the
 * drawer's privilege card. Each test starts from a dashboard for user 77 with brand 3, answers
 * requests by URL fragment through only(), and checks adapter counts, texts and the top fragment
 * in rlayout_container. Answered requests are not canceled, so only() remembers them in a set and
 * skips them on later calls. Several tests recreate the activity to check that a screen keeps its
 * package.
 */
package com.dranetor.consumer.packages.fragment;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Health packages (details → all packages home), my packages, and the privilege card (drawer 5). */
@RunWith(RobolectricTestRunner.class)
public class PackagePurchaseJobsTest {
    private RequestQueue queue;
    /**
     * Requests already handed out by only(). They stay in the queue after being answered, and
     * without this set a later only() with the same URL part would match two requests.
     */
    private final java.util.Set<Request<?>> answered = new java.util.HashSet<>();
    private org.robolectric.android.controller.ActivityController<DashboardActivity> controller;
    private DashboardActivity dashboard;

    @Before
    public void openDashboard() throws Exception {
        // Taken before the activity is built, so its requests wait to be answered by hand.
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setUserId("77");
        controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard = controller.get();
        ShadowLooper.idleMainLooper();
        // Brand 3 is set after the dashboard opens, and the brandId=3 in later request URLs comes
        // from it.
        AppPreferences.getInstance().setPocBrandId(3);
        // Drops the requests made while the dashboard opened.
        queue.cancelAll(r -> true);
    }

    /**
     * Finds the single live, not yet answered request whose URL contains urlPart and marks it as
     * answered. It returns the BaseRequest serving as its error listener, so the caller can
     * deliver a reply with onResponse.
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

    private Fragment top() {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
    }

    private String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    /** Opens the dashboard's side drawer and taps the drawer cell of the given item id. */
    static void tapDrawerItem(DashboardActivity dashboard, int itemId) throws Exception {
        Fragment container = dashboard.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        DrawerLayout drawer = container.requireView().findViewById(R.id.drawer_layout_dashboard);
        // Opened without animation, so the drawer content is present at once.
        drawer.openDrawer(GravityCompat.START, false);
        container.getChildFragmentManager().executePendingTransactions();
        RecyclerView grid = container.requireView().findViewById(R.id.recyclerview_navigation_drawer);
        Field items = grid.getAdapter().getClass().getDeclaredField("items");
        items.setAccessible(true);
        List<?> list = (List<?>) items.get(grid.getAdapter());
        ShadowLooper.idleMainLooper();
        // Laid out tall enough that the row to click has a view holder.
        DashboardScreens.layOut(grid, 4000);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getClass().getField("id").getInt(list.get(i)) == itemId) {
                grid.findViewHolderForAdapterPosition(i).itemView.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no drawer item " + itemId);
    }

    @Test
    public void packageDetailsShowSavingAndViewAllOpensPackagesHome() {
        dashboard.replaceFragment(R.id.rlayout_container, PackageDetailsFragment.Companion.newInstance(5), false, false);
        ShadowLooper.idleMainLooper();
        Fragment details = top();
        // found before the tests pager fills: its page layout repeats some of these ids
        TextView name = details.requireView().findViewById(R.id.text_view_package_name);
        TextView saving = details.requireView().findViewById(R.id.textview_discount_percentage);
        TextView testCount = details.requireView().findViewById(R.id.textview_package_tests);
        // The descriptions list holds two entries, which the screen shows as "Includes 2 tests".
        only("hspackage/getpackagebasedonpackageid?packageId=5").onResponse("{\"packageId\":5,\"name\":\"Heart Care\","
                + "\"actualPrice\":999.0,\"finalPrice\":749.5,\"validityDays\":365,"
                + "\"descriptions\":[{\"name\":\"ECG\"},{\"name\":\"Lipid profile\"}]}");
        ShadowLooper.idleMainLooper();
        assertEquals("Heart Care", name.getText().toString());
        // saving 999 - 749 = 250, 24.97% rounds to 25
        assertTrue(saving.getText().toString(), saving.getText().toString().endsWith("250 (25%) OFF"));
        assertEquals("Includes 2 tests", testCount.getText().toString());
        // related packages: the one on screen is left out
        only("hspackage/userpackageslist?profileId=0&brandId=3&packageSubType=0").onResponse(
                "[{\"packageId\":5,\"name\":\"Heart Care\"},{\"packageId\":6,\"name\":\"Diabetes Care\"}]");
        ShadowLooper.idleMainLooper();
        // 1 row: the answer has two packages, and package 5 is the one already on screen.
        assertEquals(1, ((RecyclerView) details.requireView().findViewById(R.id.recyclerview_dashboard_packages))
                .getAdapter().getItemCount());

        details.requireView().findViewById(R.id.textview_view_all).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(top()), top() instanceof PackagePurchaseHomeFragment);
        only("hspackage/getpackagecategorylist").onResponse("[{\"categoryId\":2,\"categoryName\":\"Heart\"}]");
        // Category id 0 loads the recommended packages: two in the answer, so two rows next to the
        // one category.
        only("hspackage/getpackagebasedoncategoryid?categoryId=0&brandId=3").onResponse(
                "[{\"packageId\":6,\"name\":\"Diabetes Care\"},{\"packageId\":7,\"name\":\"Senior Care\"}]");
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((RecyclerView) top().requireView().findViewById(R.id.recyclerview_package_category)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) top().requireView().findViewById(R.id.recyclerview_recommended_packages)).getAdapter().getItemCount());
    }

    /** Buying a package with a personal doctor asks the user to pick one. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void buyingPackageWithPersonalDoctorPromptsForOne() {
        dashboard.replaceFragment(R.id.rlayout_container, PackageDetailsFragment.Companion.newInstance(5), false, false);
        ShadowLooper.idleMainLooper();
        Fragment details = top();
        // personalDoctorType 1 with a consultation makes the buy flow ask for a personal doctor.
        only("hspackage/getpackagebasedonpackageid?packageId=5").onResponse("{\"packageId\":5,\"name\":\"Heart Care\","
                + "\"actualPrice\":999.0,\"finalPrice\":749.5,\"validityDays\":365,\"personalDoctorType\":1,"
                + "\"consultations\":[{\"categoryId\":3,\"serviceId\":8,\"serviceName\":\"General Physician\"}]}");
        ShadowLooper.idleMainLooper();
        details.requireView().findViewById(R.id.button_first_buy_now).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(top()), top() instanceof PackageConfirmFragment);
        View prompt = top().requireView().findViewById(R.id.textview_select_personal_doctor);
        assertEquals("Select your personal doctor", ((TextView) prompt).getText().toString());
        assertTrue("prompt shows", DashboardScreens.onScreen(prompt));

        // Recreated by the system (a rotation): the same package is confirmed.
        queue.cancelAll(r -> true);
        dashboard = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(top()), top() instanceof PackageConfirmFragment);
        // The recreated confirm screen still shows package 5's name, so the package survives
        // recreation.
        assertEquals("Heart Care", text(top(), R.id.textview_package_confirm_name));
    }

    /** A signed-in user with no packages bought: the package history's buy-more button. */
    private void openPackageListWithNoneBought() {
        // Signed in, with an empty bought-packages list ("[]"), the history offers the buy-more
        // button, which opens the package list.
        AppPreferences.getInstance().setLoggedIn(true);
        dashboard.replaceFragment(R.id.rlayout_container, PackageHistoryFragment.Factory.newInstance(), false, false);
        ShadowLooper.idleMainLooper();
        only("hspackage/secure/getpackageslist?brandId=3&profileId=77").onResponse("[]");
        ShadowLooper.idleMainLooper();
        top().requireView().findViewById(R.id.btn_buy_more_packages).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void noPackagesBoughtOffersThePackageList() {
        openPackageListWithNoneBought();
        assertTrue(String.valueOf(top()), top() instanceof PackageListFragment);
        // Of three packages, only the one flagged isRecommendedPackage goes to the recommended
        // list, which leaves two for the main list.
        only("hspackage/userpackageslist?profileId=77&brandId=3&packageSubType=0").onResponse(
                "[{\"packageId\":6,\"name\":\"Diabetes Care\",\"isRecommendedPackage\":true},"
                + "{\"packageId\":7,\"name\":\"Senior Care\"},{\"packageId\":8,\"name\":\"Women Care\"}]");
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((RecyclerView) top().requireView().findViewById(R.id.recyclerview_recommended_packages)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) top().requireView().findViewById(R.id.recyclerview_packages)).getAdapter().getItemCount());

        // The recommended package opens its card; recreated by the system, the card fetches the same package.
        DashboardScreens.tapItem(top().requireView().findViewById(R.id.recyclerview_recommended_packages), 0);
        assertTrue(String.valueOf(top()), top() instanceof HealthCardFragment);
        // The card fetches package 6. After the queue is cleared and the activity recreated,
        // exactly one new fetch for the same id must appear.
        only("hspackage/getpackagebasedonpackageid?packageId=6");
        queue.cancelAll(r -> true);
        dashboard = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(top()), top() instanceof HealthCardFragment);
        only("hspackage/getpackagebasedonpackageid?packageId=6");
    }

    /** A package from the list, with or without description images, keeps its id when the system recreates it. */
    @Test
    public void packageFromTheListKeepsItsIdWhenRecreated() {
        openPackageListWithNoneBought();
        String packages = "[{\"packageId\":7,\"name\":\"Senior Care\"},"
                + "{\"packageId\":8,\"name\":\"Women Care\",\"descriptionImageList\":[\"https://img.example/w.png\"]}]";
        // Row 0 is package 7, which has no description images; row 1 is package 8, which has them.
        // The expected fetch id is therefore 7 + row.
        for (int row = 0; row < 2; row++) {
            // On the second pass the first list request is already answered and was also canceled,
            // so this matches the one sent when back press returned to the list.
            only("hspackage/userpackageslist?profileId=77").onResponse(packages);
            ShadowLooper.idleMainLooper();
            DashboardScreens.tapItem(top().requireView().findViewById(R.id.recyclerview_packages), row);
            // The screen class is recorded rather than assumed, and the recreated activity must
            // show the same one.
            Class<?> screen = top().getClass();
            String fetch = "hspackage/getpackagebasedonpackageid?packageId=" + (7 + row);
            only(fetch);
            queue.cancelAll(r -> true);
            dashboard = controller.recreate().get();
            ShadowLooper.idleMainLooper();
            assertEquals(screen, top().getClass());
            only(fetch);
            // Back press returns to the package list, which asks for its packages again for the
            // next pass.
            dashboard.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(String.valueOf(top()), top() instanceof PackageListFragment);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void drawerPrivilegeCardShowsCardAndSendsGuestToLogin() throws Exception {
        // A guest with privilege cards switched on reaches the card from drawer item 5.
        AppPreferences.getInstance().setLoggedIn(false);
        AppPreferences.getInstance().setPrivilegeCardStatus(true);
        tapDrawerItem(dashboard, 5);
        assertTrue(String.valueOf(top()), top() instanceof PrivilegeCardFragment);
        only("basketcontroller/getuserprivilegesbenefits?profileId=77").onResponse("[{\"name\":\"Privilege\",\"value\":499.0,"
                + "\"validity\":\"12\",\"type\":1,\"identifier\":\"P1\",\"requiredApproval\":false,"
                + "\"benefits\":[\"Free home collection\",\"10% off tests\"],\"termsAndConsitions\":[\"One per family\"],"
                + "\"discountsList\":[]}]");
        ShadowLooper.idleMainLooper();
        Fragment privilege = top();
        assertEquals(View.VISIBLE, privilege.requireView().findViewById(R.id.constraint_layout_parent).getVisibility());
        // The two benefits are joined with a newline, one per line.
        assertEquals("Free home collection\n10% off tests", text(privilege, R.id.textview_privilege_card_benefits_list));
        assertEquals("One per family", text(privilege, R.id.textview_privilege_card_terms_conditions));
        assertTrue(text(privilege, R.id.textview_privilege_card_price), text(privilege, R.id.textview_privilege_card_price).contains("499"));
        assertTrue("price shows", DashboardScreens.onScreen(privilege.requireView().findViewById(R.id.textview_privilege_card_price)));
        assertTrue("Buy now shows", DashboardScreens.onScreen(privilege.requireView().findViewById(R.id.button_buy_now)));
        assertEquals("Buy now", text(privilege, R.id.button_buy_now));
        // As a guest, Buy now opens the login dialog instead of buying the card.
        privilege.requireView().findViewById(R.id.button_buy_now).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(top()), top() instanceof com.dranetor.consumer.defaultprofile.LoginDialogFragment);
    }
}
