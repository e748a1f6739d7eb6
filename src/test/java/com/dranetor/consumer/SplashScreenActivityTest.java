/*
 * Each test builds the splash activity, answers its pending version-check request by hand and
 * follows where the app goes. An up-to-date answer and a failed check both start the dashboard,
 * while a forced update shows a dialog whose exit ends the splash. The dashboard tests then build
 * that activity from the started intent and work its bottom navigation. Requests stay queued
 * because holdRequests runs before each test, and pendingVersionCheck fetches the one to answer.
 */
package com.dranetor.consumer;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.DashboardContainerFragment;
import com.dranetor.consumer.dashboard.DashboardFragment;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.defaultprofile.LoginDialogFragment;
import com.dranetor.consumer.request2.VersionCheckRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vijayadiagnostic.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The splash screen's version check (account/checkupdate), where each answer leads, and the dashboard's Call tab. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    /**
     * The queue returned by DashboardScreens.holdRequests; the tests look inside it but never
     * start it.
     */
    private RequestQueue queue;

    @Before
    public void holdRequests() throws Exception {
        // An unstarted queue keeps requests pending, so nothing goes out and the test answers them.
        queue = DashboardScreens.holdRequests();
    }

    private VersionCheckRequest pendingVersionCheck() {
        List<VersionCheckRequest> found = new ArrayList<>();
        // cancelAll with a filter that always returns false visits every queued request without
        // cancelling any, so this is only a scan.
        queue.cancelAll(request -> {
            // The match is on the error listener, and that VersionCheckRequest is also what takes
            // the answer through onResponse or onErrorResponse.
            if (request.getErrorListener() instanceof VersionCheckRequest) {
                found.add((VersionCheckRequest) request.getErrorListener());
            }
            return false;
        });
        // Exactly one check must be queued, so a repeated or missing check fails here rather than
        // later.
        assertEquals("one version check is sent", 1, found.size());
        return found.get(0);
    }

    private static Intent awaitStarted(SplashScreenActivity activity) throws InterruptedException {
        // Waits up to 6 seconds of real time and returns null if nothing starts, which the
        // callers' assertNotNull then reports.
        long end = System.currentTimeMillis() + 6_000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            // Each pass advances the looper clock by 100 ms, which lets the splash's delayed start
            // run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = Shadows.shadowOf(activity).getNextStartedActivity();
            Thread.sleep(50);
        }
        return next;
    }

    @Test
    public void upToDateOpensDashboardWhoseCallTabDials() throws Exception {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Version 42 with updateType 0 is answered as no update needed, leading on to the
        // dashboard.
        pendingVersionCheck().onResponse("{\"appVersionCode\":42,\"updateType\":0,\"walletEnabled\":true}");
        Intent next = awaitStarted(activity);
        assertNotNull("dashboard opened after the delay", next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // The extra tells the dashboard it was opened at start-up, and the splash finishes so it
        // does not stay in the back stack.
        assertTrue(next.getBooleanExtra("INTENT_KEY_OPENNING_APP", false));
        assertTrue(activity.isFinishing());

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes each intent it returns, so looping until null empties the
        // queue and the Call tab's intent is the next one read.
        while (Shadows.shadowOf(dashboard).getNextStartedActivity() != null) {
            // drop anything the dashboard's start opened
        }
        assertEquals("Health Labs", String.valueOf(((androidx.appcompat.widget.Toolbar) dashboard.findViewById(R.id.toolbar_main)).getTitle()));
        BottomNavigationView bar = DashboardScreens.container(dashboard).requireView().findViewById(R.id.bottom_navigation);
        // Selecting the item runs the tab's listener as a tap would; the Call tab starts a dial
        // intent instead of switching screens.
        bar.setSelectedItemId(R.id.action_call);
        ShadowLooper.idleMainLooper();
        Intent dial = Shadows.shadowOf(dashboard).getNextStartedActivity();
        assertNotNull("the Call tab opens the dialer", dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialer with the number; no call is placed.
        assertEquals("tel:555-0100", dial.getDataString());
    }

    @Test
    public void errorStillOpensDashboard() throws Exception {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // A connection failure takes the same path to the dashboard as an up-to-date answer.
        pendingVersionCheck().onErrorResponse(new NoConnectionError());
        Intent next = awaitStarted(activity);
        assertNotNull("a failed check does not block start-up", next);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forcedUpdateDialogExitFinishes() throws Exception {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // updateType 2 with a higher version code makes the splash show the forced-update dialog
        // instead of moving on.
        pendingVersionCheck().onResponse("{\"appVersionCode\":50,\"updateType\":2,\"appStoreUrl\":\"https://store.example/app\"}");
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("forced update dialog shown", dialog);
        assertTrue(dialog.isShowing());
        // The negative button is identified as the exit button by its label before it is clicked.
        assertEquals(activity.getString(com.vijayadiagnostic.app.R.string.lbl_exit),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("exit finishes the splash", activity.isFinishing());
        // Nothing was started, so no dashboard follows the exit.
        assertNull("no dashboard after exit", Shadows.shadowOf(activity).getNextStartedActivity());
    }

    /**
     * A guest who opens the Reports tab from the started dashboard sees the login screen over it;
     * closing it goes back to the home tab, and Back there closes the app.
     */
    @Test
    public void guestReportsTabAsksLoginAndCloseReturnsHome() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        pendingVersionCheck().onResponse("{\"appVersionCode\":42,\"updateType\":0}");
        // The intent from awaitStarted is reused as built, extras included.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, awaitStarted(splash)).setup().get();
        ShadowLooper.idleMainLooper();
        DashboardContainerFragment container = DashboardScreens.container(dashboard);
        ((BottomNavigationView) container.requireView().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_reports);
        // No idle follows the tab selection, so the login fragment must already be resumed when
        // the call returns.
        Fragment login = DashboardScreens.screen(dashboard);
        // The failure message is the fragment that was found, so a failure shows what was on top
        // instead.
        assertTrue(String.valueOf(login), login instanceof LoginDialogFragment && login.isResumed());

        login.requireView().findViewById(R.id.image_close).performClick();
        // Closing the login brings back the same container instance rather than a new one, with
        // the home fragment in its inner frame.
        assertSame(container, DashboardScreens.screen(dashboard));
        assertTrue(container.getChildFragmentManager().findFragmentById(R.id.framelayout_container) instanceof DashboardFragment);
        // On the home tab, Back finishes the dashboard instead of moving within it.
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }
}
