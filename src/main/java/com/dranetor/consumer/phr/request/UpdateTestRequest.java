/*
 * Posts a body to the phr/secure/updatetest path by handing the path, the body and a
 * ProfileHealthScoreResponse listener to PhrDetailsPostRequest, adding no logic of its own.
 */
package com.dranetor.consumer.phr.request;

import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.request2.BaseRequest;

public final class UpdateTestRequest extends PhrDetailsPostRequest {

    public UpdateTestRequest(String postBody, BaseRequest.Listener<ProfileHealthScoreResponse> listener) {
        super("phr/secure/updatetest", postBody, listener);
    }

}
