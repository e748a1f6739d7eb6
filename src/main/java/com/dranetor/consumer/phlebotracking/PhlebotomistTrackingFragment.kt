/*
 * Displays the tracking status of one order as a list of delivery steps fetched from
 * TrackingRepository. onCreateView reads the order id and display flag from the arguments,
 * inflates the layout and binds the views. This must happen before onResume, because later steps
 * use the late-initialised fields. Each resume starts a fetch and registers a local broadcast
 * receiver that refetches on a refresh action, and each pause unregisters it. The repository
 * answers through onSuccess, which builds the status list, or onError, which shows the empty view.
 */
package com.dranetor.consumer.phlebotracking

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.WorkaroundMapFragment
import com.dranetor.consumer.deliverytrack.TrackingRepository
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.tracker.adapter.OrderTrackingAdapter
import com.dranetor.consumer.tracker.builder.ProductDeliveryStatusBuilder
import com.dranetor.consumer.tracker.model.ProductDeliveryTrack
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

@SuppressLint("SetTextI18n")
class PhlebotomistTrackingFragment : BaseFragment(), TrackingRepository.ProductTrackListener {

    private lateinit var mProgressBar: ProgressBar
    private lateinit var mTEmptyView: TEmptyView
    private lateinit var mRecyclerView: RecyclerView
    private val trackStatusReceiver =  TrackStatusReceiver()

    /**
     * Defaults to true; onCreateView overwrites it from the arguments, so a null passed to create
     * ends up as false there.
     */
    private var showOrderDetails: Boolean? = true
    private var orderId: String? = null

    /**
     * Arguments are set on fields and kept in a Bundle, so a fragment that the system recreates
     * reads them back in onCreateView.
     */
    companion object Factory {
        /**
         * putBoolean needs a non-null value, so a null showOrderDetails is stored in the Bundle as
         * false.
         */
        fun create(orderId: String? = null, showOrderDetails: Boolean? = true): PhlebotomistTrackingFragment = PhlebotomistTrackingFragment().also {
            it.orderId = orderId
            it.showOrderDetails = showOrderDetails
            it.arguments = Bundle().apply { putString("orderId", orderId); putBoolean("showOrderDetails", showOrderDetails == true) }
        }
    }

    /**
     * Called from onResume and on each refresh broadcast; a new repository is made every time, and
     * the result comes back to this fragment's onSuccess or onError.
     */
    private fun loadTrackingStatus() {
        setVisibility(mProgressBar, View.VISIBLE)
        setVisibility(mTEmptyView, View.GONE)
        TrackingRepository().fetchProductDelivery( orderId, this)
    }

    private fun bindViews(view: View) {
        val textView = view.findViewById<TextView>(R.id.textView_order_details)
        setVisibility(textView, if (showOrderDetails == true) View.VISIBLE else View.GONE)

        // The non-null cast means the layout must hold a WorkaroundMapFragment under this id; its
        // view is hidden, so no map is shown.
        val mapFragment = childFragmentManager.findFragmentById(R.id.fragment_map) as WorkaroundMapFragment
        mapFragment.view?.visibility = View.GONE
        // These lateinit fields are read by loadTrackingStatus and the repository callbacks, so
        // onCreateView must run before them.
        mProgressBar =  view.findViewById<ProgressBar>(R.id.progressBar_phlebotomistTracking)
        mTEmptyView =  view.findViewById<TEmptyView>(R.id.emptyView_phlebotomistTracking)
        mRecyclerView =  view.findViewById<RecyclerView>(R.id.recyclerView_status)

    }

    @SuppressLint("SetTextI18n")
    private fun setupListeners(view: View) {
        view.findViewById<ImageView>(R.id.ic_back_button).setOnClickListener { goBackOrDismiss() }
        val textView = view.findViewById<TextView>(R.id.order_id)
        // The header shows the order-id label, a space, and the id read from the arguments.
        textView.text = getString(R.string.lbl_order_id) + " " + orderId
        view.findViewById<TextView>(R.id.textView_order_details).setOnClickListener { dismissOrPop() }
        view.findViewById<TextView>(R.id.textView_order_help).setOnClickListener {}
    }

    private fun showDeliveryTrack(track: ProductDeliveryTrack) {
        view?.findViewById<TextView>(R.id.textview_duration)?.visibility = View.GONE
        // A new adapter is built on each success and filled with statuses that
        // ProductDeliveryStatusBuilder derives from the track; of the two contact actions, only
        // the direct call acts, opening the dialer with the given number.
        val adapter = OrderTrackingAdapter()
        adapter.setListener(object : OrderTrackingAdapter.ContactActionListener {
            override fun onCallMasked(number: String) {
            }

            override fun onCallDirect(number: String) {
                ConsumerUtils.openDialer(context, number)
            }
        })
        adapter.setStatuses(ProductDeliveryStatusBuilder.buildStatuses(track, context))
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = adapter
        mRecyclerView.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
    }

    override fun onError(exception: Exception) {
        // A fetch may finish after the fragment is detached; returning then avoids touching views
        // and a context that are no longer there.
        if (!isAdded) { return }
        setVisibility(mProgressBar, View.GONE)
        setVisibility(mTEmptyView, View.VISIBLE)
    }

    override fun onSuccess(response: ProductDeliveryTrack) {
        if (!isAdded) { return }
        setVisibility(mProgressBar, View.GONE)
        showDeliveryTrack(response)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // requireArguments throws when there are no arguments, so the fragment must be made
        // through create.
        orderId = requireArguments().getString("orderId")
        showOrderDetails = requireArguments().getBoolean("showOrderDetails")
        val view =  inflater.inflate(R.layout.fragment_phlebotomist_tracking, container, false)
        hideLoader()
        bindViews(view)
        setupListeners(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onPause() {
        super.onPause()
        // Undoes the registration made in onResume; an IllegalArgumentException from unregistering
        // is printed and does not stop the pause.
        try{
            LocalBroadcastManager.getInstance(HSApplication.getInstance()).unregisterReceiver(trackStatusReceiver)
        } catch (e: IllegalArgumentException){
            e.printStackTrace()
        }

    }

    override fun onResume() {
        super.onResume()
        loadTrackingStatus()
        val intentFilter = IntentFilter()
        intentFilter.addAction("INTENT_KEY_PHLEBO_TRACK")
        intentFilter.addAction("INTENT_KEY_PHLEBO_TRACK_STAUS_REFRESH")
        LocalBroadcastManager.getInstance(HSApplication.getInstance()).registerReceiver(trackStatusReceiver, intentFilter)
    }

    /**
     * Inner so it can call the fragment's loadTrackingStatus; it is registered only between
     * onResume and onPause.
     */
    private inner class TrackStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the refresh action reloads; INTENT_KEY_PHLEBO_TRACK, though in the filter,
            // falls through with no effect.
            when (intent.action) {
                "INTENT_KEY_PHLEBO_TRACK_STAUS_REFRESH" -> loadTrackingStatus()
            }
        }
    }

}
