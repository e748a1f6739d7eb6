/*
 * Shows a no-title dialog with a title, message and confirm button taken from a DialogConfig, plus
 * a cancel button when a negative label is set. Callers create it through newInstance, which
 * stores the config in a plain field, and may attach a ConfirmListener. onCreateView fills the
 * views and wires the buttons; both end in goBackOrDismiss, the confirm one after calling the
 * listener.
 */
package com.dranetor.consumer.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Show a generic alert dialog.
 */
public final class ConfirmDialogFragment extends BaseFragment {
    private ConfirmListener listener;
    /**
     * Emptied by clearViewCache when the view is destroyed; nothing in this class adds to it.
     */
    public Map<Integer, View> views = new LinkedHashMap<>();

    public interface ConfirmListener {
        void onConfirm();
    }

    @Override
    public void clearViewCache() {
        views.clear();
    }

    public static final Factory Companion = new Factory((DefaultConstructorMarker)null);

    public static ConfirmDialogFragment newInstance(DialogConfig info) {
        return Companion.newInstance(info);
    }
    /**
     * Kept only in this field, not in the fragment arguments, so a fragment the system recreates
     * through its no-argument constructor has null info.
     */
    private DialogConfig info;

    public static final void setInfo(ConfirmDialogFragment fragment, DialogConfig info) {
        fragment.info = info;
    }

    /**
     * @param listener Callback for confirm action
     */
    public final void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View dialogView = inflater.inflate(R.layout.fragment_dialog, container, false);
        requestNoTitle();
        Button buttonConfirm = dialogView.findViewById(com.dranetor.consumer.R.id.button_confirm);
        Button buttonCancel = dialogView.findViewById(com.dranetor.consumer.R.id.button_cancel);
        // With null info no text is set and the cancel button keeps its layout visibility; the
        // confirm button is still wired.
        DialogConfig info = this.info;
        if (info != null) {
            ((TextView)dialogView.findViewById(com.dranetor.consumer.R.id.textview_title)).setText(info.getHeaderTitle());
            ((TextView)dialogView.findViewById(com.dranetor.consumer.R.id.textview_message)).setText(info.getConfirmationMessage());
            buttonConfirm.setText(info.getPositiveButtonTitle());
            // The cancel button is shown only when a negative title is given.
            if (TextUtils.isEmpty(info.getNegativeButtonTitle()) == false) {
                Intrinsics.checkNotNullExpressionValue(buttonCancel, "buttonCancel");
                UIExtensionsKt.setVisibility(buttonCancel, View.VISIBLE);
                buttonCancel.setText(info.getNegativeButtonTitle());
                buttonCancel.setOnClickListener((view) -> goBackOrDismiss());
            }
        }

        // The confirm button gets its click handler here.
        buttonConfirm.setOnClickListener((view) -> {
            onConfirmClicked(this, view);
        });
        return dialogView;
    }

    /**
     * The listener is optional; the dialog is dismissed either way, and only after onConfirm
     * returns.
     */
    private static final void onConfirmClicked(final ConfirmDialogFragment fragment, View view) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (fragment.listener != null)
            fragment.listener.onConfirm();
        fragment.goBackOrDismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    /**
     * Mirrors a Kotlin companion object: newInstance rejects a null config, and the constructor
     * taking the marker only forwards to the private one.
     */
    public static final class Factory {
        public final ConfirmDialogFragment newInstance(DialogConfig info) {
            Intrinsics.checkNotNullParameter(info, "info");
            ConfirmDialogFragment fragment = new ConfirmDialogFragment();
            ConfirmDialogFragment.setInfo(fragment, info);
            return fragment;
        }

        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
