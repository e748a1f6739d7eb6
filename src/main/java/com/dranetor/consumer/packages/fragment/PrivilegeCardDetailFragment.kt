/*
 * Shows the first card of the list given to newInstance, filling in its name, validity, bulleted
 * benefits and terms. Its add button posts the stored profile as the card's user through
 * PackageRepository. The callback set through setCallback gets true on success and false on error.
 * After that the screen closes, or it shows the error message.
 */
package com.dranetor.consumer.packages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.packages.data.PackageRepository
import com.dranetor.consumer.packages.model.PrivilegeCardDetails
import com.dranetor.consumer.packages.model.PrivilegeCardUsers
import com.dranetor.consumer.util.AppPreferences
import com.vijayadiagnostic.app.R

/**
 * Details of a privilege card (benefits, validity, terms) with the action that registers the
 * user's profile for it; the callback learns whether the card was taken.
 */
class PrivilegeCardDetailFragment : BaseFragment() {

    private var cards: List<PrivilegeCardDetails>? = null
    private var callback: ResultCallback<Boolean>? = null

    fun setCallback(callback: ResultCallback<Boolean>?) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_privilege_card_detail, container, false)
        // Only the first card shows. With a null or empty list the title is null, the texts stay
        // as the layout has them, and the button does nothing.
        val card = cards?.firstOrNull()
        (activity as BaseActivity).setupToolbarWithTitle(card?.name)
        if (card != null) {
            view.findViewById<TextView>(R.id.textview_card_name).text = card.name
            view.findViewById<TextView>(R.id.textview_card_validity).text = card.validity
            view.findViewById<TextView>(R.id.textview_card_benefits).text =
                card.benefits.joinToString("\n") { "\u2022 $it" }
            view.findViewById<TextView>(R.id.textview_card_terms).text =
                card.termsAndConditions.joinToString("\n") { "\u2022 $it" }
            view.findViewById<Button>(R.id.button_add_card).setOnClickListener { submit(card) }
        }
        return view
    }

    private fun submit(card: PrivilegeCardDetails) {
        // A missing or non-numeric profile id becomes 0.
        val profileId = AppPreferences.getInstance().profileID?.toLongOrNull() ?: 0L
        // The profile id goes in twice: once alone and once as the only item of the list.
        val users = PrivilegeCardUsers(profileId, listOf(profileId), card.type)
        showProgress(R.string.msg_process_order)
        PackageRepository().submitPrivilegeCardUsers(users, object : PackageRepository.PrivilegeUsersListener {
            override fun onUsers(privilegeCardUsers: PrivilegeCardUsers) {
                hideProgress()
                // The callback runs even when the fragment has left; only the screen work waits on
                // isAdded.
                callback?.onResult(true)
                if (isAdded) dismissOrPop()
            }

            override fun onError(exception: ResponseException) {
                hideProgress()
                callback?.onResult(false)
                if (isAdded) showMessage(exception.message ?: "")
            }
        })
    }

    companion object Factory {
        @JvmField
        val FACTORY: Factory = this

        @JvmStatic
        fun newInstance(cards: List<PrivilegeCardDetails>?): PrivilegeCardDetailFragment {
            return PrivilegeCardDetailFragment().also { it.cards = cards }
        }
    }
}
