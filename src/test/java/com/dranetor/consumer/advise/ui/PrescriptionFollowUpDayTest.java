/*
 * Checks that marking a dose as taken reports the day the user selected. A bare activity hosts the
 * prescription fragment, and parsed details for two past days are passed to onSuccess. The test
 * taps the second day and then the taken button of that day's only dose. Requests are held in a
 * queue, so the follow-up request can be read back from it and its JSON body inspected.
 */
package com.dranetor.consumer.advise.ui;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.util.AppPreferences;
import com.google.gson.Gson;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Tick doses day by day: marking a dose as taken on the day the user picked sends that
 * day's id, not the id of the day at the dose's row position.
 */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionFollowUpDayTest {

    /** A plain screen host: the app's activity layout with its container. */
    public static class Host extends BaseActivity {
        /**
         * The theme comes first so the inflated layout uses it; the layout supplies
         * rlayout_container.
         */
        @Override
        protected void onCreate(Bundle bundle) {
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(bundle);
            setContentView(R.layout.activity_account);
        }
    }

    /**
     * One time slot as JSON with the given id and timestamp, a starting follow-up response of 1
     * and one single-dose medicine.
     */
    private static String dose(int id, long time) {
        return "{\"id\":" + id + ",\"sessionType\":0,\"timestamp\":" + time + ",\"followupResponse\":1,"
                + "\"originalAdvice\":{\"pharmacyList\":[{\"productName\":\"crocin\",\"medicineStrength\":\"500mg\","
                + "\"doses\":[{\"consumeTime\":0,\"doseQuantity\":1.0,\"shouldConsume\":true}]}]}}";
    }

    /**
     * Measures the list at exactly 1000 by 2000 pixels and lays it out, so RecyclerView binds rows
     * and findViewHolderForAdapterPosition can return them.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void takenOnTheChosenDaySendsThatDaysId() throws Exception {
        RequestQueue queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setUserId("11");
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        PrescriptionAdviceFragment fragment = PrescriptionAdviceFragment.FACTORY.newInstance(7001L);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.rlayout_container, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Two past days (so their doses can be marked), handed over as the repository delivers them.
        long day1 = System.currentTimeMillis() - 3 * 86_400_000L;
        // Both days are in the past, three and two days before now. Day 31 holds dose 11 and day
        // 32 holds dose 21, so row 0 of day 32's list is dose 21.
        long day2 = day1 + 86_400_000L;
        String json = "{\"adviceId\":7001,\"adviceSubType\":1,\"status\":2,\"displayText\":\"Self\",\"fName\":\"Asha\","
                + "\"pharmacyAdviceList\":[{\"id\":55,\"startDate\":" + day1 + ",\"endDate\":" + day2 + ",\"days\":["
                + "{\"id\":31,\"timestamp\":" + day1 + ",\"times\":[" + dose(11, day1) + "]},"
                + "{\"id\":32,\"timestamp\":" + day2 + ",\"times\":[" + dose(21, day2) + "]}]}]}";
        fragment.onSuccess(new Gson().fromJson(json, AdviseDetailsResponse.class));
        shadowOf(Looper.getMainLooper()).idle();

        // The user taps the second day, then "taken" on its only dose (row 0).
        RecyclerView days = laidOut(fragment.requireView().findViewById(R.id.recyclerview_days));
        // The second day row may lie off screen, so the list scrolls to it and is laid out again
        // before its holder is looked up.
        days.scrollToPosition(1);
        laidOut(days).findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        laidOut(activity.findViewById(R.id.recyclerview_exercises)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.button_taken).performClick();

        // The filter returns false, so cancelAll only walks the queue, collecting follow-up
        // requests without cancelling them.
        List<Request<?>> sent = new ArrayList<>();
        queue.cancelAll(request -> {
            if (request.getUrl().contains("advice/secure/followup")) sent.add(request);
            return false;
        });
        assertEquals(1, sent.size());
        String body = new String(sent.get(0).getBody());
        // 21 is the tapped dose, and 2 is the response sent after tapping taken, changed from the
        // 1 in the input.
        assertTrue(body, body.contains("\"secondArrayId\":21") && body.contains("\"followupResponse\":2"));
        // firstArrayId must be 32, the chosen day; the day at the dose's row position 0 would be
        // 31.
        assertTrue("the chosen day's id: " + body, body.contains("\"firstArrayId\":32"));
    }
}
