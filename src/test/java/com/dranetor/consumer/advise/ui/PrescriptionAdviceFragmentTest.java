/*
 * Checks the prescription dose screen under Robolectric in two ways. The first test puts
 * PrescriptionAdviceFragment in a bare host activity and hands it parsed advice details through
 * onSuccess. It then checks the day-count label, the day list, and the dose list before and after
 * selectDay. The second test goes from dashboard history through the advice list and prescription
 * detail to the dose screen, answering each held request found by URL fragment. It ends by
 * checking that declining the discontinue confirmation leaves that screen in place. The main
 * looper is idled after each step so posted fragment and view work runs before the assertions.
 */
package com.dranetor.consumer.advise.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.util.AppPreferences;
import com.google.gson.Gson;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Tick doses day by day: the prescription screen, given the advice details its repository
 * delivers, lists the days and shows each chosen day's doses.
 */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionAdviceFragmentTest {

    /** A plain screen host: the app's activity layout with its container, without the log-in screen. */
    public static class Host extends BaseActivity {
        /**
         * The theme is set before super.onCreate because Android reads the theme when the window
         * is created. activity_account supplies the rlayout_container view that the test's
         * fragment transaction replaces.
         */
        @Override
        protected void onCreate(Bundle bundle) {
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(bundle);
            setContentView(R.layout.activity_account);
        }
    }

    /**
     * Builds one JSON dose-time entry with the given id and timestamp, holding a single pharmacy
     * item with one dose. The test's dose counts for a day therefore follow the number of these
     * entries in that day's times array.
     */
    private static String dose(int id, long time) {
        return "{\"id\":" + id + ",\"sessionType\":0,\"timestamp\":" + time + ",\"followupResponse\":1,"
                + "\"originalAdvice\":{\"pharmacyList\":[{\"productName\":\"crocin\",\"medicineStrength\":\"500mg\","
                + "\"doses\":[{\"consumeTime\":0,\"doseQuantity\":1.0,\"shouldConsume\":true}]}]}}";
    }

    @Test
    public void daysAreListedAndEachDayShowsItsOwnDoses() {
        // A known user (so no log-in screen is added) whose session flag is off, so the screen does not
        // fetch the advice itself; the details are handed to it below as its repository would.
        AppPreferences.getInstance().setUserId("11");
        // setup() takes the activity through create, start and resume, so its layout and container
        // exist before the transaction.
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        // 7001 matches the adviceId in the details JSON handed in below.
        PrescriptionAdviceFragment fragment = PrescriptionAdviceFragment.FACTORY.newInstance(7001L);
        // commitNow runs the transaction at once, so the fragment's view exists before onSuccess
        // touches it; the idle then flushes any work posted during creation.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.rlayout_container, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // day2 is 86,400,000 ms (24 hours) after day1. The second dose of day1 is 3,600,000 ms
        // (one hour) later and stays under the first day entry.
        long day1 = 1_700_000_000_000L;
        long day2 = day1 + 86_400_000L;
        // One pharmacy advice with two day entries: day 1 carries doses 11 and 12, day 2 only dose
        // 21.
        String json = "{\"adviceId\":7001,\"adviceSubType\":1,\"status\":1,\"displayText\":\"Self\",\"fName\":\"Asha\","
                + "\"pharmacyAdviceList\":[{\"id\":55,\"startDate\":" + day1 + ",\"endDate\":" + day2 + ",\"days\":["
                + "{\"id\":1,\"timestamp\":" + day1 + ",\"times\":[" + dose(11, day1) + "," + dose(12, day1 + 3600_000L) + "]},"
                + "{\"id\":2,\"timestamp\":" + day2 + ",\"times\":[" + dose(21, day2) + "]}]}]}";
        // Passing the parsed details straight to onSuccess skips the network, which the session
        // flag keeps off.
        fragment.onSuccess(new Gson().fromJson(json, AdviseDetailsResponse.class));
        shadowOf(Looper.getMainLooper()).idle();

        // The label is the day count joined to lbl_days with no separator, so two day entries give
        // "2" directly followed by that string.
        assertEquals("2" + activity.getString(R.string.lbl_days), fragment.getTextViewDetails().getText().toString());
        assertEquals(2, fragment.getDayAdapter().getItemCount());
        // The first day is chosen on load.
        assertEquals(2, PrescriptionAdviceFragment.access$getAdapter(fragment).getItemCount());
        // Choosing the second day shows that day's single dose.
        fragment.selectDay(1);
        assertEquals(1, PrescriptionAdviceFragment.access$getAdapter(fragment).getItemCount());

    }

    /**
     * Volley's cancelAll(RequestFilter) calls the filter on each queued request and cancels those
     * it accepts. Returning false cancels none, so this only collects live requests whose URL
     * contains urlPart. Exactly one must match, and a failure lists what is waiting.
     */
    private static Request<?> pending(RequestQueue queue, String urlPart) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && request.getUrl().contains(urlPart)) found.add(request);
            return false;
        });
        assertEquals(urlPart + " in\n" + DashboardScreens.waiting(queue), 1, found.size());
        return found.get(0);
    }

    /** My history → my advice → a prescription: its "advice progress" button opens the doses of that advice. */
    @Test
    public void prescriptionProgressButtonOpensTheDoses() throws Exception {
        // The test reads and answers the app's pending requests from this returned queue.
        RequestQueue queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setUserId("11");
        AppPreferences.getInstance().setLoggedIn(true);
        DashboardActivity dashboard = DashboardScreens.openDashboard();
        // Cancels whatever the dashboard sent while opening, so the later lookups, which skip
        // cancelled requests, see only the history screens' requests.
        queue.cancelAll(r -> true);
        DashboardScreens.openMyHistoryItem(dashboard, R.id.recycler_health_event_history, 0);

        // One prescription advice, id 501 and type 1, which the detail requests below carry in
        // their query.
        DashboardScreens.answer(pending(queue, "advice/secure/list"), "[{\"adviceId\":501,\"adviceType\":1,\"status\":1,"
                + "\"fName\":\"Asha\",\"relationShip\":1,\"updatedTime\":3000}]");
        RecyclerView advices = DashboardScreens.screen(dashboard).requireView().findViewById(R.id.recyclerview_advise);
        // The list is filtered on a worker thread and posted back to the main thread.
        for (int i = 0; i < 250 && advices.getAdapter().getItemCount() == 0; i++) {
            // Polls at most 250 times at 20 ms (about five seconds), idling the main looper each
            // round, and stops once the adapter has a row.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        DashboardScreens.tapItem(advices, 0);
        Fragment prescription = DashboardScreens.screen(dashboard);
        // The message is the shown fragment, so a failure names the screen actually reached.
        assertTrue(String.valueOf(prescription), prescription instanceof AdviseType1DetailFragment);
        long day = 1_700_000_000_000L;
        String details = "{\"statusCode\":200,\"adviceId\":501,\"adviceSubType\":1,\"status\":1,\"displayText\":\"Self\","
                + "\"pharmacyAdviceList\":[{\"id\":55,\"adviceId\":501,\"startDate\":" + day + ",\"endDate\":" + day + ","
                + "\"days\":[{\"id\":1,\"timestamp\":" + day + ",\"times\":[" + dose(11, day) + "]}]}]}";
        // The detail screen fetches by advice id and type; its answer holds one day with one dose.
        DashboardScreens.answer(pending(queue, "adviceId=501&adviceType=1"), details);

        // The progress button is in the child fragment held in framelayout_first_child, not in the
        // detail screen's own layout.
        View progress = prescription.getChildFragmentManager().findFragmentById(R.id.framelayout_first_child)
                .requireView().findViewById(R.id.button_advice_details);
        assertEquals(View.VISIBLE, progress.getVisibility());
        progress.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment doses = DashboardScreens.screen(dashboard);
        assertTrue(String.valueOf(doses), doses instanceof PrescriptionAdviceFragment);
        // The dose screen sends its own request with the same query, so the same details are
        // answered again; their single day entry gives one day row.
        DashboardScreens.answer(pending(queue, "adviceId=501&adviceType=1"), details);
        assertEquals(1, ((PrescriptionAdviceFragment) doses).getDayAdapter().getItemCount());

        // Discontinue, then No on its confirmation: the doses stay on screen.
        shadowOf(dashboard).clickMenuItem(R.id.action_discontinue);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame checks identity: the same fragment instance must still be on screen, not a
        // replacement.
        assertSame(doses, DashboardScreens.screen(dashboard));
    }
}
