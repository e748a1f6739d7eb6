/*
 * Extends BaseServiceAdapter's doctor rows. bindExtras, the base class's hook, forwards to
 * bindActions, which subclasses override to adjust the row's action controls.
 */
package com.dranetor.consumer.adapter;

import com.dranetor.consumer.advise.model.HealthServiceResponse;

import kotlin.jvm.internal.Intrinsics;

/**
 * Doctor rows whose action controls a subclass may change in bindActions. Screens listen to the
 * rows through Listener and ResultListener.
 */
public class HealthServiceAdapter extends BaseServiceAdapter {

    /**
     * Listener and ResultListener add nothing to the base interfaces; they give screens names tied
     * to this adapter.
     */
    public interface Listener extends BaseServiceAdapter.DoctorSelectListener {
    }

    public interface ResultListener extends BaseServiceAdapter.BookSlotListener {
    }

    /**
     * Stores the listener through the base class's doctor-select setter.
     */
    public final void setListener(Listener listener) {
        setDoctorSelectListener(listener);
    }

    @Override
    public void bindExtras(HealthServiceViewHolder holder, HealthServiceResponse item) {
        // A null holder or item throws a NullPointerException here, before bindActions runs.
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        bindActions(holder, item);
    }

    /**
     * Hook for the row's action controls after the common bind. It is empty here.
     */
    public void bindActions(HealthServiceViewHolder holder, HealthServiceResponse item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
    }
}
