/*
 * Handles the server result of one dose follow-up. Both paths return at once if the fragment is no
 * longer attached; otherwise they hide the progress dialog. On error the exception message is
 * shown as a toast with duration flag 0. On success the adapter redraws the stored row, with the
 * advice as payload.
 */
package com.dranetor.consumer.advise.ui;

import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.advise.model.MedicationAdviceDetailsResponse;
import com.dranetor.consumer.advise.network.facade.AdviseRepository;
import com.dranetor.consumer.helpers.UIExtensionsKt;

public final class PrescriptionFollowUpCallback implements AdviseRepository.FollowUpCallback
{
    final PrescriptionAdviceFragment fragment;
    /**
     * Row index captured when the request was sent; if the list changes before the reply, a
     * different row may be redrawn.
     */
    final int position;
    final MedicationAdviceDetailsResponse.Advice advice;
    
    PrescriptionFollowUpCallback(final PrescriptionAdviceFragment fragment, final int position, final MedicationAdviceDetailsResponse.Advice advice) {
        this.fragment = fragment;
        this.position = position;
        this.advice = advice;
    }
    
    @Override
    public void onError(final Exception ex) {
        if (!this.fragment.isAdded()) {
            return;
        }
        PrescriptionAdviceFragment.access$hideProgressDialog(this.fragment);
        UIExtensionsKt.showToast(ex.getMessage(), 0);
    }
    
    @Override
    public void onSuccess(final AdviseDetailsResponse adviseDetailsResponse) {
        if (!this.fragment.isAdded()) {
            return;
        }
        PrescriptionAdviceFragment.access$hideProgressDialog(this.fragment);
        // Passing the advice as payload lets the adapter apply a partial update to that row.
        PrescriptionAdviceFragment.access$getAdapter(this.fragment).notifyItemChanged(this.position, this.advice);
    }
}
