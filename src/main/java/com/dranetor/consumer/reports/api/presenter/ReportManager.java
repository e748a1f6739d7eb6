/*
 * Offers one method per report-related call: each builds a request from its arguments, attaches a
 * callback adapter that translates the outcome into one of the listener interfaces declared here,
 * and queues the request. Calls that need the user's own id read it from the AppPreferences
 * singleton at call time. POST bodies are JSON produced by a new Gson instance on each call. The
 * manager declares no fields, so calls are independent and each fires one request; every listener
 * parameter may be null.
 */
package com.dranetor.consumer.reports.api.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.product.model.PrescriptionPurchaseRequest;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.product.request.PurchaseMedicinesRequest;
import com.dranetor.consumer.reports.api.DiagnosisRequest;
import com.dranetor.consumer.reports.api.InvasiveUpdateRequest;
import com.dranetor.consumer.reports.api.ProfilesRequest;
import com.dranetor.consumer.reports.api.UploadFileUrlRequest;
import com.dranetor.consumer.reports.api.UserReportsRequest;
import com.dranetor.consumer.reports.model.DiagnosisResponse;
import com.dranetor.consumer.reports.model.UploadFileStatusRequest;
import com.dranetor.consumer.reports.model.UserReport;
import com.dranetor.consumer.reports.model.UserReportResponse;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.util.AppPreferences;

import java.util.List;

public final class ReportManager extends BaseService {

    /**
     * Result of fetchProfiles; an empty profile list is reported through onEmpty instead of
     * onSuccess.
     */
    public interface ProfilesListener {
        void onSuccess(@NonNull final List<? extends Profile> list);

        void onFailure(@NonNull final ResponseException exception);

        void onEmpty();
    }

    public final void fetchProfiles(@Nullable final ProfilesListener listener) {
        // The raw Listener cast is needed because ProfilesRequest expects Listener<List<Profile>>,
        // while ProfilesCallback implements Listener<List<? extends Profile>>. The stored profile
        // id is sent as the parent profile id.
        new ProfilesRequest(AppPreferences.getInstance().getProfileID(), (BaseRequest.Listener) new ProfilesCallback(listener)).addToRequestQueue();
    }

    public final void uploadFileUrl(@NonNull final UploadFileStatusRequest request,
                                    @Nullable final UploadUrlListener listener) {
        final String body = new Gson().toJson(request);
        new UploadFileUrlRequest(body, new UploadUrlCallback(listener)).addToRequestQueue();
    }

    public interface ReportsListener {
        void onSuccess(@NonNull final List<? extends UserReport> list);

        void onFailure(@NonNull final ResponseException exception);

        void onEmpty();
    }

    public final void fetchUserReports(@Nullable final List<String> profileIdList,
                                       @Nullable final Integer[] typeArray,
                                       @Nullable final ReportsListener listener) {
        // Index order matches the query fields profileId, parentProfileId and type. For example,
        // ids ["a","b"] and types [1,3] give "a,b", the stored id and "1,3".
        final String[] param = new String[3];
        param[0] = profileIdList != null
                ? TextUtils.join(",", profileIdList)
                : AppPreferences.getInstance().getProfileID();
        param[1] = AppPreferences.getInstance().getProfileID();
        // A null type array leaves the type parameter empty rather than omitting it.
        param[2] = typeArray != null
                ? TextUtils.join(",", typeArray)
                : "";
        // Raw cast for the same wildcard mismatch as in fetchProfiles.
        new UserReportsRequest(param, (BaseRequest.Listener) new ReportsCallback(listener)).addToRequestQueue();
    }

    public interface InvasiveListener {
        void onSuccess(@NonNull final ResponseStatus status);

        void onFailure(@NonNull final ResponseException exception);
    }

    public final void submitPrescriptionPurchase(@NonNull final PrescriptionPurchaseRequest request,
                                                 @Nullable final InvasiveListener listener) {
        final String body = new Gson().toJson(request);
        // The outcome comes back through InvasiveCallback, so the listener receives a
        // ResponseStatus on success.
        new PurchaseMedicinesRequest(body, new InvasiveCallback(listener)).addToRequestQueue();
    }

    public interface UserReportListener {
        void onSuccess(@NonNull final UserReportResponse userReport);

        void onFailure(@NonNull final ResponseException exception);

        /**
         * Receives the message of a 404 error; any other error arrives through onFailure.
         */
        void onNotFound(@NonNull final String message);
    }

    public final void updateUserReport(@NonNull final UserReport request,
                                       @Nullable final UserReportListener listener) {
        final String body = new Gson().toJson(request);
        new InvasiveUpdateRequest(body, new UserReportCallback(listener)).addToRequestQueue();
    }

    public interface UploadUrlListener {
        void onSuccess(@NonNull final ResponseStatus status);

        void onFailure(@NonNull final ResponseException exception);
    }

    public interface DiagnosisListener {

        void onSuccess(@NonNull final DiagnosisResponse response);

        void onFailure(@NonNull final ResponseException exception);
    }

    public final void fetchDiagnosis(@Nullable final DiagnosisListener listener) {
        // Diagnosis is always fetched for the stored profile id; there is no parameter for
        // choosing another.
        new DiagnosisRequest(AppPreferences.getInstance().getProfileID(), new DiagnosisCallback(listener)).addToRequestQueue();
    }
}
