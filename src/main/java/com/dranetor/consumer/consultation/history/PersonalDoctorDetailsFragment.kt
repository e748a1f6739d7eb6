/*
 * Shows one personal-doctor package record: the doctor's name, qualification, description and
 * photo, the number of consultations, the amount saved, and a preview of the latest unread chat.
 * newInstance keeps the record in a field and also as JSON in the arguments. onCreateView rebuilds
 * the field from that JSON when the system has recreated the fragment. It then binds the views and
 * wires the click handlers, each of which swaps the rlayout_container screen. Last, it starts an
 * asynchronous chat fetch whose callback writes into the two chat views.
 */
package com.dranetor.consumer.consultation.history

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.booking.DoctorInfoHelper
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.NumberUtils
import com.dranetor.consumer.helpers.toTitleCase
import com.dranetor.consumer.helpers.updateVisibility
import com.dranetor.consumer.packages.fragment.PackageUtilizationFragment
import com.dranetor.consumer.packages.model.UserPackageHistory
import com.dranetor.consumer.packages.util.DiscountNavKt
import com.dranetor.consumer.social.model.ChatItem
import com.dranetor.consumer.social.model.NewChatMsgInfo
import com.dranetor.consumer.social.repository.LastUnreadChatRepository
import com.dranetor.consumer.util.DateUtils2
import com.dranetor.consumer.widget.CircularNetworkImageView
import com.google.gson.Gson
import com.vijayadiagnostic.app.R
import java.util.Locale

/**
 * Fragment to display the details of the personal doctor.
 */

@SuppressLint("SetTextI18n")
class PersonalDoctorDetailsFragment : BaseFragment() {

    /**
     * Stores the record twice. The field spares a JSON parse on first creation. The argument copy
     * survives when the system recreates the fragment through its no-argument constructor and
     * restores only the arguments.
     */
    companion object FACTORY {
        fun newInstance(item: UserPackageHistory): PersonalDoctorDetailsFragment {
            return PersonalDoctorDetailsFragment().apply {
                this.mUserPackageHistory = item
                arguments = Bundle().apply { putString("packageHistory", Gson().toJson(item)) }
            }
        }
    }

    /**
     * Set by newInstance, which also keeps it in the arguments for a fragment that the system
     * recreates.
     */
    private lateinit var mUserPackageHistory: UserPackageHistory
    /**
     * The error image is set before the URL, so a failed or missing image shows the doctor icon.
     */
    private lateinit var mImageViewProfileView: CircularNetworkImageView

    /**
     * Assigned in onCreateView before loadChatMessage runs, because the asynchronous callback
     * writes into these views.
     */
    private lateinit var mTextViewChatMsg: TextView
    private lateinit var mTextViewChatTime: TextView

