/*
 * Walks the symptom checker, opened by a deep link into DashboardActivity, from symptom list to
 * advice result. Along the way it answers the profile fetch, continues to the questionnaire,
 * survives an activity recreation, answers the questions and submits from the overview. Pending
 * requests are found in the held queue by the class of their error listener. Answering casts that
 * listener to BaseRequest and passes raw JSON to its onResponse. Each answer and click is followed
 * by an idle of the main looper, so transactions and posted work finish before the next check.
 */
package com.dranetor.consumer.advise.ui;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.dranetor.consumer.advice.SymptomBasedAdviseRequest;
import com.dranetor.consumer.advice.SymptomDetailsRequest;
import com.dranetor.consumer.advice.SymptomListRequest;
import com.dranetor.consumer.dashboard.request.DashboardFetchRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Symptom checker, deep link service/symptomchecker: a symptom is picked, then the family member, the questionnaire is
 * answered, and the submitted answers open the advice result.
 */
@RunWith(RobolectricTestRunner.class)
public class SymptomCheckerTest {

    /**
     * Assigned at the start of the test; latest reads it, so it must be set before any lookup.
     */
    private RequestQueue queue;

    /**
     * Uses cancelAll with a filter that always returns false to list live requests without
     * cancelling any. Matching is on the error listener's class, such as SymptomListRequest. The
     * last match found is returned, and finding none fails the test.
     */
    private Request<?> latest(Class<?> type) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && type.isInstance(request.getErrorListener())) found.add(request);
            return false;
        });
        assertTrue("no pending " + type.getSimpleName(), !found.isEmpty());
        return found.get(found.size() - 1);
    }

    /**
     * Hands the JSON to the request's listener as a server reply would arrive, then idles so the
     * screen reacts.
     */
    private static void answer(Request<?> request, String json) {
        ((BaseRequest<?>) request.getErrorListener()).onResponse(json);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Forces a layout pass through DashboardScreens.layOut with 1920, because
     * findViewHolderForAdapterPosition returns null for a row that has not been laid out.
     */
    private static View row(RecyclerView list, int position) {
        DashboardScreens.layOut(list, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The fragment currently in the dashboard's main container.
     */
    private static Fragment shown(DashboardActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
    }

    @Test
    public void answeredQuestionnaireOpensAdviceResult() throws Exception {
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setUserId("11");
        AppPreferences.getInstance().setLoggedIn(true);

        // The ACTION_VIEW intent with the service/symptomchecker path is what the dashboard must
        // route to SymptomCheckerFragment on launch.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://launch/service/symptomchecker"))).setup();
        DashboardActivity activity = controller.get();
        idle();
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof SymptomCheckerFragment);
        // Two symptoms give two rows. Row 0 is id 5, which later shows as symptomId=5 in the
        // details URL.
        answer(latest(SymptomListRequest.class), "[{\"id\":5,\"title\":\"Fever\"},{\"id\":6,\"title\":\"Headache\"}]");
        RecyclerView symptoms = shown(activity).requireView().findViewById(R.id.recycleView_symptom_checker);
        assertEquals(2, symptoms.getAdapter().getItemCount());
        row(symptoms, 0).performClick();
        idle();

        // The member (with gender and birth date) is picked, then Continue starts the questionnaire.
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof SymptomMedicationTypeFragment);
        // Gives profile 11, the user id set above, a gender and birth date. The details URL then
        // carries genderId=1 and profileId=11.
        answer(latest(DashboardFetchRequest.class), "{\"statusCode\":200,\"healthScoreList\":[{\"profileId\":\"11\","
                + "\"gender\":\"Male\",\"dob\":631152000000}]}");
        View next = shown(activity).requireView().findViewById(R.id.button_continue);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        idle();
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof SymptomQuestionnaireFragment);
        Request<?> details = latest(SymptomDetailsRequest.class);
        assertTrue(details.getUrl(), details.getUrl().contains("symptomId=5&medicationId=1&genderId=1&profileId=11"));

        // Recreated by the system (a rotation): the same symptom's questions load again, under its title.
        details.cancel();
        // recreate() destroys and rebuilds the activity from its saved state. The returned
        // activity is a new instance, so the variable is reassigned.
        activity = controller.recreate().get();
        idle();
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof SymptomQuestionnaireFragment);
        // The title must come back from the symptom chosen before recreation.
        assertEquals("Fever", activity.getSupportActionBar().getTitle().toString());
        details = latest(SymptomDetailsRequest.class);
        assertTrue(details.getUrl(), details.getUrl().contains("symptomId=5&medicationId=1&genderId=1&profileId=11"));
        // A multiple-choice question with options 71 and 72, whose lastAnswers lists 71 as
        // selected.
        answer(details, "{\"statusCode\":200,\"symptomQuestion\":{\"isMultipleChoice\":1,\"questions\":["
                + "{\"id\":\"71\",\"symptomName\":\"High temperature\"},{\"id\":\"72\",\"symptomName\":\"Chills\"}],"
                + "\"lastAnswers\":[{\"selectedId\":[\"71\"]}]}}");

        // One answer with no follow-up question ends the path: Review, then Submit on the overview.
        View questions = shown(activity).requireView();
        ((CheckBox) row(questions.findViewById(R.id.recycler_questions), 0).findViewById(R.id.check_box_question)).setChecked(true);
        idle();
        assertEquals(View.VISIBLE, questions.findViewById(R.id.button_submit).getVisibility());
        questions.findViewById(R.id.button_submit).performClick();
        idle();
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof SymptomOverviewFragment);
        shown(activity).requireView().findViewById(R.id.textview_submit).performClick();
        idle();
        Request<?> submit = latest(SymptomBasedAdviseRequest.class);
        // getBody may throw AuthFailureError, which the test's throws clause allows. The body must
        // carry profile 11, option 71 as a key and gender id 1.
        String body = new String(submit.getBody());
        assertTrue(body, body.contains("\"profileId\":\"11\"") && body.contains("\"key\":\"71\"")
                && body.contains("\"genderId\":1"));
        // An answer with adviceId 8801 and isEmergency 0 must open AdviceResultFragment.
        answer(submit, "{\"statusCode\":200,\"adviceId\":8801,\"isEmergency\":0,\"status\":1}");
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof AdviceResultFragment);
    }
}
