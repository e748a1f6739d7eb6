/*
 * Extends the profile editor for a family member. create stores the given profile, or a blank one,
 * together with its hash. An empty profileId marks an unsaved member, and both the title and the
 * relationship default depend on it. bindProfileFields adds a relationship spinner whose choices
 * are written back into the profile by RelationshipSpinnerListener. Saving shows a loading message
 * and sends the profile through ProfileApi, with this fragment as the callback.
 */
package com.dranetor.consumer.address.ui

import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import com.dranetor.consumer.constants.Relationship
import com.dranetor.consumer.consent.repository.ProfileApi
import com.dranetor.consumer.profile.adapter.RelationshipSpinnerListener
import com.dranetor.consumer.profile.model.Profile
import com.vijayadiagnostic.app.R

/**
 * Profile editor for a family member: it also shows the member's relationship to the user and
 * saves through the family details request. Without a profile it adds a new member.
 */
class EditRelationFragment : EditProfileFragment() {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(profile: Profile? = null): EditRelationFragment {
            val fragment = EditRelationFragment()
            fragment.setProfile(profile ?: Profile())
            // The hash is taken right after setProfile, so the baseline is the profile as it was
            // handed in, before any edit.
            fragment.setProfileHash(fragment.getProfile().hashCode())
            return fragment
        }
    }

    override fun getTitleResId(): Int =
        if (TextUtils.isEmpty(getProfile().profileId)) R.string.lbl_create_new_profile else R.string.action_edit_profile

    /**
     * A new member has nothing to load, so the form is bound at once instead of fetching the
     * user's own profile.
     */
    override fun setupView(view: View) {
        bindFormView(view)
    }

    override fun bindProfileFields(view: View) {
        super.bindProfileFields(view)
        // If the layout has no relationship spinner, the form keeps only the base fields.
        val spinner = getRelationshipSpinner() ?: return
        spinner.visibility = View.VISIBLE
        // labels of all relationships but Self, then the selection hint as the last entry
        val items = ArrayList<String>(Relationship.labels.asList())
        items.add(getString(R.string.hint_please_select_relationship))
        val adapter = ArrayAdapter(view.context, android.R.layout.simple_spinner_item, items)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        // The position is looked up in valuesWithoutSelf, so it matches the adapter only while
        // Relationship.labels lists those values in the same order; the result is -1 when the
        // stored code is not found.
        val index = Relationship.valuesWithoutSelf().indexOfFirst { it.code == getProfile().relationShip }
        // A new member or an unknown code selects the hint in the last slot; for example, with
        // five labels the hint sits at index 5.
        spinner.setSelection(if (TextUtils.isEmpty(getProfile().profileId) || index < 0) items.size - 1 else index)
        spinner.onItemSelectedListener = RelationshipSpinnerListener(adapter, getProfile())
    }

    override fun saveProfileRemote() {
        showMessageRes(R.string.msg_string_progressdialog_loading)
        ProfileApi().updateProfile(getProfile(), this)
    }
}
