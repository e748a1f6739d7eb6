/*
 * Wraps the personal health record network calls: each public method builds a request object,
 * gives it a listener, queues it, and forwards success or error to a callback, skipping the
 * callback when it is null. The fetch methods, submitOnboardedProfile and submitPhrAnswers each
 * create a fresh anonymous listener. updatePhrAnswers, savePhrAnswers and updateTests instead pass
 * the repository itself as listener and store their callback in one shared field, so a reply goes
 * to whichever callback was stored last. That shared reply path also rewrites the cached dashboard
 * and service-line lists in AppPreferences before notifying.
 */
package com.dranetor.consumer.request.repository;

import com.google.gson.Gson;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.dashboard.model.DashBoardResponse;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.charts.ChartUtils;
import com.dranetor.consumer.phr.model.BodySummary;
import com.dranetor.consumer.phr.model.GroupedGrowthChart;
import com.dranetor.consumer.phr.model.GrowthChart;
import com.dranetor.consumer.phr.model.PHRAnswersRequest;
import com.dranetor.consumer.phr.model.PHRMandatory;
import com.dranetor.consumer.phr.model.PHRObject;
import com.dranetor.consumer.phr.model.TestsRequest;
import com.dranetor.consumer.phr.model.TestsResponse;
import com.dranetor.consumer.phr.model.UserTest;
import com.dranetor.consumer.phr.request.AddOnboardedProfileRequest;
import com.dranetor.consumer.phr.request.GroupedGrowthChartRequest;
import com.dranetor.consumer.phr.request.GrowthChartRequest;
import com.dranetor.consumer.phr.request.KnowYourBodyRequest;
import com.dranetor.consumer.phr.request.PhrMandatoryRequest;
import com.dranetor.consumer.phr.request.PhrObjectRequest;
import com.dranetor.consumer.phr.request.PhrSummaryRequest;
import com.dranetor.consumer.phr.request.PhrTestsRequest;
import com.dranetor.consumer.phr.request.SubmitPhrRequest;
import com.dranetor.consumer.phr.request.UpdateMandatoryPhrRequest;
import com.dranetor.consumer.phr.request.UpdateTestRequest;
import com.dranetor.consumer.phr.request.VideoBookingQuestionsRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.util.AppPreferences;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Implementing Listener for ProfileHealthScoreResponse lets requests take the repository itself as
 * their listener; onSuccess and onError below are that shared reply path.
 */
public final class PhrRepository extends BaseService implements BaseRequest.Listener<ProfileHealthScoreResponse> {

    public interface BodySummaryCallback {
        void onLoaded(BodySummary bodySummary);

        void onError(ResponseException error);
    }

    public interface TestsCallback {
        void onTestsLoaded(TestsResponse response);

        void onTestsError(ResponseException error);

        void onNoResults();
    }

    public interface PhrObjectCallback {
        void onLoaded(PHRObject phrObject);

        void onNotFound(ResponseException error);

        void onFailure(ResponseException error);
    }

    public interface PhrMandatoryCallback {
        void onLoaded(PHRMandatory phrMandatory);

        void onError(ResponseException error);
    }

    public interface ProfileScoreCallback {
        void onProfileScoreUpdated(ProfileHealthScoreResponse response);

        void onProfileScoreError(ResponseException error);
    }

    public interface PhrAnswersCallback {
        void onSuccess(ResponseStatus status);

        void onError(ResponseException error);
    }

    public interface OnboardedProfileCallback {
        void onTestStatusUpdated(ResponseStatus response);

        void onTestStatusError(ResponseException error);
    }

    public interface GrowthChartCallback {
        void onLoaded(List<? extends GrowthChart> growthCharts);

        void onEmpty();

        void onError(ResponseException error);
    }

    public interface GroupedGrowthChartCallback {
        void onLoaded(List<GroupedGrowthChart> groupedGrowthCharts);
        void onEmpty();

        void onError(ResponseException error);
    }

    /**
     * Assigned only by updatePhrAnswers, savePhrAnswers and updateTests just before queuing and
     * never cleared, so a later call replaces it even while an earlier reply is still pending.
     */
    private ProfileScoreCallback callback;


