/*
 * Checks two drawer and history actions that leave the dashboard: inviting friends, which shares a
 * store link carrying the user's id as a referrer, and opening the blog and the app review. Each
 * test drains the activities started while the dashboard opens, so that the next started activity
 * is the one the action caused. Referral info is set on the application before the dashboard
 * opens. Requests are held but never answered, so no network replies affect these flows.
 */
package com.dranetor.consumer.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.app.ui.ProfileHistoryFragment;
import com.dranetor.consumer.app.ui.WebViewFragment;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.model.ReferralInfo;
import com.dranetor.consumer.util.AppPreferences;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Invite friends from My history shares the referral link; drawer 12 opens the blog in the web view. */
@RunWith(RobolectricTestRunner.class)
public class ReferralLinkUtilsTest {

    @Test
    public void inviteSharesReferralLinkAndDrawerOpensBlog() throws Exception {
        DashboardScreens.holdRequests();
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setUserId("101");
        // Referral info must be set before the dashboard opens so that the invite action can read
        // it.
        HSApplication.getInstance().setReferralInfo(new ReferralInfo(null, null, null, null, "https://ref.example/invite/",
                "https://ref.example", "555", null, "com.example.ios", null));
        DashboardActivity activity = DashboardScreens.openDashboard();
        // Each call pops one started intent, so the empty loop runs until none is left.
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // drop anything the start itself opened
        }

        Fragment container = DashboardScreens.container(activity);
        ((BottomNavigationView) container.requireView().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_my_history);
        ShadowLooper.idleMainLooper();
        ProfileHistoryFragment history = (ProfileHistoryFragment) container.getChildFragmentManager().findFragmentById(R.id.framelayout_container);
        RecyclerView settings = history.requireView().findViewById(R.id.recycler_settings);
        DashboardScreens.tapItem(settings, 2);   // settings.json id 2: invite friends

        Intent chooser = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull("share sheet opened", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT. Its text holds the link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String link = share.getStringExtra(Intent.EXTRA_TEXT);
        // The referrer is percent-encoded: %26 is & and %3D is =, so it decodes to
        // health&referredBy=101, which carries the logged-in user id set above.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName()
                + "&referrer=health%26referredBy%3D101", link);

        // Drawer item 12 should open WebViewFragment and load an https address that ends in /blog.
        Fragment blog = DashboardScreens.openDrawerItem(activity, 12);
        assertTrue(String.valueOf(blog), blog instanceof WebViewFragment);
        WebView web = blog.requireView().findViewById(R.id.webview);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url != null && url.startsWith("https://") && url.endsWith("/blog"));
    }

    /** Drawer 10 (review the app): when the in-app review flow cannot be had, the store listing opens instead. */
    @Test
    public void rateWithoutReviewFlowOpensStoreListing() throws Exception {
        // No user is logged in here. Only the drawer action and the started activity are checked.
        DashboardScreens.holdRequests();
        DashboardActivity activity = DashboardScreens.openDashboard();
        while (Shadows.shadowOf(activity.getApplication()).getNextStartedActivity() != null) {
            // drop anything the start itself opened
        }
        // The current screen is kept so the last check can show that the drawer action replaced
        // nothing.
        Fragment before = DashboardScreens.screen(activity);
        DashboardScreens.openDrawerItem(activity, 10);
        Intent store = null;
        // The fallback is awaited by polling: up to 50 rounds of idling the looper, then sleeping
        // 100 ms if nothing started, which is about 5 seconds in all.
        for (int i = 0; i < 50 && store == null; i++) {
            ShadowLooper.idleMainLooper();
            store = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
            if (store == null) Thread.sleep(100);
        }
        assertNotNull("store listing opened", store);
        // The opened intent's data must point at this app's store details page, built from the
        // package name.
        assertTrue(store.getDataString(), store.getDataString().contains("details?id=" + activity.getPackageName()));
        assertEquals("no screen replaces the drawer", before, DashboardScreens.screen(activity));
    }
}
