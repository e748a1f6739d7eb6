/*
 * Shows a header and the procedure service names, one per line. newInstance keeps the header and
 * procedures in fields and also copies the header and each name into the arguments Bundle, so
 * onCreateView can rebuild the same text from the arguments when the fields are unset.
 */
package com.dranetor.consumer.advise.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.advise.model.Procedure;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

public class ProcedureAdviseFragment extends BaseFragment {

    private static final String ARG_HEADER = "header";
    private static final String ARG_SERVICE_NAMES = "service_names";

    private String header;
    private List<Procedure> procedures;

    public static ProcedureAdviseFragment newInstance(String header, List<Procedure> list) {
        ProcedureAdviseFragment fragment = new ProcedureAdviseFragment();
        fragment.header = header;
        // A null list becomes empty, so the loop here and in onCreateView finds no entries rather
        // than null.
        fragment.procedures = list != null ? list : new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (Procedure item : fragment.procedures) {
            // Names are stored as strings so the arguments can rebuild the text without the
            // Procedure objects.
            names.add(String.valueOf(item.getServiceName()));
        }
        Bundle args = new Bundle();
        args.putString(ARG_HEADER, header);
        args.putStringArrayList(ARG_SERVICE_NAMES, names);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_procedure_advise, container, false);

        List<String> names = null;
        // Arguments are read only when procedures is unset, as when the system recreates the
        // fragment through its no-argument constructor; otherwise the fields are used.
        if (procedures == null && getArguments() != null) {
            header = getArguments().getString(ARG_HEADER);
            names = getArguments().getStringArrayList(ARG_SERVICE_NAMES);
        }

        TextView textviewHeader = view.findViewById(R.id.textview_procedure_header);
        textviewHeader.setText(header);

        StringBuilder builder = new StringBuilder();
        if (names != null) {
            for (String name : names) {
                // A newline goes before each name, so the text starts with a line break: two names
                // give a break, the first name, a break, then the second.
                builder.append("\n");
                builder.append(name);
            }
        } else {
            for (Procedure item : procedures) {
                builder.append("\n");
                builder.append(item.getServiceName());
            }
        }

        TextView textview = view.findViewById(R.id.textview_procedure);
        textview.setText(builder.toString());
        return view;
    }
}