    /**
     * A null profileId falls back to the signed-in user id from AppPreferences before the path is
     * built.
     */
    public final void fetchGroupedGrowthCharts(String profileId, Long chartId, int months, GroupedGrowthChartCallback groupedGrowthChartCallback) {
        // Filled in a fixed order: profile id, chart id, then the ChartUtils.getMillisMonthsAgo
        // and getTomorrowMillis values for the given months.
        String[] pathParams = new String[4];
        if (profileId == null) {
            profileId = AppPreferences.getInstance().getUserId();
        }
        pathParams[0] = profileId;
        // String.valueOf on a null chartId yields the text "null" rather than throwing.
        pathParams[1] = String.valueOf(chartId);
        // months is boxed for ChartUtils and passed through without any range check, so zero or
        // negative values reach it as given.
        pathParams[2] = String.valueOf(ChartUtils.getMillisMonthsAgo(Integer.valueOf(months)));
        pathParams[3] = String.valueOf(ChartUtils.getTomorrowMillis(Integer.valueOf(months)));
        new GroupedGrowthChartRequest(pathParams, new BaseRequest.Listener<List<GroupedGrowthChart>>() {
            @Override
            public void onSuccess(List<GroupedGrowthChart> response) {
                if (groupedGrowthChartCallback != null) {
                    GroupedGrowthChart first = response.isEmpty() ? null : response.get(0);
                    // Only the first entry's graphs are inspected: a response holding one entry
                    // with graphs = [] gives onEmpty, while a first entry with graphs = null, or
                    // with two graphs, gives onLoaded.
                    List<GroupedGrowthChart.Graphs> graphs = first == null ? null : first.getGraphs();
                    // empty only when there are no entries or the first entry has an empty graph list
                    if (response.isEmpty() || (graphs != null && graphs.isEmpty())) {
                        groupedGrowthChartCallback.onEmpty();
                    } else {
                        groupedGrowthChartCallback.onLoaded(response);
                    }
                }
            }

            @Override
            public void onError(ResponseException error) {
                if (groupedGrowthChartCallback != null) {
                    groupedGrowthChartCallback.onError(error);
                }
            }
        }).addToRequestQueue();
    }


    /**
     * Unlike fetchGroupedGrowthCharts and fetchPhrObject, profileId is passed through as given
     * with no fallback to the stored user id; an empty list goes to onEmpty and any other list to
     * onLoaded.
     */
    public final void fetchGrowthCharts(String profileId, GrowthChartCallback callback) {
        new GrowthChartRequest(profileId, new BaseRequest.Listener<List<GrowthChart>>() {
            @Override
            public void onSuccess(List<GrowthChart> response) {
                if (response.isEmpty()) {
                    GrowthChartCallback growthChartCallback = callback;
                    if (growthChartCallback != null) {
                        growthChartCallback.onEmpty();
                        return;
                    }
                    return;
                }
                GrowthChartCallback growthChartCallback2 = callback;
                if (growthChartCallback2 != null) {
                    growthChartCallback2.onLoaded(response);
                }
            }

            @Override
            public void onError(ResponseException exception) {
                GrowthChartCallback growthChartCallback = callback;
                if (growthChartCallback != null) {
                    growthChartCallback.onError(exception);
                }
            }
        }).addToRequestQueue();
    }


    /**
     * Straight pass-through: the BodySummary or the error reaches the callback unchanged.
     */
    public final void fetchBodySummary(String profileId, BodySummaryCallback callback) {
        new KnowYourBodyRequest(profileId, new BaseRequest.Listener<BodySummary>() {
            @Override
            public void onSuccess(BodySummary response) {
                BodySummaryCallback bodySummaryCallback = callback;
                if (bodySummaryCallback != null) {
                    bodySummaryCallback.onLoaded(response);
                }
            }

            @Override
            public void onError(ResponseException exception) {
                BodySummaryCallback bodySummaryCallback = callback;
                if (bodySummaryCallback != null) {
                    bodySummaryCallback.onError(exception);
                }
            }
        }).addToRequestQueue();
    }


    public final void fetchTests(String profileId, TestsCallback testsCallback) {
        new PhrTestsRequest(profileId, new BaseRequest.Listener<TestsResponse>() {
            public void onSuccess(TestsResponse response) {
                if (testsCallback != null) {
                    // onNoResults fires only when both lab groups are null; a single null group,
                    // or empty but non-null groups, still go to onTestsLoaded.
                    if (response.labsinvasive == null && response.labsnoninvasive == null) {
                        testsCallback.onNoResults();
                    } else {
                        testsCallback.onTestsLoaded(response);
                    }
                }
            }

            public void onError(ResponseException responseException) {
                if (testsCallback != null) {
                    testsCallback.onTestsError(responseException);
                }
            }
        }).addToRequestQueue();
    }


