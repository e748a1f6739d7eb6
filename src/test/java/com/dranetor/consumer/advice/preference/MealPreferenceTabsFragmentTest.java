package com.dranetor.consumer.advice.preference;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.advise.ui.DietAdviceFragment;
import com.dranetor.consumer.advise.ui.DoctorListFragment;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.google.android.material.tabs.TabLayout;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 45: with no diet plan yet (the server answers 405), "Generate" on the diet screen opens the
 * preference tabs: the user's own preferences first, the dietitian list on the second tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MealPreferenceTabsFragmentTest {

    /** A plain screen host: the app's activity layout with its container. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle bundle) {
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(bundle);
            setContentView(R.layout.activity_account);
        }
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void generateOpensOwnPreferencesThenDietitians() throws Exception {
        RequestQueue queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setUserId("11");
        AppPreferences.getInstance().setLoggedIn(true);
        // A located user, as the dietitian list reads the saved location.
        Address address = new Address();
        address.pinCode = "500001";
        FilterPreference filter = new FilterPreference();
        filter.address = address;
        AppPreferences.getInstance().setDoctorFilter(filter);

        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        DietAdviceFragment diet = DietAdviceFragment.FACTORY.newInstance(null, 0L, 0);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.rlayout_container, diet).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        List<Request<?>> sent = new ArrayList<>();
        queue.cancelAll(request -> {
            if (request.getUrl().contains("advice/secure/getnewadvicedetails")) sent.add(request);
            return false;
        });
        assertEquals(1, sent.size());
        ((BaseRequest<?>) sent.get(0).getErrorListener()).onResponse(
                "{\"statusCode\":405,\"statusMessage\":\"No diet plan yet\"}");
        shadowOf(Looper.getMainLooper()).idle();

        button(diet.requireView(), activity.getString(R.string.lbl_generate)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        assertTrue(String.valueOf(tabs), tabs instanceof MealPreferenceTabsFragment);
        assertTrue("own preferences show on opening",
                tabs.getChildFragmentManager().findFragmentById(R.id.rl_child_container) instanceof MealAdvisePreferenceFragment);
        DashboardScreens.answerAll(queue, "DashboardFetchRequest", "{\"statusCode\":200,\"healthScoreList\":["
                + "{\"profileId\":\"11\",\"relationShipId\":11,\"fName\":\"Asha\"},{\"profileId\":\"12\",\"relationShipId\":11,\"fName\":\"Ravi\"}]}");
        View member = DashboardScreens.shownRow(tabs.requireView().findViewById(R.id.recyclerview_family), 1);
        assertNotNull("the family picker shows the second member", member);
        assertEquals("Ravi", ((android.widget.TextView) member.findViewById(R.id.textview_title)).getText().toString().trim());

        TabLayout tabLayout = tabs.requireView().findViewById(R.id.tablayout_advice_preference);
        tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.getChildFragmentManager().findFragmentById(R.id.rl_child_container) instanceof DoctorListFragment);
    }
}
