/*
 * Shows a header and a list of advice notes. The factory sets the header and notes straight into
 * fields, not into the arguments. onCreateView then binds the header and fills a NoteListAdapter
 * with the adviceList of the first response only. The protected fields and accessors let
 * subclasses supply their own values. Because nothing goes into the arguments, a fragment the
 * system recreates has a null header and null notes.
 */
package com.dranetor.consumer.advise.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.adapter5.BaseListAdapter;
import com.dranetor.consumer.adapter5.NoteListAdapter;
import com.dranetor.consumer.advise.model.NewNoteDetailsResponse;
import com.dranetor.consumer.widget.SpacingItemDecoration;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NoteListFragment extends BaseFragment
{
    public static final NoteListFactory companion;
    /**
     * Header text, set by the factory or by a subclass before the view is created.
     */
    protected String mHeader;
    /**
     * Responses as given by the caller, stored by reference; only the first element is ever
     * displayed.
     */
    protected List<? extends NewNoteDetailsResponse> mNoteDetailsResponse;
    public Map<Integer, View> viewCache;
    
    static {
        companion = new NoteListFactory();
    }
    
    public NoteListFragment() {
        this.viewCache = new LinkedHashMap<>();
    }
    
    private final void bindHeader(final View view) {
        ((TextView)view.findViewById(com.dranetor.consumer.R.id.textview_advice_header)).setText(this.getHeader());
    }
    
    /**
     * A new adapter and a new spacing decoration are created on each view creation, so decorations
     * never pile up on the same RecyclerView.
     */
    private final void setupRecyclerView(final View view) {
        final RecyclerView recyclerView = (RecyclerView)view.findViewById(com.dranetor.consumer.R.id.recycler_view_advice);
        recyclerView.setNestedScrollingEnabled(false);
        final BaseListAdapter baseListAdapter = new NoteListAdapter();
        recyclerView.setAdapter(baseListAdapter);
        // Gap between rows, taken from the horizontal content edge margin dimension.
        recyclerView.addItemDecoration(new SpacingItemDecoration(recyclerView.getResources().getDimension(R.dimen.content_edge_margin_horizontal)));
        // Only the first response is shown. A null or empty list passes null to the adapter; a
        // null list is checked before firstOrNull is called.
        final NewNoteDetailsResponse newNoteDetailsResponse = (this.getNotes() == null) ? null : CollectionsKt.firstOrNull(this.getNotes());
        baseListAdapter.setItems((newNoteDetailsResponse == null) ? null : newNoteDetailsResponse.adviceList);
    }
    
    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }
    
    protected final String getHeader() {
        return this.mHeader;
    }
    
    /**
     * An unchecked cast that reads the wildcard list as a concrete element type; it is used only
     * for reading.
     */
    protected final List<NewNoteDetailsResponse> getNotes() {
        return (List<NewNoteDetailsResponse>)this.mNoteDetailsResponse;
    }
    
    protected final void setHeader(final String mHeader) {
        this.mHeader = mHeader;
    }
    
    protected final void setNotes(final List<? extends NewNoteDetailsResponse> mNoteDetailsResponse) {
        this.mNoteDetailsResponse = mNoteDetailsResponse;
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // Reuses the medication advice layout, which must contain the header text view and the
        // advice recycler view found by the two helpers.
        final View inflate = layoutInflater.inflate(R.layout.fragment_medication_advice, viewGroup, false);
        this.bindHeader(inflate);
        this.setupRecyclerView(inflate);
        return inflate;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
    
    public static final class NoteListFactory
    {
        private NoteListFactory() {
        }
        
        /**
         * Header and list are stored as passed, so later changes to the caller's list are visible
         * to the fragment.
         */
        public final NoteListFragment newInstance(final String header, final List<? extends NewNoteDetailsResponse> notes) {
            final NoteListFragment noteListFragment = new NoteListFragment();
            noteListFragment.setHeader(header);
            noteListFragment.setNotes(notes);
            return noteListFragment;
        }
    }
}