    /**
     * Same stored-user-id fallback as fetchGroupedGrowthCharts.
     */
    public final void fetchPhrObject(String profileId, PhrObjectCallback phrObjectCallback) {
        if (profileId == null) {
            profileId = AppPreferences.getInstance().getUserId();
        }
        BaseRequest.Listener<PHRObject> phrObjectListener = new BaseRequest.Listener<PHRObject>() {
            public void onSuccess(PHRObject phrObject) {
                if (phrObjectCallback != null) {
                    phrObjectCallback.onLoaded(phrObject);
                }
            }

            public void onError(ResponseException responseException) {
                if (phrObjectCallback != null) {
                    // Error code 404 is reported as onNotFound; every other code goes to
                    // onFailure.
                    if (responseException.getErrorCode() == 404) {
                        phrObjectCallback.onNotFound(responseException);
                    } else {
                        phrObjectCallback.onFailure(responseException);
                    }
                }
            }
        };
        new PhrObjectRequest(profileId, phrObjectListener).addToRequestQueue();
    }


    /**
     * Loads the mandatory PHR data through PhrMandatoryRequest; fetchPhrMandatoryForTasks delivers
     * the same PHRMandatory type to the same callback interface but narrows the request with a
     * task id list.
     */
    public final void fetchPhrMandatory(String profileId, PhrMandatoryCallback phrMandatoryCallback) {
        new PhrMandatoryRequest(profileId, new BaseRequest.Listener<PHRMandatory>() {
            public void onSuccess(PHRMandatory phrMandatory) {
                if (phrMandatoryCallback != null) {
                    phrMandatoryCallback.onLoaded(phrMandatory);
                }
            }

            public void onError(ResponseException responseException) {
                if (phrMandatoryCallback != null) {
                    phrMandatoryCallback.onError(responseException);
                }
            }
        }).addToRequestQueue();
    }


    /**
     * The task id list is handed to PhrSummaryRequest as is; null or empty lists are not checked
     * here.
     */
    public final void fetchPhrMandatoryForTasks(String profileId, List<Long> taskIdList, PhrMandatoryCallback phrMandatoryCallback) {
        new PhrSummaryRequest(profileId, taskIdList, new BaseRequest.Listener<PHRMandatory>() {
            public void onSuccess(PHRMandatory phrMandatory) {
                if (phrMandatoryCallback != null) {
                    phrMandatoryCallback.onLoaded(phrMandatory);
                }
            }

            public void onError(ResponseException responseException) {
                if (phrMandatoryCallback != null) {
                    phrMandatoryCallback.onError(responseException);
                }
            }
        }).addToRequestQueue();
    }

