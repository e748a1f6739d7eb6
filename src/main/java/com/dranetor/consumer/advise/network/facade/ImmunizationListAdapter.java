/*
 * Routes a fetched immunization vaccine list to an ImmunizationListCallback: a filled list to
 * onSuccess, an empty one to onEmpty and a ResponseException to onFailure; nothing is called when
 * the callback is null.
 */
package com.dranetor.consumer.advise.network.facade;

import com.dranetor.consumer.advise.model.ImmunizationVaccineItem;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

import java.util.List;

public final class ImmunizationListAdapter implements BaseRequest.Listener<List<ImmunizationVaccineItem>> {

    final AdvicePreferenceService.ImmunizationListCallback callback;

    ImmunizationListAdapter(AdvicePreferenceService.ImmunizationListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<ImmunizationVaccineItem> immunizationVaccineItems) {
        AdvicePreferenceService.ImmunizationListCallback callback = this.callback;
        if (callback != null) {
            // The list must be non-null; a list of size zero never reaches onSuccess, so receivers
            // of onSuccess can rely on at least one item.
            if (!immunizationVaccineItems.isEmpty()) {
                callback.onSuccess(immunizationVaccineItems);
            } else {
                callback.onEmpty();
            }
        }
    }

    @Override
    public void onError(ResponseException error) {
        AdvicePreferenceService.ImmunizationListCallback callback = this.callback;
        if (callback != null) {
            callback.onFailure(error);
        }
    }
}
