/*
 * Reports the result of an advice confirmation only as a toast: the exception message on error or
 * the server status message on success, both shown with duration flag 1.
 */
package com.dranetor.consumer.advise.ui;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.advise.network.facade.AdviseRepository;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.UIExtensionsKt;

public final class MedicationConfirmationCallback implements AdviseRepository.ConfirmationCallback
{
    /**
     * The package-private constructor limits creation to this package, where
     * MedicationAdviceFragment creates one per submit.
     */
    MedicationConfirmationCallback() {
    }
    
    @Override
    public void onError(final ResponseException ex) {
        UIExtensionsKt.showToast(ex.getMessage(), 1);
    }
    
    @Override
    public void onSuccess(final ResponseStatus responseStatus) {
        UIExtensionsKt.showToast(responseStatus.getStatusMessage(), 1);
    }
}
