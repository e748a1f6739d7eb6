/*
 * Lists the signed-in user's medicine advice for refills and lets the user open one as a basket.
 * The view is built in onCreateView, which immediately runs the login check. Advice is fetched
 * only when AppPreferences reports a login, through the onLoginSuccess override of
 * AuthRequiredFragment. The fetch toggles a progress bar and an empty view. Its outcome is a
 * freshly built list, an empty state offering to buy medicines, or an error state with retry.
 */
package com.dranetor.consumer.basket.summary

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.advise.model.AdviseDetailsResponse
import com.dranetor.consumer.adapter2.AdviceListAdapter
import com.dranetor.consumer.product.request2.ProductApi
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

class PharmacyAdviceListFragment : AuthRequiredFragment() {
    /**
     * Both views are assigned in onCreateView before any fetch starts, and loadAdvice and its
     * callbacks depend on that order.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyView: TEmptyView

    override fun getBackgroundColorRes(): Int =
            R.color.color_card_background

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val activity = activity as BaseActivity
        activity.setupToolbarTitle(R.string.lbl_refill_medicines)
        val root = inflater.inflate(R.layout.fragment_pharmacy_advice_list, container, false)
        progressBar = root.findViewById<ProgressBar>(R.id.progressBar_pharmacy_advice_list)
        emptyView = root.findViewById<TEmptyView>(R.id.tEmptyView_pharmacy_advice_list)
        // Called directly so a user who is already signed in gets the list without a separate
        // login step. It must come after the two findViewById calls above.
        onLoginSuccess()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLoginSuccess() {
        // When not logged in, nothing is loaded and both views keep their layout state.
        val loggedIn: Boolean = AppPreferences.getInstance().isLoggedIn()
        if (loggedIn) {
            loadAdvice()
        }
    }

    private fun loadAdvice() {
        // Each load, including a retry, shows the progress bar and hides any previous empty or
        // error state.
        setVisibility(progressBar, View.VISIBLE)
        setVisibility(emptyView, View.GONE)
        // the first and third parameters keep their defaults
        ProductApi().fetchAdvise(null, true, 0,
            object : ProductApi.AdviseListener {
            override fun onAdvise(result: List<AdviseDetailsResponse>) {
                // Each callback returns early once the fragment is detached, since getString and
                // the fragment's views need it attached.
                if (!isAdded) {
                    return
                }
                setVisibility(progressBar, View.GONE)
                // The empty view stays hidden on success.
                showAdviceList(result)
            }

            override fun onEmpty() {
                if (!isAdded) {
                    return
                }
                setVisibility(progressBar, View.GONE)
                // The action button leads to the medicine purchase home screen.
                emptyView.showEmptyState(
                    SpannableString(getString(R.string.msg_empty_pharmacy_advise)),
                    getString(R.string.lbl_buy_pharmacy)
                ) { view: View? -> onBuyMedicineClicked(view) }
            }

            override fun onError(error: ResponseException) {
                if (!isAdded) {
                    return
                }
                setVisibility(progressBar, View.GONE)
                emptyView.showErrorState(
                    error.message
                ) { view: View? -> loadAdvice() }
            }
        })
    }

    private fun onBuyMedicineClicked(view: View?) {
        replaceScreen(
            R.id.rlayout_container,
            PharmacyPurchaseHomeFragment.create()
        )
    }

    private fun showAdviceList(result: List<AdviseDetailsResponse>?) {
        // Returns without change if there is no result or the view is gone. The progress bar is
        // already hidden, so nothing is shown.
        if (result == null) {
            return
        }
        val root = view
        if (root == null) {
            return
        }
        // A new adapter and layout manager are installed on each successful load, replacing any
        // previous list.
        val adapter = AdviceListAdapter()
        adapter.setListener(object : ResultCallback<AdviseDetailsResponse> {
            override fun onResult(advise: AdviseDetailsResponse) {
                // Opens the basket for the tapped advice, identified by its adviceId and
                // adviceSubType.
                replaceScreen(
                    R.id.rlayout_container,
                    PharmacyBasketFragment.newInstance(
                        advise.adviceId,
                        advise.adviceSubType
                    )
                )
            }
        })
        val recyclerView = root.findViewById<RecyclerView>(R.id.recyclerView_pharmacy_advice_list)
        recyclerView.layoutManager = LinearLayoutManager(
            recyclerView.context,
            LinearLayoutManager.VERTICAL,
            false
        )
        recyclerView.adapter = adapter
        // Turns off nested scrolling, so the list does not pass its scroll events on to a
        // scrolling parent.
        recyclerView.isNestedScrollingEnabled = false
        adapter.setAdvices(result)
    }

    companion object {
        fun create(): PharmacyAdviceListFragment {
            return PharmacyAdviceListFragment()
        }
    }
}
