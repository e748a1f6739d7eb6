package com.dranetor.consumer.basket.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.addreminder.AddReminderFragment;
import com.dranetor.consumer.cache.CartManager;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Jobs 24 and 25 on screen: medicine search from add-reminder, and the diet basket on to its summary. */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {
    private RequestQueue queue;
    private DashboardActivity dashboard;

    @Before
    public void openDashboard() throws Exception {
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("p7");
        dashboard = DashboardScreens.openDashboard();
        queue.cancelAll(r -> true);
        CartManager.getInstance().clearBasketItems();
    }

    private void answer(String urlPart, String json) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && request.getUrl().contains(urlPart)) found.add(request);
            return false;
        });
        assertEquals(urlPart + " in\n" + DashboardScreens.waiting(queue), 1, found.size());
        DashboardScreens.answer(found.get(0), json);
    }

    private Fragment open(BaseFragment fragment) {
        dashboard.addFragment(R.id.rlayout_container, fragment, true, false);
        return DashboardScreens.screen(dashboard);
    }

    /** Job 24: add-reminder's medicine field opens medicine search; the picked medicine comes back to the reminder. */
    @Test
    public void medicinePickedInSearchFillsReminder() throws Exception {
        Fragment reminder = open(AddReminderFragment.Companion.newInstance(null));
        queue.cancelAll(r -> true);
        reminder.requireView().findViewById(R.id.search_view_medicines).performClick();
        Fragment search = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(search), search instanceof MedicineSearchFragment);

        SearchView field = search.requireView().findViewById(com.dranetor.consumer.R.id.hs_search_view);
        field.setQuery("paracet", false);
        for (int i = 0; i < 100 && DashboardScreens.waiting(queue).isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        answer("pharmacyautocomplete", "[{\"productId\":3,\"productName\":\"Paracetamol 500\",\"netPrice\":12.5,\"brandName\":\"Acme\"}]");
        RecyclerView results = search.requireView().findViewById(com.dranetor.consumer.R.id.recycler_view_search);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        DashboardScreens.tapItem(results, 0);

        Fragment back = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(back), back instanceof AddReminderFragment);
        TextView name = back.requireView().findViewById(R.id.text_view_medicine_name);
        assertEquals("Paracetamol 500", name.getText().toString());
        assertEquals(View.GONE, back.requireView().findViewById(R.id.search_view_medicines).getVisibility());
    }

    /** Job 25: the diet basket loads the delivery address and the advised products, then checks out to the summary, which lists them. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void dietBasketShowsProductsAndOpensSummary() throws Exception {
        Fragment basket = open(DietBasketFragment.Companion.create("p7", 55L));
        DashboardScreens.answer(DashboardScreens.pending(queue, "AddressListRequest"),
                "[{\"addressId\":4,\"address1\":\"12 Lake Road\",\"areaName\":\"Banjara Hills\",\"addressType\":0,\"pinCode\":\"500034\"}]");
        assertEquals(View.VISIBLE, basket.requireView().findViewById(R.id.textview_delivery_address).getVisibility());
        DashboardScreens.answer(DashboardScreens.pending(queue, "DietBasketRequest"),
                "{\"Breakfast\":[{\"productId\":21,\"productName\":\"Oats\",\"netPrice\":150}]}");

        ViewPager pager = basket.requireView().findViewById(R.id.view_pager_diet_basket);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, CartManager.getInstance().getBasketItemQuantity(21L));

        basket.requireView().findViewById(R.id.button_proceed_to_checkout).performClick();
        Fragment summary = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(summary), summary instanceof BasketSummaryFragment);
        DashboardScreens.answer(DashboardScreens.pending(queue, "FullProfileRequest"), "{\"statusCode\":200,\"profileId\":\"p7\","
                + "\"fName\":\"Asha\",\"contactInfo\":{\"addresses\":[{\"addressId\":4,\"address1\":\"12 Lake Road\",\"pinCode\":\"500034\"}]}}");
        DashboardScreens.answer(DashboardScreens.pending(queue, "ProductListByBodyRequest"),
                "[{\"productId\":21,\"productName\":\"Oats\",\"netPrice\":150}]");
        RecyclerView products = summary.requireView().findViewById(R.id.recycler_view_pharmacy);
        assertEquals(1, products.getAdapter().getItemCount());
        assertTrue("product list shows", DashboardScreens.onScreen(products));
        assertTrue("product row shows", DashboardScreens.onScreen(products.getChildAt(0)));
        CartManager.getInstance().clearBasketItems();
    }
}
