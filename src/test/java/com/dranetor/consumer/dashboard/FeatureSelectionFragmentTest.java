/*
 * Opens the dashboard activity with the set-up-interests extra, for a logged-in user with a saved
 * pin code, and checks the feature selection screen it shows in the main container. The features
 * load through a held HomeItemsRequest, and a tapped feature is sent back ticked in
 * SaveHomeRequest. A failed load shows a retry view that asks again.
 */
package com.dranetor.consumer.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The set-up-interests intent opens FeatureSelectionFragment; the ticked features are saved. */
@RunWith(RobolectricTestRunner.class)
public class FeatureSelectionFragmentTest {
    /**
     * Held secondary queue, installed fresh before each test.
     */
    private RequestQueue queue;
    private DashboardActivity activity;

    @Before
    public void openFromIntent() throws Exception {
        // The queue is held before the activity is built, so the screen's first request waits
        // here.
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("101");
        Address address = new Address();
        address.pinCode = "500001";
        FilterPreference filter = new FilterPreference();
        filter.address = address;
        AppPreferences.getInstance().setDoctorFilter(filter);
        // The extra makes the activity show the feature selection screen in its main container.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DashboardActivity.class)
                .putExtra("INTENT_KEY_SETUP_INTERESTS", true);
        activity = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsFeaturesByCategoryAndSavesTheTickedOnes() throws Exception {
        FeatureSelectionFragment screen = (FeatureSelectionFragment) DashboardScreens.screen(activity);
        Request<?> items = DashboardScreens.pending(queue, "HomeItemsRequest");
        // The item request must carry both the user id and the saved pin code.
        assertTrue(items.getUrl(), items.getUrl().contains("profileId=101") && items.getUrl().contains("pinCode=500001"));
        DashboardScreens.answer(items, "[{\"id\":11,\"header\":\"Diet\",\"categoryName\":\"Wellness\",\"checked\":false},"
                + "{\"id\":12,\"header\":\"Steps\",\"categoryName\":\"Wellness\",\"checked\":true}]");
        View root = screen.requireView();
        RecyclerView list = root.findViewById(R.id.recyclerview_feature_suggestion);
        // Both features share one category name, so the list holds one header row followed by the
        // two feature rows.
        assertEquals("one header and two features", 3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.button_submit_features).getVisibility());

        // Position 1 is the first feature after the header, id 11, which the reply sent unticked.
        DashboardScreens.tapItem(list, 1);
        root.findViewById(R.id.button_submit_features).performClick();
        ShadowLooper.idleMainLooper();
        Request<?> save = DashboardScreens.pending(queue, "SaveHomeRequest");
        String body = new String(save.getBody());
        // Either key order passes, but "checked":true and id 11 must sit inside the same pair of
        // braces.
        assertTrue(body, body.matches(".*\\{[^}]*\"checked\":true[^}]*\"id\":11.*|.*\\{[^}]*\"id\":11[^}]*\"checked\":true.*"));
        DashboardScreens.answer(save, "{\"statusCode\":200,\"statusMessage\":\"Saved\"}");
        // Null means no toast was shown at all during this test.
        assertNull("no error toast", org.robolectric.shadows.ShadowToast.getLatestToast());
        assertFalse("closes after saving", screen.isAdded());
    }

    /** A failed load shows the retry view; retry asks again. */
    @Test
    public void failedLoadOffersRetry() {
        FeatureSelectionFragment screen = (FeatureSelectionFragment) DashboardScreens.screen(activity);
        // fail cancels the request and reports the error, which brings up the retry view.
        DashboardScreens.fail(DashboardScreens.pending(queue, "HomeItemsRequest"), new VolleyError("offline"));
        View retry = screen.requireView().findViewById(R.id.temptyview_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        ((android.view.ViewGroup) retry).getChildAt(2).performClick();
        // Idling lets the retry send its new request.
        ShadowLooper.idleMainLooper();
        // pending requires a single new HomeItemsRequest; the failed one was cancelled and no
        // longer counts.
        DashboardScreens.pending(queue, "HomeItemsRequest");
        assertEquals(View.GONE, retry.getVisibility());
    }
}
