/*
 * Declares the callback contract of the profile editor, and a companion that returns
 * EditProfileFragment instances typed as RelationFragment. Subclasses supply setCallback and
 * setRefreshCallback, and setSaveCallback simply forwards to setCallback. newInstance and
 * createDefault both go through editorFor and differ only in whether a callback is attached.
 */
package com.dranetor.consumer.address.ui

import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.labtest.BaseReportUploadFragment
import com.dranetor.consumer.profile.model.Profile

/**
 * The profile editor as its callers hold it: opened as a dialog or a screen to fill in a profile's
 * details, it reports the saved profile through the save callback and its closing through the
 * refresh callback. EditProfileFragment is the editor itself.
 */
abstract class RelationFragment : BaseReportUploadFragment() {

    abstract fun setCallback(mCallback: ResultCallback<Profile>?)

    abstract fun setRefreshCallback(refreshCallback: ResultCallback<Boolean>?)

    fun setSaveCallback(callback: ResultCallback<Profile>?) {
        // This fills the same slot as setCallback, so if both are called only the last callback
        // set is kept.
        setCallback(callback)
    }

    companion object {
        /**
         * Editor for the user's own profile (loaded from the server), reporting the saved profile
         * to callback.
         */
        @JvmStatic
        fun newInstance(callback: ResultCallback<Profile>?): RelationFragment {
            // No profile is given, so the editor starts from an empty Profile and that profile's
            // hash.
            val fragment = editorFor(null)
            fragment.setCallback(callback)
            return fragment
        }

        /**
         * Editor for the given profile; without one, the user's own profile is loaded.
         */
        @JvmStatic
        @JvmOverloads
        fun createDefault(profile: Profile? = null): RelationFragment {
            // No callback is attached here; the caller sets one afterwards with setSaveCallback or
            // setCallback.
            return editorFor(profile)
        }

        /**
         * The same as EditProfileFragment's factory: a missing profile becomes an empty one, and
         * the hash is taken now so a save can tell whether anything was edited.
         */
        private fun editorFor(profile: Profile?): EditProfileFragment {
            val fragment = EditProfileFragment()
            fragment.setProfile(profile ?: Profile())
            fragment.setProfileHash(fragment.getProfile().hashCode())
            return fragment
        }
    }
}