    /**
     * Shared success path for UpdateMandatoryPhrRequest, SubmitPhrRequest and UpdateTestRequest:
     * both cached lists are patched and saved first, and only then is the stored callback told, so
     * it already sees the updated cache.
     */
    @Override
    public void onSuccess(ProfileHealthScoreResponse profileHealthScoreResponse) {
        List<ProfileHealthScoreResponse> arrayList = AppPreferences
                .getInstance()
                .getDashboardData();
        // Linear search by profileId, with index counting entries passed. E.g. cached [A, B, C]
        // and a response for B: A fails, index becomes 1, B matches, entry 1 is replaced. With no
        // match the list is saved back unchanged and the response is not appended.
        Iterator<ProfileHealthScoreResponse> it = arrayList.iterator();
        int index = 0;
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (Objects.equals(it.next().profileId, profileHealthScoreResponse.profileId)) {
                // The loop stops at the first match, so at most one entry is replaced even if ids
                // repeat.
                arrayList.set(index, profileHealthScoreResponse);
                break;
            } else {
                index++;
            }
        }
        AppPreferences.getInstance().setDashboardData(arrayList);
        // This cache may be null; then the search and append steps are skipped and null is written
        // back.
        List<DashBoardResponse.ServiceLineType> serviceLineData = AppPreferences.getInstance().getServiceLineData();
        DashBoardResponse.ServiceLineType serviceLineType = null;
        if (serviceLineData != null) {
            Iterator<DashBoardResponse.ServiceLineType> serviceLineIterator = serviceLineData.iterator();
            while (true) {
                if (!serviceLineIterator.hasNext()) {
                    break;
                }
                DashBoardResponse.ServiceLineType next = serviceLineIterator.next();
                if (Objects.equals(profileHealthScoreResponse.profileId, next.profileId)) {
                    serviceLineType = next;
                    break;
                }
            }
        }
        // A matching entry only gets its type refreshed; its cached relationShip is kept.
        if (serviceLineType != null) {
            serviceLineType.type = profileHealthScoreResponse.serviceLineType;
        }
        if (serviceLineType == null) {
            // ServiceLineType is an inner class, so a throwaway DashBoardResponse is created only
            // to supply the enclosing instance.
            DashBoardResponse.ServiceLineType serviceLineType2 = new DashBoardResponse().new ServiceLineType();
            serviceLineType2.profileId = profileHealthScoreResponse.profileId;
            serviceLineType2.type = profileHealthScoreResponse.serviceLineType;
            serviceLineType2.relationShip = profileHealthScoreResponse.relationShip;
            // When serviceLineData is null the new entry is built but dropped.
            if (serviceLineData != null) {
                serviceLineData.add(serviceLineType2);
            }
        }
        AppPreferences.getInstance().setServiceLineData(serviceLineData);
        if (callback != null) {
            callback.onProfileScoreUpdated(profileHealthScoreResponse);
        }
    }

    /**
     * Errors from the three shared-path requests leave both caches untouched and reach only the
     * stored callback.
     */
    @Override
    public void onError(ResponseException responseException) {
        if (callback != null) {
            callback.onProfileScoreError(responseException);
        }
    }

    /**
     * Mutates the caller's UserTest: parentProfileId is overwritten with the stored user id, which
     * must parse as a long, or Long.parseLong throws NumberFormatException before any request is
     * queued.
     */
    public final void submitOnboardedProfile(UserTest userTest, OnboardedProfileCallback onboardedProfileCallback) {
        userTest.parentProfileId = Long.parseLong(AppPreferences.getInstance().getUserId());
        // The JSON body is the whole UserTest, including the parentProfileId just set.
        String body = new Gson().toJson(userTest);

        BaseRequest.Listener<ResponseStatus> listener = new BaseRequest.Listener<ResponseStatus>() {
            public void onSuccess(ResponseStatus responseStatus) {
                if (onboardedProfileCallback != null) {
                    onboardedProfileCallback.onTestStatusUpdated(responseStatus);
                }
            }

            public void onError(ResponseException responseException) {
                if (onboardedProfileCallback != null) {
                    onboardedProfileCallback.onTestStatusError(responseException);
                }
            }
        };
        new AddOnboardedProfileRequest(body, listener).addToRequestQueue();

    }

    public final void updatePhrAnswers(PHRAnswersRequest phrAnswersRequest, ProfileScoreCallback profileScoreCallback) {
        // Must be set before the request is queued so that onSuccess or onError find the
        // callback.
        this.callback = profileScoreCallback;
        new UpdateMandatoryPhrRequest(new Gson().toJson(phrAnswersRequest), this).addToRequestQueue();
    }

    /**
     * Same shared-callback flow as updatePhrAnswers but queued as SubmitPhrRequest, so a
     * successful reply also runs the cache update in onSuccess before responseCallback hears of
     * it.
     */
    public final void savePhrAnswers(PHRAnswersRequest request, ProfileScoreCallback responseCallback) {
        String body = new Gson().toJson(request);

        callback = responseCallback;
        new SubmitPhrRequest(body, this).addToRequestQueue();
    }

    /**
     * Unlike savePhrAnswers and updatePhrAnswers, this uses its own listener, so it neither
     * touches the shared callback field nor updates the cached dashboard or service-line data.
     */
    public final void submitPhrAnswers(PHRAnswersRequest phrAnswersRequest, PhrAnswersCallback phrAnswersCallback) {
        new VideoBookingQuestionsRequest(
                new Gson().toJson(phrAnswersRequest),
                new BaseRequest.Listener<ResponseStatus>() {
                    public void onSuccess(ResponseStatus status) {
                        if (phrAnswersCallback != null) {
                            phrAnswersCallback.onSuccess(status);
                        }
                    }

                    public void onError(ResponseException responseException) {
                        if (phrAnswersCallback != null) {
                            phrAnswersCallback.onError(responseException);
                        }
                    }
                }).addToRequestQueue();
    }

    public final void updateTests(TestsRequest request, ProfileScoreCallback callback) {
        // The parameter shadows the field, hence this.callback; the UpdateTestRequest reply takes
        // the same cache-updating path in onSuccess.
        this.callback = callback;
        String body = new Gson().toJson(request);

        new UpdateTestRequest(body, this).addToRequestQueue();
    }

}
