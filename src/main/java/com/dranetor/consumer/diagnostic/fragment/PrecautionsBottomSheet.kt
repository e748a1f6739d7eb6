/*
 * Inflates its layout, fills a vertical PrecautionAdapter with the notes given to newInstance, and
 * closes when the close icon is tapped. The notes live only in a property set by the factory and
 * are handed to the adapter as they are, null included.
 */
package com.dranetor.consumer.diagnostic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.advise.model.AdviseDetailsResponse
import com.dranetor.consumer.diagnostic.adapter.PrecautionAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vijayadiagnostic.app.R

/**
 * Bottom sheet listing the precautions (notes) to follow before a test or package.
 */
class PrecautionsBottomSheet : BottomSheetDialogFragment() {

    private var notes: List<AdviseDetailsResponse.Note>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_precautions_bottom_sheet, container, false)
        val adapter = PrecautionAdapter()
        view.findViewById<RecyclerView>(R.id.recyclerview_precautions).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            this.adapter = adapter
        }
        adapter.setNotes(notes)
        // Dismissing is the only action the sheet offers.
        view.findViewById<View>(R.id.imageview_close).setOnClickListener { dismiss() }
        return view
    }

    companion object Factory {
        @JvmStatic
        fun newInstance(notes: List<AdviseDetailsResponse.Note>?): PrecautionsBottomSheet {
            return PrecautionsBottomSheet().also { it.notes = notes }
        }
    }
}
