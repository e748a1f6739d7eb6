/*
 * Checks the diet plan screen in a bare host activity. DietAdviceFragment is opened for advice 801
 * of type 2. The test finds its single details request in the held queue and answers it through
 * the request's own listener with a two-day plan. It then checks the calorie line and that the
 * meal list shows only the two meals timed today. Tapping the second meal must replace the screen
 * with DishesIngredientsFragment.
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
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Diet plan: the plan loads for a signed-in user, today's meals show first, a meal opens its dishes. */
@RunWith(RobolectricTestRunner.class)
public class DietAdviceFragmentTest {

    /** A plain screen host: the app's activity layout with its container. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle bundle) {
            // The theme has to be set before super.onCreate and setContentView so the layout
            // inflates with it.
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(bundle);
            setContentView(R.layout.activity_account);
        }
    }

    /**
     * Builds one meal with a single dish; the key orginalAdvice is spelled as the parsing expects.
     * The dish id is the meal id times 10, so each meal's dish id differs.
     */
    private static String meal(int id, String name, long time) {
        return "{\"id\":" + id + ",\"followupResponse\":1,\"orginalAdvice\":{\"categoryName\":\"" + name + "\",\"timestamp\":"
                + time + ",\"dishes\":[{\"dishId\":" + (id * 10) + ",\"name\":\"Idli\",\"servingSize\":2.0,\"servingUnit\":\"piece\"}]}}";
    }

    @Test
    public void planShowsTodaysMealsAndAMealOpensItsDishes() throws Exception {
        RequestQueue queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setUserId("11");
        AppPreferences.getInstance().setLoggedIn(true);

        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        // 801 and 2 are the adviceId and adviceType the details URL below must carry.
        DietAdviceFragment fragment = DietAdviceFragment.FACTORY.newInstance(null, 801L, 2);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.rlayout_container, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        List<Request<?>> sent = new ArrayList<>();
        // A filter that always returns false cancels nothing; cancelAll serves only to walk the
        // queued requests and collect the details one.
        queue.cancelAll(request -> {
            if (request.getUrl().contains("advice/secure/getadvicedetails")) sent.add(request);
            return false;
        });
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getUrl(), sent.get(0).getUrl().contains("adviceId=801&adviceType=2"));

        // The app's clock under Robolectric.
        long today = org.robolectric.shadows.ShadowSystem.currentTimeMillis();
        // One day is 86_400_000 ms, so yesterday's meal falls on the previous day's entry.
        long yesterday = today - 86_400_000L;
        ((BaseRequest<?>) sent.get(0).getErrorListener()).onResponse("{\"statusCode\":200,\"adviceId\":801,\"adviceSubType\":1,\"status\":2,"
                + "\"dietAdviceList\":[{\"id\":91,\"status\":2,\"totalCalories\":14000,\"startTime\":" + yesterday
                + ",\"endTime\":" + today + ",\"foodType\":[\"Veg\"],\"days\":["
                + "{\"id\":1,\"timestamp\":" + yesterday + ",\"advices\":[" + meal(1, "Breakfast", yesterday) + "]},"
                + "{\"id\":2,\"timestamp\":" + today + ",\"advices\":[" + meal(2, "Breakfast", today) + ","
                + meal(3, "Lunch", today) + "]}]}]}");
        shadowOf(Looper.getMainLooper()).idle();

        // The plan's totalCalories of 14000 must show as 2000 followed by the per-day intake
        // label.
        assertEquals("2000" + activity.getString(R.string.lbl_kal_intake_per_day),
                fragment.getTextViewDetails().getText().toString());
        RecyclerView meals = activity.findViewById(R.id.recyclerview_exercises);
        // Three meals are in the plan, but only the two on today's day entry must be listed.
        assertEquals("today's two meals are shown first", 2, meals.getAdapter().getItemCount());

        // Measuring and laying out at 1000 × 2000 px makes the RecyclerView bind its rows, so
        // findViewHolderForAdapterPosition returns a holder instead of null.
        meals.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        meals.layout(0, 0, 1000, 2000);
        // Position 1 is the second of today's meals; its category layout is the tap target.
        meals.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_category).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container)
                instanceof DishesIngredientsFragment);
    }
}
