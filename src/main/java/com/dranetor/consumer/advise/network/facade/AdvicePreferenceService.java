/*
 * Starts the network requests for diet, exercise and immunization preferences and for advice
 * details, each time wrapping the caller's callback in a matching adapter that the request reports
 * to. Each method builds its request from the stored user id, from a Gson JSON body of the passed
 * model, or both, and hands it to addToRequestQueue, so results arrive later through the callback
 * rather than as a return value. The nested interfaces define what each adapter may call.
 */
package com.dranetor.consumer.advise.network.facade;

import com.google.gson.Gson;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.advice.DietAdviceDeleteRequest;
import com.dranetor.consumer.advice.DietPreferencesRequest;
import com.dranetor.consumer.advice.ExercisePreferencesRequest;
import com.dranetor.consumer.advice.ImmunizationListRequest;
import com.dranetor.consumer.advice.SubmitDietPreferencesRequest;
import com.dranetor.consumer.advice.SubmitExercisePreferencesRequest;
import com.dranetor.consumer.advice.SubmitImmunizationRequest;
import com.dranetor.consumer.advise.model.DietPreferenceItem;
import com.dranetor.consumer.advise.model.ExercisePreference;
import com.dranetor.consumer.advise.model.ImmunizationVaccineItem;
import com.dranetor.consumer.advise.model.SubmitAdviceResponse;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.util.AppPreferences;

import java.util.List;

public final class AdvicePreferenceService extends BaseService {

    public final void getDietPreferences(DietPreferenceCallback callback) {
        // The profile id comes from whatever user id AppPreferences currently holds, not from a
        // parameter.
        String profileId = AppPreferences.getInstance().getUserId();
        DietListAdapter dietListAdapter = new DietListAdapter(callback);
        new DietPreferencesRequest(profileId, dietListAdapter).addToRequestQueue();
    }

    /**
     * Queues a DietAdviceDeleteRequest built from healthFactor and mode; the ResponseStatus it
     * yields reaches the callback through AdviceCallbackAdapter.
     */
    public final void getAdviseDetails(long healthFactor, int mode, final AdviceCallback callback) {
        new DietAdviceDeleteRequest(healthFactor, mode, new AdviceCallbackAdapter(callback)).addToRequestQueue();
    }

    public final void getExercisePreferences(ExercisePreferenceCallback callback) {
        String profileId = AppPreferences.getInstance().getUserId();
        ExerciseListAdapter exerciseListAdapter = new ExerciseListAdapter(callback);
        new ExercisePreferencesRequest(profileId, exerciseListAdapter).addToRequestQueue();
    }

    public final void getImmunizations(int userId, final ImmunizationListCallback callback) {
        // The query holds two ids in this order: the stored user id first, then the userId
        // argument as text, so a stored id of "12" and userId 7 give {"12", "7"}.
        String[] query = {AppPreferences.getInstance().getUserId(), userId + ""};
        ImmunizationListRequest request = new ImmunizationListRequest(query, new ImmunizationListAdapter(callback));
        request.addToRequestQueue();
    }

    public final void submitDietPreference(DietPreferenceItem dietPreferenceRequest, DietSubmitCallback callback) {
        String body = new Gson().toJson(dietPreferenceRequest);
        DietSubmitAdapter dietSubmitAdapter = new DietSubmitAdapter(callback);
        new SubmitDietPreferencesRequest(body, dietSubmitAdapter)
                .addToRequestQueue();
    }

    public final void submitImmunizationVaccine(ImmunizationVaccineItem immunizationVaccineItem, final ImmunizationCallback callback) {
        String body = new Gson().toJson(immunizationVaccineItem);
        // Unlike the other calls here, the profile id is taken from the item itself, not from
        // AppPreferences, and is passed next to the JSON body.
        String profileId = immunizationVaccineItem.profileId;
        ImmunizationSubmitAdapter immunizationSubmitAdapter = new ImmunizationSubmitAdapter(callback);
        SubmitImmunizationRequest request = new SubmitImmunizationRequest(profileId, body, immunizationSubmitAdapter);
        request.addToRequestQueue();
    }

    public final void submitExercisePreference(ExercisePreference exercisePreference, final ExerciseSubmitCallback callback) {
        // A null preference skips the id step and Gson serializes it as null; otherwise
        // parentProfileId is overwritten before serialization, so the stored id ends up in the
        // JSON.
        if (exercisePreference != null) {
            String profileId = AppPreferences.getInstance().getUserId();
            // Long.parseLong throws NumberFormatException if the stored user id is null or not a
            // whole number, and that happens before any request is queued.
            exercisePreference.parentProfileId = Long.parseLong(profileId);
        }
        String body = new Gson().toJson(exercisePreference);
        ExerciseSubmitAdapter exerciseSubmitAdapter = new ExerciseSubmitAdapter(callback);
        new SubmitExercisePreferencesRequest(body, exerciseSubmitAdapter)
                .addToRequestQueue();
    }

    /**
     * onEmpty is called instead of onSuccess when the fetched list has no items.
     */
    public interface DietPreferenceCallback {
        void onSuccess(List<? extends DietPreferenceItem> dietPreferenceItems);

        void onFailure(ResponseException error);

        void onEmpty();
    }

    public interface ExercisePreferenceCallback {
        void onSuccess(List<? extends ExercisePreference> exercisePreferences);

        void onEmpty();

        void onFailure(Exception error);
    }

    /**
     * Status codes 404, 403 and 410 each get their own method with only the error message; any
     * other error goes to onFailure.
     */
    public interface DietSubmitCallback {
        void onSuccess(SubmitAdviceResponse submitDietResponse);

        void onFailure(ResponseException error);

        void onForbidden(String message);

        void onGone(String message);

        void onNotFound(String message);
    }

    public interface AdviceCallback {
        void onSuccess(ResponseStatus responseStatus);

        void onFailure(ResponseException error);
    }

    /**
     * 403, 409 and 410 get their own methods; there is no not-found case here, so a 404 lands in
     * onFailure.
     */
    public interface ExerciseSubmitCallback {
        void onSuccess(SubmitAdviceResponse submitExerciseResponse);

        void onFailure(ResponseException error);

        void onForbidden(String message);

        void onGone(String message);

        void onConflict(String message);
    }

    public interface ImmunizationListCallback {
        void onSuccess(List<? extends ImmunizationVaccineItem> immunizationVaccineItems);

        void onEmpty();

        void onFailure(ResponseException error);
    }

    public interface ImmunizationCallback {
        void onSuccess(ResponseStatus response);

        void onFailure(ResponseException error);
    }
}
