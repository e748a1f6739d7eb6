/*
 * Fetches the summary questions of a profile and trims them to the task ids the caller asked for
 * before the listener sees them. The URL carries only profileId, with no parentProfileId.
 */
package com.dranetor.consumer.phr.request;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.phr.model.PHRMandatory;
import com.dranetor.consumer.phr.model.PHRModule;
import com.dranetor.consumer.request2.BaseRequest;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class PhrSummaryRequest extends BaseRequest<PHRMandatory> {
  /**
   * The order and any repeats in this list decide the order and repeats of the filtered questions.
   */
  private final List<Long> taskIds;
  private final Listener<PHRMandatory> listener;

  @Override
  public void addToRequestQueue() {
    super.addToRequestQueue();
  }

  // Keeps only the questions whose task id is in the requested list, in that list's order
  @Override
  public void onSuccess(PHRMandatory response) {
    Intrinsics.checkNotNullParameter(response,
        "response");
    List<PHRModule.Activity> matchedActivities = new ArrayList<>();
    Iterator<Long> taskIdIterator = this.taskIds.iterator();

    // For example, ids [7, 3, 9] checked against questions with task ids 3, 7 and 8 yield the
    // question for 7 and then the one for 3. Id 9 has no match and is dropped, and a repeated id
    // adds the same question twice.
    while (taskIdIterator.hasNext()) {
      long taskId = taskIdIterator.next();
      Iterable phrQuestions = response.phrQuestions;
      // A null question list skips every id, so the response ends up with an empty list rather
      // than null.
      if (phrQuestions == null) {
        continue;
      }
      Iterator questionIterator = phrQuestions.iterator();
      PHRModule.Activity match = null;
      while (questionIterator.hasNext()) {
        PHRModule.Activity activity = (PHRModule.Activity) questionIterator.next();
        // Only the first question with a given task id is taken.
        if (activity.taskId == taskId) {
          match = activity;
          break;
        }
      }
      if (match != null) {
        matchedActivities.add(match);
      }
    }

    // The response object itself is changed before it is passed on.
    response.phrQuestions = matchedActivities;
    this.listener.onSuccess(response);
  }

  @Override
  public void onError(ResponseException exception) {
    Intrinsics.checkNotNullParameter(exception,
        "exception");
    this.listener.onError(exception);
  }

  public PhrSummaryRequest(String profileId,
      List<Long> taskIdList,
      Listener<PHRMandatory> onGetPHRMandatoryListener) {
    super(String.format(Locale.getDefault(),
        "phr/secure/getsummaryphr?profileId=%s",
        Arrays.copyOf(new Object[]{profileId},
            1)),
        0,
        new com.google.gson.reflect.TypeToken<PHRMandatory>() {
        }.getType(),
        PhrSummaryRequest.class.getSimpleName());
    Intrinsics.checkNotNullParameter(profileId,
        "profileId");
    Intrinsics.checkNotNullParameter(taskIdList,
        "taskIdList");
    Intrinsics.checkNotNullParameter(onGetPHRMandatoryListener,
        "onGetPHRMandatoryListener");
    this.taskIds = taskIdList;
    this.listener = onGetPHRMandatoryListener;
  }
}
