/*
 * Puts one CheckupAdapter row into a real RecyclerView inside a Robolectric activity, then taps
 * its add-to-cart button twice. Each tap should add or remove service 1201 in the CartManager2
 * singleton, switch the label between "Add to cart" and "Remove", and fire exactly one listener
 * callback. The row's button is looked up again after every tap, because a rebind can put the row
 * in a different view.
 */
package com.dranetor.consumer.category.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.cache.CartManager2;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The checkup list's add/remove button toggles the test in the shared cart. */
@RunWith(RobolectricTestRunner.class)
public class CheckupAdapterCartTest {
    @Test
    public void addToCartButtonTogglesCartMembership() {
        // setup() takes the activity through its lifecycle so that views set as its content can be
        // attached and measured.
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        FrameLayout root = new FrameLayout(activity);
        // A fixed 1080x1920 size gives the list room to create the single row when layout() runs.
        root.addView(list, new FrameLayout.LayoutParams(1080, 1920));
        activity.setContentView(root);

        CartManager2 cart = CartManager2.getInstance();
        // CartManager2 is a shared singleton, so clearing it first stops items left by other tests
        // from changing the contains and size checks.
        cart.clear();
        CategoryItemResponse item = new Gson().fromJson("{\"serviceId\":1201,\"serviceName\":\"Lipid profile\"}",
                CategoryItemResponse.class);
        List<String> events = new ArrayList<>();
        CheckupAdapter adapter = new CheckupAdapter();
        // Records callbacks in order, so the final check can prove that details never fired and
        // that each click produced exactly one add or remove.
        adapter.setListener(new CheckupActionListener() {
            @Override public void onDetailsClicked(CategoryItemResponse r) { events.add("details"); }
            @Override public void onItemAdded(CategoryItemResponse r) { events.add("added " + r.getServiceId()); }
            @Override public void onItemRemoved(CategoryItemResponse r) { events.add("removed " + r.getServiceId()); }
        });
        // The list holds a single item, so its row is always child 0 below.
        adapter.setCategories(Collections.singletonList(item));
        list.setAdapter(adapter);
        // Without this layout pass the list has no children, and getChildAt(0) would return null.
        layout(list);

        Button button = list.getChildAt(0).findViewById(com.dranetor.consumer.R.id.button_add_to_cart);
        assertEquals("Add to cart", button.getText().toString());

        // The first click adds the item, so the cart then holds exactly this one service.
        button.performClick();
        layout(list);
        assertTrue(cart.contains(1201L));
        assertEquals(1, cart.getSize());
        // Fetched again instead of reusing the old reference, so the label checked is the one on
        // the row as it is now shown.
        button = list.getChildAt(0).findViewById(com.dranetor.consumer.R.id.button_add_to_cart);
        assertEquals("Remove", button.getText().toString());

        // The second click removes the item, leaving the cart empty and the label back at "Add to
        // cart".
        button.performClick();
        layout(list);
        assertFalse(cart.contains(1201L));
        assertFalse(cart.isNotEmpty());
        button = list.getChildAt(0).findViewById(com.dranetor.consumer.R.id.button_add_to_cart);
        assertEquals("Add to cart", button.getText().toString());
        assertEquals(java.util.Arrays.asList("added 1201", "removed 1201"), events);
    }

    /**
     * Idles the main looper to run any posted adapter updates, measures and lays out the list at
     * exact screen size so its rows are (re)bound, then idles again for work posted during layout.
     */
    private static void layout(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }
}
