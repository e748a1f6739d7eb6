/*
 * Turns screen-level calls for health advice, diet dishes, meal changes, follow-ups, categories
 * and advice approval into BaseRequest subclasses and queues them at once. Each method builds a
 * JSON body with Gson or string arguments, wraps the caller's callback in a matching adapter, and
 * calls addToRequestQueue. Results arrive later through that adapter, which forwards them to one
 * of the callback interfaces declared below. The class keeps no state between calls, so every call
 * sends its own independent request.
 */
package com.dranetor.consumer.advise.network.facade;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.advice.AcceptRejectStatusRequest;
import com.dranetor.consumer.advice.AdviceDetailsRequest;
import com.dranetor.consumer.advice.AdviceListRequest;
import com.dranetor.consumer.advice.AvailableServicesRequest;
import com.dranetor.consumer.advice.DietMealsUpdateRequest;
import com.dranetor.consumer.advice.DishSearchRequest;
import com.dranetor.consumer.advice.FollowUpAdviceRequest;
import com.dranetor.consumer.advice.UpdateDoctorAdviceApprovalRequest;
import com.dranetor.consumer.advise.model.AdviceFollowUpRequest;
import com.dranetor.consumer.advise.model.AdviseConfirmationRequest;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.advise.model.DietAdviceDetailsResponse;
import com.dranetor.consumer.advise.model.HealthAdviseItem;
import com.dranetor.consumer.advise.model.MealModifyRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.util.AppPreferences;

import java.util.List;

import kotlin.collections.ArraysKt;

public final class AdviseRepository extends BaseService {
    /**
     * Provides the details for health advice.
     */
    public final void fetchAdviseDetails(String profileId, long healthAdviseId, int menuId,
                                         AdviseDetailsCallback adviseDetailsCallback) {
        //Fetch current profileId if not provided.
        if (healthAdviseId == 0 && TextUtils.isEmpty(profileId)) {
            // The stored profile is used only when the id is zero and no profile was given; a
            // non-zero id with an empty profile skips this lookup.
            profileId = AppPreferences.getInstance().getProfileID();
        }


        if (TextUtils.isEmpty(profileId)) {
            // Any profile still empty becomes "0". For example, a null profileId with
            // healthAdviseId 42 skips the stored lookup and sends profile "0" with id 42.
            profileId = "0";
        }
        AdviseDetailsAdapter detailsCallback = new AdviseDetailsAdapter(adviseDetailsCallback);

        // A positive id selects the AdviceDetailsRequest constructor that takes the advice id.
        // Zero or negative ids use the one without it, so only menuId narrows that lookup.
        if (healthAdviseId > 0) {
            new AdviceDetailsRequest(profileId, healthAdviseId, menuId, detailsCallback).addToRequestQueue();
        } else {
            new AdviceDetailsRequest(profileId, menuId, detailsCallback).addToRequestQueue();
        }
    }

    /**
     * Submits the user's confirmation to accept or reject the advise.
     */
    public final void submitAdviseConfirmation(@NonNull AdviseConfirmationRequest request,
                                               AdviseSubmitCallback callback) {
        // A new Gson instance serializes the request model to JSON on each call; submitFollowUp,
        // modifyMeal and confirmAdvise do the same.
        String body = new Gson().toJson(request);
        final AcceptRejectStatusRequest statusRequest = new AcceptRejectStatusRequest(body, new AdviseSubmitAdapter(callback));
        statusRequest.addToRequestQueue();
    }

    /**
     * Provides the list of HealthAdvice.
     */
    public final void fetchHealthAdviseList(@NonNull int[] status, long medicareType,
                                            boolean isOrder, HealthAdviseCallback callback) {
        // The array is positional: stored profile id, joined status codes, medicare type, then the
        // order flag.
        String[] args = new String[4];
        args[0] = AppPreferences.getInstance().getProfileID();
        // Joins the status codes with commas, with no prefix or postfix and no limit (-1). For
        // example, {2, 5} gives "2,5".
        args[1] = ArraysKt.joinToString(status, ",", "", "", -1, "...", null);
        args[2] = String.valueOf(medicareType);
        // The flag is inverted: isOrder false sends "1" and isOrder true sends "0".
        args[3] = String.valueOf(!isOrder ? 1 : 0);
        new AdviceListRequest(args, (new HealthAdviseListAdapter(callback))).addToRequestQueue();
    }

