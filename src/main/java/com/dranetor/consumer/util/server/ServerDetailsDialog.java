/*
 * A fragment, optionally shown as a dialog, where the user enters a server IP and port and two
 * service values, which are saved to ServerPreferences. onCreateView inflates the layout, binds
 * the IP field, port field and button, fills the IP and port from saved values, and wires the
 * button. On click, an empty IP or port shows a toast. Otherwise all four values are written, the
 * listener receives true, and the dialog is dismissed. The two service fields are saved but not
 * prefilled.
 */
package com.dranetor.consumer.util.server;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ServerDetailsDialog extends BaseFragment {

    public static final Factory Companion = new Factory();

    /**
     * Assigned by bindViews inside onCreateView; any code reading these fields must run after
     * that.
     */
    @SuppressWarnings("NotNullFieldNotInitialized")
    private EditText ipEditText;

    private EditText portEditText;
    private Button changeButton;

    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();

    /**
     * When null, a valid click still saves and dismisses, but no one is notified.
     */
    private ResultCallback<Boolean> listener = null;

    private void bindViews(final View view) {
        EditText ipView = view.findViewById(com.dranetor.consumer.R.id.ip_edit_text);
        Intrinsics.checkNotNullExpressionValue(ipView, "view.ip_edit_text");
        ipEditText = ipView;
        EditText portView = view.findViewById(com.dranetor.consumer.R.id.port_edit_text);
        Intrinsics.checkNotNullExpressionValue(portView, "view.port_edit_text");
        portEditText = portView;
        Button button = view.findViewById(com.dranetor.consumer.R.id.change_button);
        Intrinsics.checkNotNullExpressionValue(button, "view.change_button");
        changeButton = button;
    }

    /**
     * Only checks that both fields are non-empty. A port such as abc or an IP of a single space
     * passes.
     */
    private boolean isInputValid() {
        if (ipEditText.getText().toString().length() > 0) {
            if (portEditText.getText().toString().length() > 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * view is the inflated root captured in onCreateView; it is used to look up the two service
     * fields, which have no fields of their own and are saved without any check.
     */
    private static void onChangeClicked(final ServerDetailsDialog dialog, final View view, View v) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        if (dialog.isInputValid()) {
            ServerPreferences.Companion companion = ServerPreferences.Companion;
            companion.getInstance().setLocalDevIp(dialog.ipEditText.getText().toString());
            companion.getInstance().setPortNumber(dialog.portEditText.getText().toString());
            companion.getInstance().setHsService(((EditText) view.findViewById(com.dranetor.consumer.R.id.edittext_hsservice)).getText().toString());
            companion.getInstance().setPozService(((EditText) view.findViewById(com.dranetor.consumer.R.id.edittext_pozservice)).getText().toString());

            ResultCallback<Boolean> listener = dialog.listener;
            if (listener != null) {
                listener.onResult(true);
            }
            dialog.dismiss();
            return;
        }
        UIExtensionsKt.showToast("Something missing", Toast.LENGTH_SHORT);
    }

    /**
     * getString falls back to an empty IP and to 8080 for the port, so a first opening shows an
     * empty IP and port 8080. The null checks only matter if a null was stored.
     */
    private void loadSavedValues() {
        String localDevIp = ServerPreferences.Companion.getInstance().getLocalDevIp();
        if (localDevIp != null) ipEditText.setText(localDevIp);
        String portNumber = ServerPreferences.Companion.getInstance().getPortNumber();
        if (portNumber != null) portEditText.setText(portNumber);
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    public final void setListener(ResultCallback<Boolean> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // requestWindowFeature must run before the dialog's content is set, so it happens before
        // inflating.
        if (isDialogShown()) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
        }

        final View view = inflater.inflate(R.layout.fragment_basic_server_details, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");

        // bindViews must come first, because loadSavedValues writes into the fields it assigns.
        bindViews(view);
        loadSavedValues();

        Button button = this.changeButton;
        // After bindViews this cannot be null; if it were, the check throws Kotlin's
        // uninitialized-property exception.
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mChangeButton");
            throw null;
        }
        final ServerDetailsDialog self = this;
        button.setOnClickListener((clickedView) -> onChangeClicked(self, view, clickedView));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Creates a plain instance with no arguments; callers attach a listener through
         * setListener.
         */
        public final ServerDetailsDialog newInstance() {
            return new ServerDetailsDialog();
        }
    }
}
