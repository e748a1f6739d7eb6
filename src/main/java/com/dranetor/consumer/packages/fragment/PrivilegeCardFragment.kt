/*
 * Shows the privilege card offer. On view creation it hides the content, shows a progress bar and
 * asks PackageRepository for the cards of the stored profile ID. The listener then either fills
 * the views from the first card or shows the empty view with the error message. The Buy Now button
 * is wired only after binding; on click it checks the login flag in AppPreferences and replaces
 * the container with either the detail screen, given the whole list, or a login dialog.
 */
package com.dranetor.consumer.packages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.defaultprofile.LoginDialogFragment
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.formatRupees
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.packages.adapter.PrivilegeCardBenefitsAdapter
import com.dranetor.consumer.packages.data.PackageRepository
import com.dranetor.consumer.packages.model.PrivilegeCardDetails
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.SpacingItemDecoration2
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

class PrivilegeCardFragment : BaseFragment() {

    /**
     * These views are assigned in onCreateView before the fetch starts, so the repository
     * callbacks can toggle them; reading them earlier throws.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyView: TEmptyView
    private lateinit var constraintLayoutParent: ConstraintLayout
    /**
     * Created in bindDetails only when the response is non-empty.
     */
    private lateinit var benefitsAdapter: PrivilegeCardBenefitsAdapter

    /**
     * Passed to LoginDialogFragment as the success callback; onResult forwards the Boolean
     * unchanged to onLoginStatus.
     */
    class LoginSuccessCallback : ResultCallback<Boolean> {
        fun onLoginStatus(isSuccess: Boolean) {
        }

        override fun onResult(result: Boolean) = onLoginStatus(result)
    }

    /**
     * Passed as the cancel callback; it forwards results the same way as LoginSuccessCallback.
     */
    class LoginCancelCallback : ResultCallback<Boolean> {
        fun onLoginStatus(isSuccess: Boolean) {
        }

        override fun onResult(result: Boolean) = onLoginStatus(result)
    }

    companion object {
        fun newInstance(): PrivilegeCardFragment {
            return PrivilegeCardFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The host must be a BaseActivity, because this unchecked cast throws otherwise.
        val baseActivity = (activity as BaseActivity)
        baseActivity.setupToolbarWithTitle(context?.getString(R.string.lbl_privilege_card_details))

        val layout = inflater.inflate(R.layout.fragment_privilege_card_without_login, container, false)
        val rootView = layout
        progressBar = rootView.findViewById(R.id.progressbar_privilege_card)
        emptyView = rootView.findViewById(R.id.temptyview_privilegecard)
        constraintLayoutParent = rootView.findViewById(R.id.constraint_layout_parent)
        // The content stays hidden until the first response arrives, so empty fields are never
        // shown.
        setVisibility(constraintLayoutParent, View.GONE)

        // Runs on every view creation, so a recreated view fetches the cards again.
        fetchPrivilegeCards(layout)

        return rootView
    }

    private fun fetchPrivilegeCards(rootView: View) {
        setVisibility(progressBar, View.VISIBLE)
        PackageRepository().apply {
            fetchPrivilegeCards(AppPreferences.getInstance().profileID, object : PackageRepository.PrivilegeDetailsListener{
                override fun onDetails(response: List<PrivilegeCardDetails>) {
                    // If the fragment is no longer attached, the response is dropped instead of
                    // touching its views and resources.
                    if (isAdded) {
                        setVisibility(constraintLayoutParent, View.VISIBLE)
                        setVisibility(progressBar, View.GONE)
                        setVisibility(emptyView, View.GONE)
                        // bindDetails may still hide the content again if the list is empty.
                        bindDetails(rootView, response)
                    }
                }

                override fun onError(exception: ResponseException) {
                    setVisibility(progressBar, View.GONE)
                    setVisibility(constraintLayoutParent, View.GONE)
                    setVisibility(emptyView, View.VISIBLE)
                    emptyView.setEmptyResponse(exception.message)
                }
            })
        }
    }

    /**
     * Joins the entries with newlines, so ["A", "B"] becomes "A\nB". Because a null receiver is
     * inserted into the template, a null list renders as the text "null".
     */
    private fun List<String>?.joinLines(): String {
        return "${this?.joinToString("\n")}"
    }

    /**
     * Only the first card is bound; an empty list hides the content and shows the empty view.
     */
    private fun bindDetails(rootView: View, response: List<PrivilegeCardDetails>) {
        if (response.isEmpty()) {
            setVisibility(constraintLayoutParent, View.GONE)
            setVisibility(emptyView, View.VISIBLE)
            return
        }
        // Every field is read from the first card only.
        rootView.findViewById<TextView>(R.id.textview_privilege_card_price).text = response.first().value.formatRupees()
        rootView.findViewById<TextView>(R.id.textview_privilege_card_benefits_list).text = response.first().benefits.joinLines()
        rootView.findViewById<TextView>(R.id.textview_privilege_card_terms_conditions).text = response.first().termsAndConditions.joinLines()
        // The validity string is substituted into the format resource, for example "12".
        rootView.findViewById<TextView>(R.id.textview_privilege_card_validity).text = String.format(getString(R.string.msg_privilege_card_validity_in_months),response.first().validity)

        benefitsAdapter = PrivilegeCardBenefitsAdapter()
        benefitsAdapter.setDiscounts(response.first().discountsList)
        // getDimension returns pixels as a float, and toInt below truncates it.
        val ITEM_VERTICAL_SPACE = resources.getDimension(R.dimen.content_top_margin_vertical)

        rootView.findViewById<RecyclerView>(R.id.recyclerview_benefits_applied).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = benefitsAdapter
            // Turns off the RecyclerView's own nested-scrolling participation with its parents.
            isNestedScrollingEnabled = false
            addItemDecoration(SpacingItemDecoration2(ITEM_VERTICAL_SPACE.toInt(), false))
        }

        // The listener captures the full response list for the detail screen.
        rootView.findViewById<Button>(R.id.button_buy_now).setOnClickListener { view ->
            handleBuyNowClick(response, view)
        }
    }

    private fun handleBuyNowClick(
        response: List<PrivilegeCardDetails>,
        view: View?
    ) {
        // The login state is read at click time, so logging in after the bind still takes effect.
        val isLogin = AppPreferences.getInstance().isLoggedIn
        if (isLogin) {
            // The whole list is passed, even though this screen shows only the first card.
            replaceScreen(
                R.id.rlayout_container,
                PrivilegeCardDetailFragment.newInstance(response)
            );
        } else {
            openLoginScreen()
        }
    }

    private fun openLoginScreen() {
        replaceScreen(
            R.id.rlayout_container,
            LoginDialogFragment.newInstance(LoginSuccessCallback(), LoginCancelCallback())
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
