/*
 * Loads the symptom list from the service and shows it; tapping a symptom opens its medication
 * type screen. onCreateView sets the toolbar, binds the views and starts a load only while the
 * adapter is empty. Because the adapter is a field, items loaded earlier are reused when the view
 * is recreated. Each load shows progress and hides the empty view. Success fills the adapter, and
 * failure shows the error with a retry that runs the load again.
 */
package com.dranetor.consumer.advise.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.R.id
import com.dranetor.consumer.advise.adapter.SymptomListAdapter
import com.dranetor.consumer.advise.model.SymptomBaseResponse
import com.dranetor.consumer.advise.network.facade.AdviseService
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.changeVisibility
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

/**
 * Displays the list of symptoms to check for.
 *
 */
class SymptomCheckerFragment : BaseFragment() {
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mEmptyTextView: TEmptyView
    /**
     * Kept as a field so its items outlive the view.
     */
    private val adapter = SymptomListAdapter()

    private fun loadSymptoms() {
        // Hiding the empty view here clears a previous error when the user retries.
        mProgressBar.changeVisibility(View.VISIBLE)
        mEmptyTextView.changeVisibility(View.GONE)

        val service = AdviseService()
        service.getSymptoms(object : AdviseService.SymptomListCallback {
            override fun onSuccess(responses: List<SymptomBaseResponse>) {
                // Results that arrive after detach are ignored.
                if (!isAdded) return

                mProgressBar.changeVisibility(View.GONE)
                // An empty response leaves the list empty while the empty view stays hidden.
                adapter.setItems(responses)
            }

            override fun onFailure(error: ResponseException) {
                if (!isAdded) return

                mProgressBar.changeVisibility(View.GONE)
                // Shows the error with a retry action that reloads the list.
                mEmptyTextView.showError(error.message) { this@SymptomCheckerFragment.loadSymptoms() }
            }
        })
    }

    private fun bindViews(view: View) {
        mProgressBar = view.findViewById(R.id.progress_bar)
        mEmptyTextView = view.findViewById(R.id.temptyview)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycleView_symptom_checker)
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.getContext()))
        recyclerView.setAdapter(adapter)

        adapter.setOnItemClickListener(object : SymptomListAdapter.OnItemClickListener {
            override fun onItemClick(response: SymptomBaseResponse) {
                // The next screen gets the tapped symptom's id and title.
                replaceScreen(R.id.rlayout_container, SymptomMedicationTypeFragment.newInstance(response.id, response.title))
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val activity = getActivity() as BaseActivity
        activity.setupToolbarTitle(R.string.title_activity_symptom_checker)

        val view = inflater.inflate(R.layout.fragment_symptom_checker, container, false)
        bindViews(view)

        // Loads only when nothing is held yet, so returning to this screen does not fetch again.
        if (adapter.getItemCount() == 0) {
            loadSymptoms()
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun create(): SymptomCheckerFragment {
            return SymptomCheckerFragment()
        }
    }
}
