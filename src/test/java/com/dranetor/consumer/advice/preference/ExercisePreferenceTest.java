/*
 * Walks the exercise preference form from the advice tabs to a created plan, answering each
 * request from the held queue. The family's questions arrive in one reply keyed by profile, and
 * the picked family member decides which of them are listed. The chosen question's id goes into
 * the submit body. A reply with status 409 raises a dialog whose positive button resends the same
 * choice with overwritable set. A created reply hands the screen over to the physical advice view.
 */
package com.dranetor.consumer.advice.preference;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.advise.ui.PhysicalAdviceFragment;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Exercise preferences: My history → Health Advice → an exercise advice with no plan yet:
 * "Generate" opens the tabs with the Self form, which loads the family's questions; the picked
 * member's chosen question is submitted, and a conflict reply asks before overwriting the plan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ExercisePreferenceTest {

    /**
     * Presses the positive button of the latest dialog, which must be an androidx AlertDialog,
     * then runs what the press posted.
     */
    private static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void chosenQuestionIsSubmittedAndConflictAsksToOverwrite() throws Exception {
        RequestQueue queue = DashboardScreens.holdRequests();
        // The meal preference test's helper opens the tabs with the given argument and returns the
        // fragment shown.
        Fragment tabs = MealPreferenceTabsFragmentTest.generateFromMyAdvice(queue, 3);
        assertTrue(String.valueOf(tabs), tabs instanceof DietViewPagerFragment);
        Fragment self = tabs.getChildFragmentManager().findFragmentById(R.id.rl_child_container);
        assertTrue("the Self tab shows the preference form: " + self, self instanceof ExercisePreferenceFragment);
        confirmLatestDialog(); // the physical info message

        // The load names profile 11, while the reply holds questions for both 11 and 12.
        Request<?> load = DashboardScreens.pending(queue, "ExercisePreferencesRequest");
        assertTrue(load.getUrl(), load.getUrl().endsWith("getexercisepreferences?profileId=11"));
        // Profile 11 has one question and profile 12 has two, so picking the second member must
        // list two rows.
        DashboardScreens.answer(load, "[{\"profileId\":\"11\",\"questions\":[{\"id\":41,\"title\":\"Walking\",\"noOfDays\":7}]},"
                + "{\"profileId\":\"12\",\"questions\":[{\"id\":42,\"title\":\"Yoga\",\"noOfDays\":7},"
                + "{\"id\":43,\"title\":\"Swimming\",\"noOfDays\":7}]}]");
        View view = self.requireView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.button_generate_advice).getVisibility());
        DashboardScreens.answerAll(queue, "DashboardFetchRequest", MealPreferenceTabsFragmentTest.FAMILY);
        View member = DashboardScreens.shownRow(view.findViewById(R.id.recyclerview_family), 1);
        assertNotNull("the family picker shows the second member", member);
        assertEquals("Ravi", ((TextView) member.findViewById(R.id.textview_title)).getText().toString().trim());
        // Picking Ravi shows his two questions.
        member.findViewById(R.id.image_cover).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView questions = view.findViewById(R.id.recyclerview_exercise_preference);
        assertEquals(2, questions.getAdapter().getItemCount());

        // Nothing chosen: no submit.
        view.findViewById(R.id.button_generate_advice).performClick();
        ShadowLooper.idleMainLooper();
        // With no option chosen, the button sends nothing.
        assertEquals(0, DashboardScreens.count(queue, "SubmitExercisePreferencesRequest"));
        // Row 1 of the second member's list is question 43, the value the answer is checked for.
        View row = DashboardScreens.shownRow(questions, 1);
        ((RadioButton) row.findViewById(R.id.radio_button_option)).setChecked(true);
        ShadowLooper.idleMainLooper();
        view.findViewById(R.id.button_generate_advice).performClick();
        ShadowLooper.idleMainLooper();
        confirmLatestDialog(); // the video disclaimer
        Request<?> submit = DashboardScreens.pending(queue, "SubmitExercisePreferencesRequest");
        String body = new String(submit.getBody());
        // The member's profile id is sent as a string and the parent's as a number, and the first
        // send never asks to overwrite.
        assertTrue(body, body.contains("\"answer\":43") && body.contains("\"profileId\":\"12\"")
                && body.contains("\"parentProfileId\":11") && body.contains("\"overwritable\":false"));

        // A plan already exists (409): the user is asked, and proceeding sends the overwrite.
        DashboardScreens.answer(submit, "{\"statusCode\":409,\"statusMessage\":\"A plan exists\"}");
        // Confirming the overwrite dialog queues a second submit.
        confirmLatestDialog();
        submit = DashboardScreens.pending(queue, "SubmitExercisePreferencesRequest");
        assertTrue(new String(submit.getBody()).contains("\"overwritable\":true"));
        DashboardScreens.answer(submit, "{\"statusCode\":200,\"statusMessage\":\"Created\",\"adviceId\":9002}");
        // The created reply replaces the screen in the activity's own container, not in the tabs'
        // child container.
        Fragment shown = tabs.requireActivity().getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        assertTrue(String.valueOf(shown), shown instanceof PhysicalAdviceFragment);
    }
}
