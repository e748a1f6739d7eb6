/*
 * Opens the dashboard through the faqsearch deep link and checks the FAQ search and category
 * screens. In the search test the computation scheduler is swapped for a test clock, so the typed
 * query fires only when the clock moves; the result list then unfolds an answer on tap. In the
 * category test the category list loads on open, a tapped category opens its question list, and
 * after recreation that screen asks for the same category again and shows its title. Requests stay
 * pending in a held queue until the test answers them.
 */
package com.dranetor.consumer.faq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.dashboard.DashboardScreens;
import com.dranetor.consumer.dashboard.activity.DashboardActivity;
import com.vijayadiagnostic.app.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** FAQ search (deep link service/faqsearch), and a category's questions opened from the FAQ screen. */
@RunWith(RobolectricTestRunner.class)
public class FaqScreensTest {

    /**
     * Two questions of category 3, used as the search reply and as the category's question list.
     */
    private static final String QUESTIONS = "[{\"categoryId\":3,\"questionId\":1,\"question\":\"Is fasting needed?\","
            + "\"answer\":\"Ten hours for a lipid profile.\"},{\"categoryId\":3,\"questionId\":2,\"question\":\"When are reports ready?\","
            + "\"answer\":\"Within a day.\"}]";

    /**
     * Undoes the scheduler swap after each test, so the test clock does not leak into later tests.
     */
    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /**
     * Kept from openFaq so a test can recreate the same activity later.
     */
    private ActivityController<DashboardActivity> controller;

    /**
     * Starts the dashboard with a VIEW intent for the faqsearch path and expects the FAQ search
     * fragment as the current screen.
     */
    private Fragment openFaq() {
        controller = Robolectric.buildActivity(DashboardActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://launch/service/faqsearch"))).setup();
        Fragment search = DashboardScreens.screen(controller.get());
        assertTrue(String.valueOf(search), search instanceof FaqSearchFragment);
        return search;
    }

    /** Typing a query searches after the pause; results list and a tap unfolds the answer. */
    @Test
    public void searchListsQuestionsAndATapUnfoldsTheAnswer() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduler timer now runs on this clock, so the search delay passes
        // only when the test moves it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RequestQueue queue = DashboardScreens.holdRequests();
        Fragment search = openFaq();
        View root = search.requireView();
        assertEquals("no Buy button on the FAQ search", View.GONE, root.findViewById(R.id.button_buy).getVisibility());
        ((SearchView) root.findViewById(R.id.hs_search_view)).setQuery("fasting", false);
        // Moving the clock 500 ms and idling the main looper lets the delayed search run and queue
        // its request.
        clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        Request<?> request = DashboardScreens.pending(queue, "FaqSearchRequest");
        // The query text reaches the request URL unchanged as the query parameter.
        assertTrue(request.getUrl(), request.getUrl().endsWith("faq/search?query=fasting"));
        DashboardScreens.answer(request, QUESTIONS);
        RecyclerView list = root.findViewById(R.id.recycler_view_search);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Tapping row 0 opens its answer; the row's answer view must then be visible.
        DashboardScreens.tapItem(list, 0);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Is fasting needed?", ((TextView) row.findViewById(R.id.textview_faq_question)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.textview_faq_answer).getVisibility());
    }

    /** The FAQ screen lists the categories; a tapped category opens its questions. */
    @Test
    public void categoryTapOpensItsQuestions() throws Exception {
        RequestQueue queue = DashboardScreens.holdRequests();
        Fragment search = openFaq();
        // Opening the screen asks for categories; the two given make a two-row list before any
        // search.
        DashboardScreens.answer(DashboardScreens.pending(queue, "FaqCategoryRequest"), "[{\"categoryId\":2,\"title\":\"Payments\"},"
                + "{\"categoryId\":3,\"title\":\"Before the test\"}]");
        RecyclerView list = search.requireView().findViewById(R.id.recycler_view_search);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the category with id 3, so the details request must end in categoryId=3.
        DashboardScreens.tapItem(list, 1);

        Fragment details = search.requireActivity().getSupportFragmentManager().findFragmentById(R.id.rlayout_container);
        assertTrue(String.valueOf(details), details instanceof FaqDetailsFragment);
        Request<?> category = DashboardScreens.pending(queue, "FaqDetailRequest");
        assertTrue(category.getUrl(), category.getUrl().endsWith("faq/questions?categoryId=3"));
        DashboardScreens.answer(category, "{\"categoryId\":3,\"title\":\"Before the test\",\"faqQuestionsList\":" + QUESTIONS + "}");
        RecyclerView questions = details.requireView().findViewById(R.id.recyclerview_faq_details);
        assertEquals(2, questions.getAdapter().getItemCount());
        // Once the questions arrive the progress bar is gone.
        assertEquals(View.GONE, details.requireView().findViewById(R.id.progressbar).getVisibility());
        DashboardScreens.tapItem(questions, 1);
        View row = questions.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("When are reports ready?", ((TextView) row.findViewById(R.id.textview_faq_question)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.textview_faq_answer).getVisibility());

        // Recreated by the system (a rotation): the same category's questions, under its title.
        DashboardActivity recreated = controller.recreate().get();
        Fragment again = DashboardScreens.screen(recreated);
        assertTrue(String.valueOf(again), again instanceof FaqDetailsFragment);
        Request<?> reload = DashboardScreens.pending(queue, "FaqDetailRequest");
        assertTrue(reload.getUrl(), reload.getUrl().endsWith("faq/questions?categoryId=3"));
        assertEquals("Before the test", recreated.getSupportActionBar().getTitle().toString());
    }
}
