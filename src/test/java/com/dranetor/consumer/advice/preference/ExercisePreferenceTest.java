package com.dranetor.consumer.advice.preference;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.advice.ExercisePreferencesRequest;
import com.dranetor.consumer.advice.SubmitExercisePreferencesRequest;
import com.dranetor.consumer.advise.ui.PhysicalAdviceFragment;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 47 (exercise preferences): the preference tabs show the Self form, which loads the profile's
 * questions; a chosen question is submitted, and a conflict reply asks before overwriting the plan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ExercisePreferenceTest {

    /** A plain screen host: the app's activity layout with its container. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle bundle) {
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(bundle);
            setContentView(R.layout.activity_account);
        }
    }

    private RequestQueue queue;

    private Request<?> pending(Class<?> type) {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && type.isInstance(request.getErrorListener())) found.add(request);
            return false;
        });
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void chosenQuestionIsSubmittedAndConflictAsksToOverwrite() throws Exception {
        queue = DashboardScreens.holdRequests();
        AppPreferences.getInstance().setUserId("11");
        AppPreferences.getInstance().setLoggedIn(true);

        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        DietViewPagerFragment tabs = DietViewPagerFragment.FACTORY.create();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.rlayout_container, tabs).commitNow();
        idle();
        Fragment self = tabs.getChildFragmentManager().findFragmentById(R.id.rl_child_container);
        assertTrue("the Self tab shows the preference form: " + self, self instanceof ExercisePreferenceFragment);
        confirmLatestDialog(); // the physical info message

        Request<?> load = pending(ExercisePreferencesRequest.class);
        assertTrue(load.getUrl(), load.getUrl().endsWith("getexercisepreferences?profileId=11"));
        ((BaseRequest<?>) load.getErrorListener()).onResponse("[{\"profileId\":\"11\",\"questions\":["
                + "{\"id\":41,\"title\":\"Walking\",\"noOfDays\":7},{\"id\":42,\"title\":\"Yoga\",\"noOfDays\":7}]}]");
        idle();
        View view = self.requireView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.button_generate_advice).getVisibility());
        RecyclerView questions = view.findViewById(R.id.recyclerview_exercise_preference);
        questions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        questions.layout(0, 0, 1080, 1920);
        assertEquals(2, questions.getAdapter().getItemCount());

        DashboardScreens.answerAll(queue, "DashboardFetchRequest", "{\"statusCode\":200,\"healthScoreList\":["
                + "{\"profileId\":\"11\",\"relationShipId\":11,\"fName\":\"Asha\"},{\"profileId\":\"12\",\"relationShipId\":11,\"fName\":\"Ravi\"}]}");
        View member = DashboardScreens.shownRow(view.findViewById(R.id.recyclerview_family), 1);
        assertNotNull("the family picker shows the second member", member);
        assertEquals("Ravi", ((android.widget.TextView) member.findViewById(R.id.textview_title)).getText().toString().trim());
        // Nothing chosen: no submit.
        view.findViewById(R.id.button_generate_advice).performClick();
        idle();
        queue.cancelAll(r -> !(r.getErrorListener() instanceof SubmitExercisePreferencesRequest));
        ((RadioButton) questions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.radio_button_option)).setChecked(true);
        idle();
        view.findViewById(R.id.button_generate_advice).performClick();
        idle();
        confirmLatestDialog(); // the video disclaimer
        Request<?> submit = pending(SubmitExercisePreferencesRequest.class);
        String body = new String(submit.getBody());
        assertTrue(body, body.contains("\"answer\":42") && body.contains("\"parentProfileId\":11")
                && body.contains("\"overwritable\":false"));

        // A plan already exists (409): the user is asked, and proceeding sends the overwrite.
        ((BaseRequest<?>) submit.getErrorListener()).onResponse("{\"statusCode\":409,\"statusMessage\":\"A plan exists\"}");
        idle();
        queue.cancelAll(r -> true);
        confirmLatestDialog();
        submit = pending(SubmitExercisePreferencesRequest.class);
        assertTrue(new String(submit.getBody()).contains("\"overwritable\":true"));
        ((BaseRequest<?>) submit.getErrorListener()).onResponse("{\"statusCode\":200,\"statusMessage\":\"Created\",\"adviceId\":9002}");
        idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        assertTrue(String.valueOf(shown), shown instanceof PhysicalAdviceFragment);
    }
}
