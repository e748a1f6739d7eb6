/*
 * A selection adapter that changes one thing from its parent: it reports R.color.color_body2 as
 * its text colour resource.
 */
package com.dranetor.consumer.adapter4;

import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BodyTextSelectionAdapter extends AppointmentSelectionAdapter {
    public BodyTextSelectionAdapter(boolean multiSelect) {
        super(multiSelect);
    }

    // Uses false for multiSelect when bit 0 of mask is set
    public BodyTextSelectionAdapter(boolean multiSelect, int mask, DefaultConstructorMarker marker) {
        // The marker is never read, so only bit 0 of mask matters; for example, mask 1 with
        // multiSelect true still builds a single-select adapter.
        this((mask & 1) != 0 ? false : multiSelect);
    }

    @Override
    protected int getTextColorResId() {
        return R.color.color_body2;
    }
}
