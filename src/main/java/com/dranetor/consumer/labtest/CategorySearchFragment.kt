/*
 * Lets the user search categories and hands the chosen item back to whoever registered a listener.
 * Each query goes to a new BookingSubmitter along with this fragment. The single adapter held in a
 * field is attached to the inherited recyclerView once the view exists. Tapping an item's details
 * reports it to the listener, and then the fragment closes itself.
 */
package com.dranetor.consumer.labtest

import android.os.Bundle
import android.view.View
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.category.adapter.GenericServiceAdapter
import com.dranetor.consumer.category.adapter.PackageAdapter
import com.dranetor.consumer.diagnostic.fragment.DiagnosticSearchFragment2
import com.dranetor.consumer.services.wellbeing.BookingSubmitter
import com.dranetor.consumer.hsservices.model.CategoryItemResponse

class CategorySearchFragment : DiagnosticSearchFragment2() {

    private var listener: ResultCallback<CategoryItemResponse>? = null
    /**
     * Created once per fragment instance, so getServiceAdapter always returns the same adapter
     * that onViewCreated attaches to the list.
     */
    private var adapter: PackageAdapter = GenericServiceAdapter()

    fun setListener(listener: ResultCallback<CategoryItemResponse>?) {
        this.listener = listener
    }

    override fun onDetailsClicked(detailedItem: CategoryItemResponse) {
        // The listener is optional; with none set the item is simply dropped, but the fragment
        // still closes.
        listener?.onResult(detailedItem)
        dismissOrPop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as BaseActivity)
            .setupToolbarWithTitle(getSearchHint().toString())

        // Runs after super.onViewCreated, so the inherited recyclerView is already available here.
        recyclerView.setAdapter(getServiceAdapter())
    }

    override fun search(query: String) {
        BookingSubmitter().submitQuery(query, this)
    }

    override fun getServiceAdapter(): PackageAdapter {
        return adapter
    }

    companion object CategorySearchFragmentFactory {
        fun newInstance(): CategorySearchFragment {
            return CategorySearchFragment()
        }
    }
}
