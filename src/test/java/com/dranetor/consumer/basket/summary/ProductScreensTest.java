/*
 * Drives the dashboard's product screens under Robolectric and answers each network request by
 * hand with JSON. Setup logs a user in, opens the dashboard, cancels the requests sent while it
 * opened and empties the basket, so each test sees only the requests its own taps send. Each test
 * opens a screen, finds the request that screen sent by a URL part or a request name, answers it,
 * and checks the views that follow. The main looper is idled after clicks and answers so that
 * posted work and fragment transactions run before the next assertion.
 */
package com.dranetor.consumer.basket.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.addreminder.AddReminderFragment;
import com.dranetor.consumer.advise.ui.AdviseType1DetailFragment;
import com.dranetor.consumer.cache.CartManager;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.paytm.PaytmGatewayActivity;
import com.dranetor.consumer.request2.VersionCheckRequest;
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
 * On screen: medicine search from add-reminder, a prescription's medicines bought from
 * its order button, the pharmacy purchase and the fitness devices from their links, and the diet
 * basket on to its summary.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {
    /**
     * Shared by setup, the helpers and every test; requests the app sends are searched and
     * answered through it.
     */
    private RequestQueue queue;
    /**
     * Opened in setup; open pushes screens into its container, and the reminder and diet tests
     * read their screens from it.
     */
    private DashboardActivity dashboard;

    @Before
    public void openDashboard() throws Exception {
        // Taken before the dashboard opens, so the requests sent while the dashboard is created
        // can be seen in this queue.
        queue = DashboardScreens.holdRequests();
        // User id p7 matches the profileId in the profile answers below and the id passed to the
        // diet basket.
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("p7");
        dashboard = DashboardScreens.openDashboard();
        // A filter that accepts every request cancels everything sent while opening, so later
        // lookups find only the requests the test's own steps send.
        queue.cancelAll(r -> true);
        // The basket is emptied so items left by an earlier test do not count in this one, such as
        // the quantity of product 21 checked in the diet test.
        CartManager.getInstance().clearBasketItems();
    }

    /**
     * Volley's cancelAll cancels only the requests its filter accepts; this filter always returns
     * false, so it just visits each queued request and collects the uncancelled ones whose URL
     * contains urlPart.
     */
    private void answer(String urlPart, String json) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && request.getUrl().contains(urlPart)) found.add(request);
            return false;
        });
        // Exactly one match is required; with none or with two (say, two autocomplete requests)
        // the test fails and the message lists what is waiting.
        assertEquals(urlPart + " in\n" + DashboardScreens.waiting(queue), 1, found.size());
        DashboardScreens.answer(found.get(0), json);
    }

    /**
     * Adds the fragment to the dashboard's container with the given flags and returns whatever
     * DashboardScreens reports as the current screen, which the tests check by type.
     */
    private Fragment open(BaseFragment fragment) {
        dashboard.addFragment(R.id.rlayout_container, fragment, true, false);
        return DashboardScreens.screen(dashboard);
    }

    /** Add-reminder's medicine field opens medicine search; the picked medicine comes back to the reminder. */
    @Test
    public void medicinePickedInSearchFillsReminder() throws Exception {
        // The reminder starts with a null argument; its own opening requests are cancelled next so
        // the autocomplete lookup finds only the search's request.
        Fragment reminder = open(AddReminderFragment.Companion.newInstance(null));
        queue.cancelAll(r -> true);
        reminder.requireView().findViewById(R.id.search_view_medicines).performClick();
        Fragment search = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(search), search instanceof MedicineSearchFragment);

        // The search field's id comes from the consumer package's R, not the app's R used
        // elsewhere.
        SearchView field = search.requireView().findViewById(com.dranetor.consumer.R.id.hs_search_view);
        // Passing false types the query without submitting it.
        field.setQuery("paracet", false);
        // The search request may go out after a delay, so this polls up to 100 rounds of 20 ms
        // (about two seconds), running the main looper each round, and stops as soon as any
        // request is waiting.
        for (int i = 0; i < 100 && DashboardScreens.waiting(queue).isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One product in the answer gives one visible result row.
        answer("pharmacyautocomplete", "[{\"productId\":3,\"productName\":\"Paracetamol 500\",\"netPrice\":12.5,\"brandName\":\"Acme\"}]");
        RecyclerView results = search.requireView().findViewById(com.dranetor.consumer.R.id.recycler_view_search);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        // Picking row 0 should return to the reminder with the name filled in and the search field
        // hidden.
        DashboardScreens.tapItem(results, 0);

        Fragment back = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(back), back instanceof AddReminderFragment);
        TextView name = back.requireView().findViewById(R.id.text_view_medicine_name);
        assertEquals("Paracetamol 500", name.getText().toString());
        assertEquals(View.GONE, back.requireView().findViewById(R.id.search_view_medicines).getVisibility());
    }

    /**
     * Amoxicillin at 120 with quantity 2 is 240, the amount the order answer below carries.
     */
    private static final String MEDICINE = "{\"productId\":31,\"productName\":\"Amoxicillin 500\",\"grossPrice\":120,\"netPrice\":120,\"quantity\":2}";
    /**
     * Adding Paracetamol 650 at 30 with quantity 1 gives 2 × 120 + 1 × 30 = 270, the total the
     * pricing answer carries.
     */
    private static final String MEDICINES = MEDICINE + ",{\"productId\":32,\"productName\":\"Paracetamol 650\",\"grossPrice\":30,\"netPrice\":30,\"quantity\":1}";

    /** With the pharmacy flags on, the order button's home delivery opens the basket of the answered medicines, then the order and the gateway. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void adviceOrderButtonBuysTheAnsweredMedicines() throws Exception {
        // Answering the version check turns on both prescription pharmacy flags, walk-in and home
        // delivery, before the prescription opens.
        new VersionCheckRequest("58", null).onResponse("{\"updateType\":0,\"prescriptionPharmacyWalkinEnabled\":true,"
                + "\"prescriptionPharmacyHomeDeliveryEnabled\":true}");
        // A second dashboard is launched with these extras, which ask it to open medical advice
        // 601; it still sends its requests to the same held queue.
        Intent push = new Intent(dashboard, DashboardActivity.class).putExtra("INTENT_KEY_MEDICAL_ADVISES", true)
                .putExtra("INTENT_KEY_ADVISE_ID", 601L);
        DashboardActivity advice = Robolectric.buildActivity(DashboardActivity.class, push).setup().get();
        Fragment prescription = DashboardScreens.screen(advice);
        assertTrue(String.valueOf(prescription), prescription instanceof AdviseType1DetailFragment);
        // Advice subtype 1 opens the type-1 detail screen; its pharmacy list carries the two
        // medicines.
        answer("getadvicedetails", "{\"statusCode\":200,\"adviceId\":601,\"adviceSubType\":1,\"status\":1,"
                + "\"pharmacyAdviceList\":[{\"adviceId\":601,\"pharmacyAdviceList\":[" + MEDICINES + "]}]}");
        ShadowLooper.idleMainLooper();
        // The medication part of the prescription is the child fragment in the first child frame.
        Fragment medication = prescription.getChildFragmentManager().findFragmentById(R.id.framelayout_first_child);
        medication.requireView().findViewById(R.id.button_pharmacy_order).performClick();
        ShadowLooper.idleMainLooper();
        // The order button shows its options as a child dialog found by this tag; the home
        // collection text holds the home delivery label.
        Fragment options = medication.getChildFragmentManager().findFragmentByTag("BookOrderOptionDialog");
        TextView delivery = options.requireView().findViewById(R.id.textview_collect_home);
        assertEquals(advice.getString(R.string.lbl_pharmacy_home_delivery), delivery.getText().toString());
        delivery.performClick();
        ShadowLooper.idleMainLooper();

        Fragment basket = DashboardScreens.screen(advice);
        assertTrue(String.valueOf(basket), basket instanceof PharmacyBasketFragment);
        // The profile is answered first, with one address; pending looks requests up by request
        // name rather than URL.
        DashboardScreens.answer(DashboardScreens.pending(queue, "FullProfileRequest"), "{\"statusCode\":200,\"profileId\":\"p7\","
                + "\"fName\":\"Asha\",\"gender\":\"Female\",\"dob\":631152000000,\"contactInfo\":{\"addresses\":[{\"addressId\":4,"
                + "\"address1\":\"12 Lake Road\",\"areaName\":\"Banjara Hills\",\"addressType\":0,\"pinCode\":\"500034\"}]}}");
        Request<?> medicines = DashboardScreens.pending(queue, "MedicinesDetailsRequest");
        // The medicines request body must carry advice id 601, tying the basket to the
        // prescription that opened it.
        assertTrue(new String(medicines.getBody()), new String(medicines.getBody()).contains("\"adviceId\":601"));
        // Both medicines come back, so the basket lists two rows.
        DashboardScreens.answer(medicines, "{\"doctorId\":9,\"pharmacytaxes\":[" + MEDICINES + "]}");
        RecyclerView rows = basket.requireView().findViewById(R.id.recycler_view_products);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Cart item type 3 with both medicines, priced at 270 as worked out for MEDICINES.
        String priced = "{\"statusCode\":200,\"cartItemList\":[{\"statusCode\":200,\"cartItemType\":3,\"pharmacyList\":[" + MEDICINES
                + "],\"payment\":{\"originalAmount\":270,\"finalAmount\":270}}]}";
        // answerAll replies to every pending basket calculation with the same priced answer.
        DashboardScreens.answerAll(queue, "CalculateBasketRequest", priced);
        String total = ((TextView) basket.requireView().findViewById(R.id.textview_package_service_total_amount)).getText().toString();
        assertTrue(total, total.contains("270"));
        // Each of the two rows must be reachable by scrolling.
        for (int i = 0; i < 2; i++) {
            assertTrue("medicine " + i + " shows", DashboardScreens.scrolledToRow(rows, i) != null);
        }

        ((CheckBox) basket.requireView().findViewById(R.id.checkbox_agree)).setChecked(true);
        // The agreement box is ticked first; checkout then opens a confirmation dialog tagged
        // dialog.
        basket.requireView().findViewById(R.id.button_proceed_checkout).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) basket.getChildFragmentManager().findFragmentByTag("dialog");
        confirm.getDialog().findViewById(R.id.button_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // The payment request body must name the first medicine.
        Request<?> order = DashboardScreens.pending(queue, "PaymentProviderRequest");
        assertTrue(new String(order.getBody()), new String(order.getBody()).contains("Amoxicillin 500"));
        // The order answer carries gateway 2 and amount 240.00, which is MEDICINE alone at 2 ×
        // 120.
        DashboardScreens.answer(order, "{\"statusCode\":200,\"orderId\":\"O-9\",\"payUParameters\":{\"paymentGateway\":2,"
                + "\"orderId\":\"O-9\",\"amount\":\"240.00\"},\"cartItemList\":[{\"statusCode\":200,\"orderId\":\"O-9\","
                + "\"cartItemType\":3,\"pharmacyList\":[" + MEDICINE + "]}]}");
        // Started activities are read in order until the gateway activity appears; null means no
        // more were started, and the next assertion fails.
        Intent started = shadowOf(advice).getNextStartedActivity();
        while (started != null && !PaytmGatewayActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(advice).getNextStartedActivity();
        }
        assertTrue("the gateway screen opens", started != null);
        // Pharmacy items added by this flow are cleared; setup empties only the basket items.
        CartManager.getInstance().clearPharmacyItems();
    }

    /** The pharmacy advice link lists no advice and offers to buy; the purchase home lists popular medicines and opens a buying search. */
    @Test
    public void pharmacyLinkOffersThePurchaseAndItsSearch() throws Exception {
        // A view link whose path ends in the pharmacy advice list opens that screen in a newly
        // launched dashboard.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/launch/service/pharmacyadvicelist"));
        DashboardActivity linked = Robolectric.buildActivity(DashboardActivity.class, link).setup().get();
        Fragment list = DashboardScreens.screen(linked);
        assertTrue(String.valueOf(list), list instanceof PharmacyAdviceListFragment);
        // An empty advice list makes the screen show its empty view.
        DashboardScreens.answer(DashboardScreens.pending(queue, "AdviseListRequest"), "[]");
        ViewGroup empty = list.requireView().findViewById(R.id.tEmptyView_pharmacy_advice_list);
        Button buy = null;
        // The buy button is the empty view's last Button child; if there is none, buy stays null
        // and the next line fails the test.
        for (int i = 0; i < empty.getChildCount(); i++) {
            if (empty.getChildAt(i) instanceof Button) buy = (Button) empty.getChildAt(i);
        }
        assertEquals(linked.getString(R.string.lbl_buy_pharmacy), buy.getText().toString());
        buy.performClick();

        Fragment home = DashboardScreens.screen(linked);
        assertTrue(String.valueOf(home), home instanceof PharmacyPurchaseHomeFragment);
        // The second popular entry has only id 32 and a net price of 0; the assertion below needs
        // one row, so that entry must not be shown.
        DashboardScreens.answer(DashboardScreens.pending(queue, "TopSellingPharmacyRequest"),
                "[" + MEDICINE + ",{\"productId\":32,\"netPrice\":0}]");
        assertEquals(View.VISIBLE, home.requireView().findViewById(R.id.layout_popular_medicine).getVisibility());
        RecyclerView popular = home.requireView().findViewById(R.id.recyclerview_popular_medicine);
        assertEquals(1, popular.getAdapter().getItemCount());
        // The purchase home's search field opens the same medicine search the reminder uses.
        home.requireView().findViewById(R.id.search_view_medicines).performClick();
        Fragment search = DashboardScreens.screen(linked);
        assertTrue(String.valueOf(search), search instanceof MedicineSearchFragment);
    }

    /** The fitness devices link loads the device categories and products. */
    @Test
    public void fitnessDevicesLinkListsCategoriesAndProducts() throws Exception {
        // The controller is kept so that the activity can be recreated later in this test.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/launch/service/fitnessdevices"));
        org.robolectric.android.controller.ActivityController<DashboardActivity> controller =
                Robolectric.buildActivity(DashboardActivity.class, link).setup();
        DashboardActivity linked = controller.get();
        Fragment devices = DashboardScreens.screen(linked);
        assertTrue(String.valueOf(devices), devices instanceof FitnessDevicesFragment);
        // Two categories come back; only the second, Scales with id 6, is a leaf.
        DashboardScreens.answer(DashboardScreens.pending(queue, "CategoryListRequest"),
                "[{\"categoryId\":5,\"categoryName\":\"Bands\"},{\"categoryId\":6,\"categoryName\":\"Scales\",\"isLeafNode\":true}]");
        DashboardScreens.answer(DashboardScreens.pending(queue, "TopSellingProductsRequest"),
                "[{\"productId\":21,\"productName\":\"Step band\",\"netPrice\":1500}]");
        View root = devices.requireView();
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.recyclerview_category_type)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.recyclerview_popular_product)).getAdapter().getItemCount());
        // The progress bar is hidden once the products are answered.
        assertEquals(View.GONE, root.findViewById(R.id.progressbar_product).getVisibility());

        // A leaf category searches its products; recreated by the system, the search keeps its title and category.
        DashboardScreens.tapItem(root.findViewById(R.id.recyclerview_category_type), 1);
        // Tapping row 1 picks the Scales leaf, so the product search request must carry id 6.
        assertTrue(new String(DashboardScreens.pending(queue, "ProductAutocompleteRequest").getBody()).contains("\"id\":6"));
        // Everything is cancelled so that after recreation the lookup finds only the request the
        // recreated screen sends.
        queue.cancelAll(r -> true);
        // Recreation stands in for a system restart; the title and the id 6 request must survive
        // it.
        linked = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Scales", String.valueOf(linked.getSupportActionBar().getTitle()));
        assertTrue(new String(DashboardScreens.pending(queue, "ProductAutocompleteRequest").getBody()).contains("\"id\":6"));
        // The first back leaves the category search; the screen it returns to is kept for the
        // check below.
        linked.onBackPressed();
        ShadowLooper.idleMainLooper();
        devices = DashboardScreens.screen(linked);

        // Back from the screen that the link opened leaves it without a crash.
        linked.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Passes if the activity is finishing or a different screen is now on top.
        assertTrue(linked.isFinishing() || DashboardScreens.screen(linked) != devices);
    }

    /** The diet basket loads the delivery address and the advised products, then checks out to the summary, which lists them. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void dietBasketShowsProductsAndOpensSummary() throws Exception {
        // The diet basket is created for user p7 and the id 55.
        Fragment basket = open(DietBasketFragment.Companion.create("p7", 55L));
        // With one address answered, the delivery address text becomes visible.
        DashboardScreens.answer(DashboardScreens.pending(queue, "AddressListRequest"),
                "[{\"addressId\":4,\"address1\":\"12 Lake Road\",\"areaName\":\"Banjara Hills\",\"addressType\":0,\"pinCode\":\"500034\"}]");
        assertEquals(View.VISIBLE, basket.requireView().findViewById(R.id.textview_delivery_address).getVisibility());
        // One meal group holding Oats gives the pager one page and puts product 21 in the cart
        // with quantity 1.
        DashboardScreens.answer(DashboardScreens.pending(queue, "DietBasketRequest"),
                "{\"Breakfast\":[{\"productId\":21,\"productName\":\"Oats\",\"netPrice\":150}]}");

        ViewPager pager = basket.requireView().findViewById(R.id.view_pager_diet_basket);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, CartManager.getInstance().getBasketItemQuantity(21L));

        // Oats replaced by a product picked from the alternatives: the cart holds the picked one instead.
        CartItemsFragment page = null;
        // The page fragment is found among the basket's children; if there are several, the last
        // one found is used.
        for (Fragment child : basket.getChildFragmentManager().getFragments()) {
            if (child instanceof CartItemsFragment) page = (CartItemsFragment) child;
        }
        RecyclerView advised = page.requireView().findViewById(R.id.recycyle_view_products);
        // The list is laid out 2000 pixels tall so that row 0 has a view holder to click.
        DashboardScreens.layOut(advised, 2000);
        advised.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textview_replace_product).performClick();
        Fragment picker = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(picker), picker instanceof ProductListFragment);
        // The alternatives list holds only Muesli (id 22); tapping it replaces Oats.
        DashboardScreens.answer(DashboardScreens.pending(queue, "OtherProductsRequest"),
                "[{\"productId\":22,\"productName\":\"Muesli\",\"netPrice\":180}]");
        DashboardScreens.tapItem(picker.requireView().findViewById(R.id.recycyle_view_products), 0);

        basket.requireView().findViewById(R.id.button_proceed_to_checkout).performClick();
        Fragment summary = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(summary), summary instanceof BasketSummaryFragment);
        // The profile answer supplies the name Asha and one address.
        DashboardScreens.answer(DashboardScreens.pending(queue, "FullProfileRequest"), "{\"statusCode\":200,\"profileId\":\"p7\","
                + "\"fName\":\"Asha\",\"contactInfo\":{\"addresses\":[{\"addressId\":4,\"address1\":\"12 Lake Road\",\"pinCode\":\"500034\"}]}}");
        // The patient's profile shows above the products.
        assertEquals(View.VISIBLE, summary.requireView().findViewById(R.id.layout_profile_info).getVisibility());
        assertEquals("Asha", ((TextView) summary.requireView().findViewById(R.id.textview_name)).getText().toString());
        Request<?> listed = DashboardScreens.pending(queue, "ProductListByBodyRequest");
        // The product list request body is just [22], so the cart now holds Muesli and no longer
        // Oats.
        assertEquals("[22]", new String(listed.getBody()));
        DashboardScreens.answer(listed, "[{\"productId\":22,\"productName\":\"Muesli\",\"netPrice\":180}]");
        RecyclerView products = summary.requireView().findViewById(R.id.recycler_view_pharmacy);
        assertEquals(1, products.getAdapter().getItemCount());
        assertTrue("product list shows", DashboardScreens.onScreen(products));
        assertTrue("product row shows", DashboardScreens.onScreen(products.getChildAt(0)));

        // Change address: the picked address is used; confirming it again, now the one in use, only closes the picker.
        String addresses = "[{\"addressId\":4,\"address1\":\"12 Lake Road\",\"areaName\":\"Banjara Hills\",\"addressType\":0,\"pinCode\":\"500034\"}]";
        // Change address opens a sheet in the parent fragment manager under this tag, which then
        // loads its address list.
        summary.requireView().findViewById(R.id.textview_change_address).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) summary.getParentFragmentManager().findFragmentByTag("open delivery address");
        DashboardScreens.answer(DashboardScreens.pending(queue, "AddressListRequest"), addresses);
        // The first address is picked and then confirmed.
        DashboardScreens.tapItem(sheet.requireView().findViewById(R.id.recylerview_address_list), 0);
        sheet.requireView().findViewById(R.id.textViewConfirmLocation).performClick();
        ShadowLooper.idleMainLooper();
        queue.cancelAll(r -> true); // the products reload for the picked address
        // The second time no address is tapped, so confirming keeps the address already in use.
        summary.requireView().findViewById(R.id.textview_change_address).performClick();
        ShadowLooper.idleMainLooper();
        sheet = (DialogFragment) summary.getParentFragmentManager().findFragmentByTag("open delivery address");
        DashboardScreens.answer(DashboardScreens.pending(queue, "AddressListRequest"), addresses);
        sheet.requireView().findViewById(R.id.textViewConfirmLocation).performClick();
        ShadowLooper.idleMainLooper();
        // The summary must still be the top screen after that second confirm.
        assertTrue(String.valueOf(DashboardScreens.screen(dashboard)), DashboardScreens.screen(dashboard) == summary);
        // Basket items from this flow are cleared before the next test.
        CartManager.getInstance().clearBasketItems();
    }
}
