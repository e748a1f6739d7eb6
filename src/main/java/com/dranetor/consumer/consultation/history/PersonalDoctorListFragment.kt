/*
 * Lists the signed-in user's package histories, each with a personal doctor, and handles loading,
 * error-with-retry and empty states. onCreateView binds the progress bar, the empty view and the
 * list, and sets the adapter's listeners. It then calls onLoginSuccess, which loads only when the
 * user is logged in and the adapter holds no items. loadPersonalDoctors fetches by the stored
 * profile ID; every callback hides the progress bar and does nothing once the fragment is
 * detached. Tapping a row opens PersonalDoctorDetailsFragment for that record.
 */
package com.dranetor.consumer.consultation.history

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.adapter.PersonalDoctorAdapter
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.updateVisibility
import com.dranetor.consumer.packages.data.PackageRepository
import com.dranetor.consumer.packages.fragment.PackageDetailsFragment
import com.dranetor.consumer.packages.model.UserPackageHistory
import com.dranetor.consumer.social.model.ChatItem
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

class PersonalDoctorListFragment : AuthRequiredFragment() {

    companion object FACTORY {
        fun newInstance(): PersonalDoctorListFragment {
            return PersonalDoctorListFragment()
        }
    }

    private lateinit var mProgressbarPersonalDoctor: ProgressBar
    private lateinit var mTEmptyViewRetry: TEmptyView
    /**
     * Created with the fragment, not the view, so its items outlive a view rebuild; onLoginSuccess
     * then sees a non-zero count and skips the reload.
     */
    private var adapter = PersonalDoctorAdapter()

    /**
     * Registered as the adapter's chat listener; it ignores the chat item it receives.
     */
    private class DoctorItemClickListener : ResultCallback<ChatItem> {
        override fun onResult(obj: ChatItem) {
            // Chat action is not handled in this list.
        }
    }

    /**
     * Shows the progress bar and hides the empty view before the request, so a retry clears any
     * previous error screen.
     */
    private fun loadPersonalDoctors() {
        mProgressbarPersonalDoctor.updateVisibility(View.VISIBLE)
        mTEmptyViewRetry.updateVisibility(View.GONE)

        val repo = PackageRepository()
        repo.fetchUserPackageHistory(AppPreferences.getInstance().profileID, object : PackageRepository.HistoryCallback {
            override fun onHistory(response: List<UserPackageHistory>) {
                // The response can arrive after detachment; isAdded keeps view and resource access
                // off a detached fragment.
                if (isAdded) {
                    mProgressbarPersonalDoctor.updateVisibility(View.GONE)
                    adapter.setItems(response)
                }
            }

            override fun onError(error: ResponseException) {
                if (isAdded) {
                    mProgressbarPersonalDoctor.updateVisibility(View.GONE)

                    // Shows the server message, and its retry action reruns the whole load through
                    // retryLoad.
                    mTEmptyViewRetry.showErrorState(error.message) {
                        retryLoad()
                    }
                }
            }

            override fun onEmpty() {
                if (isAdded) {
                    mProgressbarPersonalDoctor.updateVisibility(View.GONE)

                    val titleText = resources.getString(R.string.msg_personal_doctor_title)
                    val bodyText = resources.getString(R.string.msg_personal_doctor_body)
                    // Joins title and body with a blank line. The bold span covers indices 0 to
                    // titleText.length, so only the title is bold: a 10-character title bolds
                    // characters 0 through 9.
                    val fullText = SpannableString("$titleText\n\n$bodyText")

                    fullText.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        titleText.length,
                        0
                    )

                    // When there is no context the drawable is null and the empty state gets no
                    // image.
                    val defaultImg = context?.let { ContextCompat.getDrawable(it, R.drawable.ic_empty_doctor) }
                    // The empty state's button leads to the package details screen.
                    mTEmptyViewRetry.showEmptyState(defaultImg, fullText,resources.getString(R.string.button_personal_doctor)) {
                        openPackageDetails()
                    }

                }
            }
        })
    }

    private fun retryLoad() {
        loadPersonalDoctors()
    }

    private fun openPackageDetails() {
        replaceScreen(
            R.id.rlayout_container,
            PackageDetailsFragment.newInstance(1)
        )
    }

    override fun onLoginSuccess() {
        // Both checks must pass, so an already-filled list is not fetched again when the view is
        // recreated.
        if (AppPreferences.getInstance().isLoggedIn && adapter.itemCount == 0) {
            loadPersonalDoctors()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_my_personal_doctors_list, container, false)

        val activity: BaseActivity = this.activity as BaseActivity
        activity.setupToolbarWithTitle(resources.getString(R.string.title_my_doctor))

        mProgressbarPersonalDoctor = view.findViewById(R.id.progressbar_presonal_doctor)
        mTEmptyViewRetry = view.findViewById(R.id.temptyview_retry)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview_my_doctor_list)
        val llm = LinearLayoutManager (activity,LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = llm
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))

        // Each tapped row swaps the container for the details screen built from that record.
        adapter.setSelectListener(object : ResultCallback<UserPackageHistory> {
            override fun onResult(obj: UserPackageHistory) {
                replaceScreen(
                    R.id.rlayout_container,
                    PersonalDoctorDetailsFragment.FACTORY.newInstance(obj)
                )
            }
        })
        adapter.setChatListener(DoctorItemClickListener())

        recyclerView.adapter = adapter

        // Called after the views and adapter are bound, because loadPersonalDoctors touches the
        // progress bar and empty view and fills the attached adapter.
        onLoginSuccess()

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reports the screen name on every resume, not just the first.
        trackScreen("Personal Doctor Page")
    }
}
