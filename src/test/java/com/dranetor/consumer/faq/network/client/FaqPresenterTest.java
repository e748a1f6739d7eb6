/*
 * Checks FaqListCallback and FaqSearchCallback by wrapping a Recorder in them, handing them to
 * FaqCategoryRequest or FaqSearchRequest, and calling the request's onResponse or onErrorResponse
 * directly with JSON text or a VolleyError, so nothing is queued or sent. Recorder implements both
 * listener interfaces and logs each call's name in order. Each assertion on calls.toString()
 * therefore checks both which callback ran and that it was the only one.
 */
package com.dranetor.consumer.faq.network.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.faq.model.FaqListItem;
import com.dranetor.consumer.faq.model.FaqQuestionsList;
import com.dranetor.consumer.faq.network.FaqCategoryRequest;
import com.dranetor.consumer.faq.network.FaqSearchRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * FAQ: the listeners FaqPresenter hands its requests get the parsed answers, through the
 * requests' own Volley response paths (no network).
 */
@RunWith(RobolectricTestRunner.class)
public class FaqPresenterTest {

    /** Records which FAQ listener call came, and with what. */
    private static final class Recorder implements FaqPresenter.FaqListListener, FaqPresenter.FaqSearchListener {
        /**
         * Call names in arrival order; comparing the whole list catches a second or unexpected
         * call.
         */
        final List<String> calls = new ArrayList<>();
        List<FaqListItem> categories;
        List<FaqQuestionsList> questions;
        String noResultsFor;
        /**
         * Shared by onFaqListError and onSearchError, so calls tells which of the two set it.
         */
        ResponseException error;

        @Override public void onFaqListEmpty() { calls.add("empty"); }
        @Override public void onFaqListReceived(List<FaqListItem> list) { calls.add("list"); categories = list; }
        @Override public void onFaqListError(ResponseException e) { calls.add("listError"); error = e; }
        @Override public void onSearchResults(List<FaqQuestionsList> list) { calls.add("results"); questions = list; }
        @Override public void onNoSearchResults(String query) { calls.add("none"); noResultsFor = query; }
        @Override public void onSearchError(ResponseException e) { calls.add("searchError"); error = e; }
    }

    @Test
    public void categoriesArriveParsedAndAnEmptyListIsReportedAsEmpty() {
        Recorder r = new Recorder();
        // One category entry must arrive as a single "list" call, with categoryId parsed to the
        // long 4.
        new FaqCategoryRequest(new FaqListCallback(r)).onResponse(
                "[{\"categoryId\":4,\"title\":\"Home collection\",\"description\":\"Samples at home\"}]");
        assertEquals("[list]", r.calls.toString());
        assertEquals(1, r.categories.size());
        assertEquals(4L, r.categories.get(0).getCategoryId());
        assertEquals("Home collection", r.categories.get(0).getTitle());

        Recorder empty = new Recorder();
        // An empty array must give the "empty" call, never "list" with an empty list.
        new FaqCategoryRequest(new FaqListCallback(empty)).onResponse("[]");
        assertEquals("[empty]", empty.calls.toString());
    }

    @Test
    public void searchGivesQuestionsOrNamesTheQueryThatFoundNothing() {
        Recorder r = new Recorder();
        // The query is given to the callback as well as the request; the callback needs its own
        // copy to report it when nothing is found.
        new FaqSearchRequest("fasting", new FaqSearchCallback(r, "fasting")).onResponse(
                "[{\"categoryId\":4,\"questionId\":9,\"question\":\"Should I fast?\",\"answer\":\"For 10 hours.\"}]");
        assertEquals("[results]", r.calls.toString());
        assertEquals("Should I fast?", r.questions.get(0).getQuestion());
        assertEquals("For 10 hours.", r.questions.get(0).getAnswer());

        Recorder none = new Recorder();
        // On an empty array, onNoSearchResults gets the callback's query, and questions stays null
        // because onSearchResults never ran.
        new FaqSearchRequest("zzz", new FaqSearchCallback(none, "zzz")).onResponse("[]");
        assertEquals("[none]", none.calls.toString());
        assertEquals("zzz", none.noResultsFor);
        assertNull(none.questions);
    }

    @Test
    public void failedOrUnreadableAnswersReachTheErrorCall() {
        Recorder r = new Recorder();
        // A NetworkResponse with status 500 and an empty body; its status must come through as the
        // ResponseException's error code.
        new FaqCategoryRequest(new FaqListCallback(r)).onErrorResponse(
                new VolleyError(new NetworkResponse(500, new byte[0], false, 0, new ArrayList<>())));
        assertEquals("[listError]", r.calls.toString());
        assertEquals(500, r.error.getErrorCode());

        Recorder bad = new Recorder();
        // Unparseable text on the success path must still reach onSearchError, with the same code
        // 500 as the server failure above.
        new FaqSearchRequest("x", new FaqSearchCallback(bad, "x")).onResponse("{not json");
        assertEquals("[searchError]", bad.calls.toString());
        assertEquals(500, bad.error.getErrorCode());
    }
}
