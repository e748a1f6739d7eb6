/*
 * Checks the diet advice path that ends in the meal preference tabs. A signed-in user opens My
 * history's Health Advice. The one listed advice of the given type answers its details request
 * with statusCode 405, and the test taps the Generate button found by its label. On
 * MealPreferenceTabsFragment, the first child is MealAdvisePreferenceFragment. It is fed the diet
 * preferences of two profiles and the family list, and picking the second member must show that
 * profile's cuisine. Selecting the second tab must swap the child container to DoctorListFragment.
 * generateFromMyAdvice and FAMILY are package-private so other tests here can reach the tabs the
 * same way.
 */
package com.dranetor.consumer.advice.preference;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.dranetor.consumer.advise.ui.DoctorListFragment;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.util.AppPreferences;
import com.google.android.material.tabs.TabLayout;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * My history → Health Advice → a diet advice with no plan yet (the server answers 405):
 * "Generate" opens the preference tabs, the user's own preferences first, the dietitians on the second tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MealPreferenceTabsFragmentTest {
    /**
     * Answer for DashboardFetchRequest with two family members under profileIds 11 and 12. The
     * second member is the one picked later in the family row list.
     */
    static final String FAMILY = "{\"statusCode\":200,\"healthScoreList\":[{\"profileId\":\"11\",\"relationShipId\":11,"
            + "\"fName\":\"Asha\"},{\"profileId\":\"12\",\"relationShipId\":11,\"fName\":\"Ravi\"}]}";

    /**
     * Depth-first search of the view tree for the first Button whose text equals text. Returns
     * null when none matches, and a caller that clicks the result then fails with
     * NullPointerException. contentEquals compares against the CharSequence that getText returns,
     * whatever its concrete type.
     */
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

    /** Signed in, My history → Health Advice → the listed advice of this type, which has no plan yet (405); taps Generate. */
    static Fragment generateFromMyAdvice(RequestQueue queue, int adviceType) throws Exception {
        // Setting the user id and logged-in flag before opening the dashboard skips the login
        // step, so My history opens directly.
        AppPreferences.getInstance().setUserId("11");
        AppPreferences.getInstance().setLoggedIn(true);
        DashboardActivity dashboard = DashboardScreens.openDashboard();
        queue.cancelAll(request -> true); // the home tab's own loads
        DashboardScreens.openMyHistoryItem(dashboard, R.id.recycler_health_event_history, 0); // "Health Advice"
        // Answers the list with a single advice, adviceId 801 with status 2, of the requested
        // type. The detail URL checked below must carry that id and type.
        DashboardScreens.answer(DashboardScreens.pending(queue, "AdviceListRequest"), "[{\"adviceId\":801,\"adviceType\":"
                + adviceType + ",\"status\":2,\"fName\":\"Asha\",\"relationShip\":1,\"updatedTime\":3000}]");
        RecyclerView advices = DashboardScreens.screen(dashboard).requireView().findViewById(R.id.recyclerview_advise);
        // The list is filtered on a worker thread and posted back to the main thread.
        for (int i = 0; i < 250 && advices.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        DashboardScreens.tapItem(advices, 0);
        Fragment advice = DashboardScreens.screen(dashboard);
        String url = DashboardScreens.pending(queue, "AdviceDetailsRequest").getUrl();
        assertTrue(url, url.contains("adviceId=801&adviceType=" + adviceType));
        // A statusCode of 405 is the no-plan answer; with it the advice screen shows the Generate
        // button, which is found by its label text.
        DashboardScreens.answer(DashboardScreens.pending(queue, "AdviceDetailsRequest"),
                "{\"statusCode\":405,\"statusMessage\":\"No plan yet\"}");
        button(advice.requireView(), dashboard.getString(R.string.lbl_generate)).performClick();
        // Returns whatever the dashboard now shows, so each caller checks the fragment type
        // itself.
        return DashboardScreens.screen(dashboard);
    }

    @Test
    public void generateOpensOwnPreferencesThenDietitians() throws Exception {
        RequestQueue queue = DashboardScreens.holdRequests();
        // A located user, as the dietitian list reads the saved location.
        Address address = new Address();
        address.pinCode = "500001";
        FilterPreference filter = new FilterPreference();
        filter.address = address;
        AppPreferences.getInstance().setDoctorFilter(filter);

        // adviceType 2 is the diet advice that leads to the meal preference tabs.
        Fragment tabs = generateFromMyAdvice(queue, 2);
        assertTrue(String.valueOf(tabs), tabs instanceof MealPreferenceTabsFragment);
        assertTrue("own preferences show on opening",
                tabs.getChildFragmentManager().findFragmentById(R.id.rl_child_container) instanceof MealAdvisePreferenceFragment);
        // Two profiles with different meal styles. After the pick, the first cuisine row must show
        // the style of profile 12, not the signed-in profile 11.
        DashboardScreens.answer(DashboardScreens.pending(queue, "DietPreferencesRequest"), "[{\"profileId\":\"11\","
                + "\"mealStyle\":[{\"id\":1,\"name\":\"Andhra\"}],\"mealType\":[{\"id\":5,\"name\":\"Veg\"}]},"
                + "{\"profileId\":\"12\",\"mealStyle\":[{\"id\":2,\"name\":\"Punjabi\"}],\"mealType\":[{\"id\":5,\"name\":\"Veg\"}]}]");
        // answerAll replies to every pending DashboardFetchRequest with the same two-member FAMILY
        // answer.
        DashboardScreens.answerAll(queue, "DashboardFetchRequest", FAMILY);
        View view = tabs.requireView();
        View member = DashboardScreens.shownRow(view.findViewById(R.id.recyclerview_family), 1);
        assertNotNull("the family picker shows the second member", member);
        assertEquals("Ravi", ((TextView) member.findViewById(R.id.textview_title)).getText().toString().trim());
        // Picking Ravi shows his cuisines.
        member.findViewById(R.id.image_cover).performClick();
        ShadowLooper.idleMainLooper();
        View cuisine = DashboardScreens.shownRow(view.findViewById(R.id.recycler_cusine_type), 0);
        assertNotNull("a cuisine shows", cuisine);
        assertEquals("Punjabi", ((TextView) cuisine.findViewById(R.id.checkbox_meal_type)).getText().toString());

        TabLayout tabLayout = view.findViewById(R.id.tablayout_advice_preference);
        // Tab index 1 is the dietitians. Selecting it and idling must replace the child
        // container's fragment.
        tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertTrue(tabs.getChildFragmentManager().findFragmentById(R.id.rl_child_container) instanceof DoctorListFragment);
    }
}