    /**
     * peerId is the doctor's empId as text and profileId is the booked user's profile; either may
     * be null. The result can arrive after the fragment has left its activity, so isAdded guards
     * all view writes. Only a non-null chatContent replaces the text and reveals the time view.
     */
    private fun loadChatMessage(peerId: String?, profileId: String?) {
        LastUnreadChatRepository().fetchLastUnreadChat(peerId, profileId,
            object : LastUnreadChatRepository.LastUnreadChatCallback {
                override fun onSuccess(info: NewChatMsgInfo) {
                    if (isAdded) {
                        val msg = info.chatContent
                        if (msg != null) {
                            mTextViewChatMsg.text = msg
                            mTextViewChatTime.updateVisibility(View.VISIBLE)

                            // The pattern "h:mm a" gives 12-hour time with an AM/PM marker.
                            mTextViewChatTime.text = DateUtils2.formatDate(info.time, "h:mm a")
                        }
                    }
                }

                override fun onError(error: ResponseException) {
                    // Errors are ignored; the chat preview is left unchanged.
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val activity: BaseActivity = this.activity as BaseActivity
        activity.setupToolbarWithTitle(context?.getString(R.string.header_personal_doctor))

        // The field is initialized when newInstance built this fragment. After system recreation
        // it is not, so it is parsed back from the "packageHistory" JSON. requireArguments throws
        // if no arguments are present.
        if (!this::mUserPackageHistory.isInitialized) {
            mUserPackageHistory = Gson().fromJson(requireArguments().getString("packageHistory"), UserPackageHistory::class.java)
        }
        val view = inflater.inflate(R.layout.fragment_personal_doctor_details, container, false)

        mImageViewProfileView = view.findViewById(R.id.imageview_profile)
        mTextViewChatMsg = view.findViewById(R.id.textview_chat_msg)
        mTextViewChatTime = view.findViewById(R.id.textview_chat_time)
        val descView = view.findViewById<TextView>(R.id.textview_desc)
        val nameView = view.findViewById<TextView>(R.id.textview_name)
        val qualificationView = view.findViewById<TextView>(R.id.textview_qualification)
        val consultationView = view.findViewById<TextView>(R.id.textview_consultations)
        val packageSummaryView = view.findViewById<TextView>(R.id.textview_package_summary)
        val chatDoctorView = view.findViewById<TextView>(R.id.textview_chat_with_doctor)
        val myConsView = view.findViewById<TextView>(R.id.textview_my_consultations)
        val packageSummaryTxt = view.findViewById<TextView>(R.id.textview_lbl_package_summary)
        val button = view.findViewById<Button>(R.id.button_book)

        // When personalDoctor is null, the doctor fields keep their layout defaults, but the
        // consultation count and saved amount are still filled in.
        mUserPackageHistory.let {
            it.personalDoctor?.let {p->
                nameView.text = DoctorInfoHelper.getDoctorDisplayName(p)
                p.serviceList?.firstOrNull()?.serviceName?.toTitleCase()
                // Takes the serviceId of the first service, or 0 when the list is null or empty.
                // It writes into the doctor object held by mUserPackageHistory, so screens later
                // given this record see the value.
                p.serviceId = p.serviceList?.firstOrNull()?.serviceId ?: 0
                qualificationView.text = p.qualificationName.toString()
                descView.text = p.description

                mImageViewProfileView.setErrorImageResId(R.drawable.ic_doctor_32)
                mImageViewProfileView.setImageUrl(
                    p.imageUrl,
                    HSApplication.getInstance().imageLoader
                )

                val chat = ChatItem().apply {
                    senderName = DoctorInfoHelper.getDoctorDisplayName(p)
                    peerId = p.empId.toString()
                    senderId = mUserPackageHistory.bookedUserProfile?.profileId

                }

                chatDoctorView.setOnClickListener {
                    onChatClick(it)
                }
            }


            // Formats with the default locale, so 3 completed consultations reads "3 Consultations
            // so far".
            consultationView.text = String.format(
                Locale.getDefault(),
                "%d Consultations so far",
                it.totalConsultationsCompleted
            )

            // NumberUtils formats the amount and the text wraps it: a formatted value of 1,200
            // becomes "Rs 1,200 saved so far".
            val price = NumberUtils.formatCurrency(it.packageUtilizedAmount)
            packageSummaryView.text = String.format("Rs %s saved so far", price)
        }

        // This and the "my consultations" link open the same consultation history, keyed by the
        // doctor's empId and the userPackageId.
        consultationView.setOnClickListener {
            openDoctorProfile(mUserPackageHistory, this, it)
        }

        myConsView.setOnClickListener {
            openDoctorProfileFromList(mUserPackageHistory, this, it)
        }

        // Needs only userPackageId, so it works even when the record has no personal doctor.
        packageSummaryTxt.setOnClickListener {
            openPackageConsultations(this, mUserPackageHistory, it)
        }

        button.setOnClickListener {
            openDoctorChat(mUserPackageHistory, this, it)
        }

        // Runs after the chat views are bound, because the callback writes into them.
        loadChatMessage(mUserPackageHistory.personalDoctor?.empId?.toString(), mUserPackageHistory.bookedUserProfile?.profileId)

        return view
    }

    private fun onChatClick(it: View?) {
        // No action on chat click.
    }

    /**
     * Does nothing without a personal doctor; otherwise it replaces rlayout_container with the
     * history for that doctor and package.
     */
    private fun openDoctorProfile(item: UserPackageHistory, fragment: BaseFragment, view: View) {
        item.personalDoctor?.let {
            fragment.replaceScreen(
                R.id.rlayout_container,
                ConsultationHistoryFragment2.Factory.newInstanceWithIds(it.empId, item.userPackageId)
            )
        }
    }

    private fun openDoctorProfileFromList(item: UserPackageHistory, fragment: BaseFragment, view: View) {
        item.personalDoctor?.let {
            fragment.replaceScreen(
                R.id.rlayout_container,
                ConsultationHistoryFragment2.Factory.newInstanceWithIds(it.empId, item.userPackageId)
            )
        }
    }

    /**
     * Opens the utilization screen for the package by its userPackageId.
     */
    private fun openPackageConsultations(fragment: BaseFragment,item: UserPackageHistory, view: View) {
        fragment.replaceScreen(
            R.id.rlayout_container,
            PackageUtilizationFragment.newInstance(item.userPackageId)
        )
    }

    /**
     * Passes the whole record, the booked profile's id, null and the doctor to the
     * free-consultation screen builder. Nothing happens when there is no doctor.
     */
    private fun openDoctorChat(item: UserPackageHistory, fragment: BaseFragment, view: View) {
       item.personalDoctor?.let {
           fragment.replaceScreen(
               R.id.rlayout_container,
               DiscountNavKt.createFreeConsultationFragment(item, item.bookedUserProfile?.profileId, null, it)
           )
       }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
