/*
 * Fetches a page of up to 30 consultation records and hands the parsed ConsultationHistoryResponse
 * list, or the error, to an optional listener. The two constructors differ only in the URL: one
 * queries by patient id, the other by parent profile, doctor and user package. Each URL is built
 * in a static helper, because a constructor cannot run instance code before calling super.
 */
package com.dranetor.consumer.doctor.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.hsservices.doctor.model.ConsultationHistoryResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;
import java.util.Locale;

public final class ConsultationHistoryRequest extends BaseRequest<List<? extends ConsultationHistoryResponse>> {

    private BaseRequest.Listener<List<ConsultationHistoryResponse>> listener;

    /**
     * args must hold at least two entries: the patient id at 0 and the from offset at 1. A shorter
     * array throws ArrayIndexOutOfBoundsException while the URL is built.
     */
    public ConsultationHistoryRequest(String[] args, Listener<List<ConsultationHistoryResponse>> listener) {
        super(buildUrl(args), 1, 0, new TypeToken<List<? extends ConsultationHistoryResponse>>() {}.getType(),
                ConsultationHistoryRequest.class.getSimpleName());
        this.listener = listener;
    }

    /**
     * Here args needs three entries: parent profile id, from offset and user package id. doctorId
     * is passed separately and lands between the first two in the query string.
     */
    public ConsultationHistoryRequest(String[] args, String doctorId,
                                          BaseRequest.Listener<List<ConsultationHistoryResponse>> listener) {
        super(buildUrl(args, doctorId), 1, 0, new TypeToken<List<? extends ConsultationHistoryResponse>>() {}.getType(),
                ConsultationHistoryRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(List<? extends ConsultationHistoryResponse> response) {
        if (this.listener != null) {
            this.listener.onSuccess((List<ConsultationHistoryResponse>) response);
        }
    }

    @Override
    public void onError(ResponseException exception) {
        if (this.listener != null) this.listener.onError(exception);
    }

    private static String buildUrl(String[] args) {
        // For args {"p1","0"} this yields
        // ...getmydoctorvisitconsultationdetails?patientId=p1&from=0&size=30, with the values
        // inserted as given.
        return String.format(Locale.getDefault(), "consumercontroller/secure/getmydoctorvisitconsultationdetails?patientId=%s&from=%s&size=30", args[0], args[1]);
    }

    private static String buildUrl(String[] args, String doctorId) {
        // For args {"pp","20","u9"} and doctorId "d4" the query reads
        // parentProfileId=pp&doctorId=d4&from=20&size=30&userPackageId=u9, so args[2] is read only
        // on this path.
        return String.format(Locale.getDefault(), "consumercontroller/secure/getmyfamilypersonaldoctorconsultationdetails?parentProfileId=%s&doctorId=%s&from=%s&size=30&userPackageId=%s", args[0], doctorId, args[1], args[2]);
    }

}