    /**
     * Submits the follow up advice request and reports the result
     * to the callback.
     */
    public final void submitFollowUp(@NonNull AdviceFollowUpRequest request,
                                     FollowUpCallback callback) {
        String params = new Gson().toJson(request);
        FollowUpAdapter followUpAdapter = new FollowUpAdapter(callback);
        new FollowUpAdviceRequest(params, followUpAdapter).addToRequestQueue();
    }

    /**
     * Fetches the category list for the given category type and services.
     */
    public final void fetchCategoryList(long categoryTypeId, @NonNull String serviceList, boolean isDelivered,
                                        @NonNull CategoryCallback listener) {
        // categoryTypeId and isDelivered are sent as strings; for example, 7 and true become "7"
        // and "true".
        AvailableServicesRequest servicesRequest = new AvailableServicesRequest(String.valueOf(categoryTypeId), serviceList, String.valueOf(isDelivered),
                new CategoryListAdapter(listener));
        servicesRequest.addToRequestQueue();
    }

    /**
     * Fetches the dish items matching the search name.
     */
    public final void fetchDietDishes(@NonNull String searchName,
                                      DietDishesCallback callback) {
        // The search name is passed unchanged; DietDishListAdapter forwards the matching dishes or
        // the error.
        new DishSearchRequest(searchName, new DietDishListAdapter(callback)).addToRequestQueue();
    }

    /**
     * Serializes the meal change to JSON and sends it through DietMealsUpdateRequest; the updated
     * advice comes back as an AdviseDetailsResponse in MealModifyCallback.onSuccess.
     */
    public final void modifyMeal(@NonNull MealModifyRequest request, MealModifyCallback callback) {
        String params = new Gson().toJson(request);
        new DietMealsUpdateRequest(params, new MealModifyAdapter(callback)).addToRequestQueue();
    }

    /**
     * Updates the approval of a doctor's advice order.
     */
    public final void confirmAdvise(@NonNull AdviseConfirmationRequest request, ConfirmationCallback callback) {
        String body = new Gson().toJson(request);
        // The approval result is a bare ResponseStatus rather than refreshed advice, which is why
        // ConfirmationCallback differs from the other submit callbacks.
        new UpdateDoctorAdviceApprovalRequest(body, new ConfirmationAdapter(callback)).addToRequestQueue();
    }

    /**
     * CategoryListAdapter calls this interface without a null check, so fetchCategoryList needs a
     * real listener.
     */
    public interface CategoryCallback {
        void onSuccess(@NonNull List<? extends CategoryItemResponse> response);

        void onError(@NonNull Exception exception);
    }

    /**
     * AdviseDetailsAdapter sends an HTTP 405 to onMethodNotAllowed and every other error to
     * onError, never to both.
     */
    public interface AdviseDetailsCallback {
        void onSuccess(@NonNull AdviseDetailsResponse response);

        void onMethodNotAllowed(String message);

        void onError(@NonNull Exception exception);
    }

    public interface AdviseSubmitCallback {
        void onSuccess(@NonNull AdviseDetailsResponse response);

        void onError(@NonNull Exception exception);
    }

    /**
     * HealthAdviseListAdapter calls onEmpty instead of onSuccess for an empty list, so onSuccess
     * always receives at least one item.
     */
    public interface HealthAdviseCallback {
        void onSuccess(@NonNull List<HealthAdviseItem> itemList);

        void onEmpty();

        void onError(@NonNull ResponseException exception);
    }

    public interface FollowUpCallback {
        void onSuccess(@NonNull AdviseDetailsResponse response);

        void onError(@NonNull Exception exception);
    }

    public interface DietDishesCallback {
        void onSuccess(@NonNull List<DietAdviceDetailsResponse.Dish> dishList);

        void onError(@NonNull Exception exception);
    }

    public interface MealModifyCallback {
        void onSuccess(@NonNull AdviseDetailsResponse response);

        void onError(@NonNull Exception exception);
    }

    public interface ConfirmationCallback {
        void onSuccess(@NonNull ResponseStatus status);

        void onError(@NonNull ResponseException exception);
    }
}
