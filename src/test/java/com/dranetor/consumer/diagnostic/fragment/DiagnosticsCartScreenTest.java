/*
 * Drives the diagnostic cart inside a real dashboard activity. The cart holds one centre's test
 * and continues to the slot sheet, which survives recreation, starts at its family step and then
 * moves on to the centre's slot list. The test also covers the warning shown when a test has no
 * home collection, and a category list whose cart bar opens the cart. Network requests wait in the
 * queue from the setup until a test answers or cancels them, so each step can inspect what was
 * asked.
 */
package com.dranetor.consumer.diagnostic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.util.AppPreferences;
import com.google.gson.Gson;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The cart of chosen tests continues to the slot sheet, whose slot step shows the centre's slot picker. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsCartScreenTest {
    /**
     * The dashboard under test; replaced whenever a test recreates it, so later lookups must use
     * the new value.
     */
    private DashboardActivity activity;
    /**
     * Queue whose requests stay pending until answered, letting tests read their URLs and bodies.
     */
    private RequestQueue queue;

    @Before
    public void logIn() throws Exception {
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("101");
        // The family saved at login, as the account info request stores it.
        AppPreferences.getInstance().setDashboardData(new Gson().fromJson(
                "[{\"profileId\":\"101\",\"fName\":\"Asha\",\"relationShip\":0}]",
                new com.google.gson.reflect.TypeToken<java.util.List<com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse>>() {}.getType()));
        activity = DashboardScreens.openDashboard();
        // The cart singleton is emptied after the dashboard opens, so no test inherits picks from
        // another.
        com.dranetor.consumer.cache.CartManager2.getInstance().clear();
    }

    /**
     * Puts a cart for a single centre (pocId 5) holding one test on screen; homeCollections is
     * written straight into that test's JSON, so 1 and 0 pick the two continue paths.
     */
    private Fragment openCart(int homeCollections) {
        WellBeingServiceResponse centre = new Gson().fromJson("{\"pocId\":5,\"pocName\":\"Central Lab\",\"serviceList\":["
                + "{\"serviceId\":1201,\"serviceName\":\"Lipid profile\",\"homeCollections\":" + homeCollections + "}]}",
                WellBeingServiceResponse.class);
        DashboardScreens.container(activity).replaceScreen(R.id.rlayout_container,
                DiagnosticsCartFragment.Companion.create(true, false, 0, null, null, centre));
        Fragment cart = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(cart), cart instanceof DiagnosticsCartFragment);
        return cart;
    }

    @Test
    public void continueOpensSlotSheetThenCentreSlots() {
        Fragment cart = openCart(1);
        // One test in the centre's service list gives one row in the selected-tests list.
        assertEquals(1, ((RecyclerView) cart.requireView().findViewById(R.id.recyclerView_selected_tests)).getAdapter().getItemCount());
        Button proceed = cart.requireView().findViewById(R.id.button_select_slots);
        assertTrue(proceed.isEnabled());
        // Only the start of the label is checked, so the button text may carry more after the
        // continue label.
        assertTrue(proceed.getText().toString(), proceed.getText().toString().startsWith(cart.getString(R.string.lbl_continue)));
        proceed.performClick();

        // Recreated by the system (a rotation): the slot sheet keeps its centre.
        activity = DashboardScreens.recreateDashboard();
        Fragment sheet = DashboardScreens.screen(activity);
        // After recreation the screen must still be the slot sheet, and its address label must
        // still hold the centre's name from the cart.
        assertTrue(String.valueOf(sheet), sheet instanceof DiagnosticSlotSheet);
        assertEquals("Central Lab", ((TextView) sheet.requireView().findViewById(R.id.textView_label_address)).getText().toString());
        // The sheet's first step shows the family picker in the slots frame.
        assertTrue(sheet.getChildFragmentManager().findFragmentById(R.id.flayout_slots) instanceof com.dranetor.consumer.app.ui.FamilyFragment);

        // Continuing from the family step swaps the slots frame for the slot list, which asks for
        // the centre's walk-in slots with the same pocId as the cart's centre.
        sheet.requireView().findViewById(R.id.button_continue).performClick();
        ShadowLooper.idleMainLooper();
        Fragment slots = sheet.getChildFragmentManager().findFragmentById(R.id.flayout_slots);
        assertEquals(SlotDetailsFragment.class, slots.getClass());
        assertTrue(DashboardScreens.pending(queue, "WalkinDiagnosticSlotsRequest").getUrl().contains("pocId=5"));
        // Confirming without a slot keeps the sheet open.
        sheet.requireView().findViewById(R.id.button_continue).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(DashboardScreens.screen(activity) instanceof DiagnosticSlotSheet);
    }

    /** A test with no home collection warns first; Yes still opens slot booking. */
    @Test
    public void testWithoutHomeCollectionWarnsBeforeSlots() {
        // homeCollections 0 makes the continue click open a dialog instead of moving straight on.
        Fragment cart = openCart(0);
        cart.requireView().findViewById(R.id.button_select_slots).performClick();
        ShadowLooper.idleMainLooper();
        // While the warning is up the cart stays the current screen.
        assertTrue(DashboardScreens.screen(activity) instanceof DiagnosticsCartFragment);
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shown), shown instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(DashboardScreens.screen(activity) instanceof DiagnosticSlotSheet);
    }

    /** Drawer 1 (tests by category): the cart bar opens the cart with the picked test. */
    @Test
    public void categoryCartBarOpensCartWithPickedTest() throws Exception {
        // Drops the dashboard's own start-up loads, so the pending lookups below find only
        // requests made by the category screen.
        queue.cancelAll(r -> true);
        Fragment tests = DashboardScreens.openDrawerItem(activity, 1);
        assertTrue(String.valueOf(tests), tests instanceof TestListByCategoryFragment);
        String test = "{\"serviceId\":1201,\"serviceName\":\"Lipid profile\",\"homeCollections\":1,\"netPrice\":400}";
        Request<?> first = DashboardScreens.pending(queue, "TestsByBodyRequest");
        // The body of the first test-list request is kept so it can be compared with the one made
        // after recreation.
        String filter = new String(first.getBody());
        // Recreated by the system (a rotation): the same category's tests are asked for again.
        activity = DashboardScreens.recreateDashboard();
        tests = DashboardScreens.screen(activity);
        assertTrue(String.valueOf(tests), tests instanceof TestListByCategoryFragment);
        // The old request is cancelled first, so the next pending lookup returns the request made
        // by the recreated screen.
        first.cancel();
        Request<?> again = DashboardScreens.pending(queue, "TestsByBodyRequest");
        assertEquals(filter, new String(again.getBody()));
        DashboardScreens.answer(again, "[" + test + "]");
        RecyclerView list = tests.requireView().findViewById(R.id.recyclerView_diagnostics_list);
        // The list must be measured and laid out before it has view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_view_add).performClick();
        Fragment bar = tests.getChildFragmentManager().findFragmentById(R.id.framelayout_container);
        bar.requireView().findViewById(R.id.imageview_cart).performClick();
        Fragment cart = DashboardScreens.screen(activity);
        // The cart bar opens DiagnosticCartFragment, a different class from the
        // DiagnosticsCartFragment used above.
        assertTrue(String.valueOf(cart), cart instanceof DiagnosticCartFragment);
        // The cart loads its tests again, and its request body names the picked serviceId 1201.
        Request<?> selected = DashboardScreens.pending(queue, "TestsByBodyRequest");
        assertTrue(new String(selected.getBody()), new String(selected.getBody()).contains("1201"));
        DashboardScreens.answer(selected, "[" + test + "]");
        assertEquals(1, ((RecyclerView) cart.requireView().findViewById(R.id.recyclerView_selected_tests)).getAdapter().getItemCount());
    }

    /**
     * Measures and lays out the list at an exact 1080 by 2000 pixels, enough height for its first
     * rows to get view holders.
     */
    private static void layout(RecyclerView list) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
    }
}
