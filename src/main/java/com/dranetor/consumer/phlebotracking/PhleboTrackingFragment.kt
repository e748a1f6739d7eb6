/*
 * Shows live tracking for one order. It fetches the status through TrackingRepository using
 * trackingId, then fills a status list and puts a delivery marker on the map. When
 * sampleCollectionStatus is 11 it shows the map and starts LocationUpdateService. Location updates
 * come back as local broadcasts; each one starts a background route calculation, and the result
 * redraws the markers, the polyline and the "Reach in" text on the main thread. The receiver is
 * registered in onResume, which also refetches the status, and unregistered in onPause. The
 * service stops in onDestroy, or sooner when a fetched status is not 11.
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
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.WorkaroundMapFragment
import com.dranetor.consumer.helpers.changeVisibility
import com.dranetor.consumer.helpers.setVisibleOrGone
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.service.LocationUpdateService
import com.dranetor.consumer.tracker.adapter.OrderTrackingAdapter
import com.dranetor.consumer.tracker.builder.DiagnosticStatusBuilder
import com.dranetor.consumer.tracker.model.DiagnosticDeliveryAdviceTrack
import com.dranetor.consumer.tracker.model.PhleboLocationUpdate
import com.dranetor.consumer.deliverytrack.TrackingRepository
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.util.directions.getPloyLineList
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * One instance receives three kinds of callback: tracking results through onSuccess and
 * onTrackError, call-number results through onContactNumber and onError, and map readiness through
 * onMapReady.
 */
@SuppressLint("SetTextI18n")
class PhleboTrackingFragment : BaseFragment(), TrackingRepository.DiagnosticTrackListener,
        TrackingRepository.CallListener, OnMapReadyCallback {

    companion object Factory {
        /**
         * A null showOrderDetails is kept as null on the instance but stored as false in the
         * Bundle, so a rebuilt fragment sees false.
         */
        fun newInstance(orderId: String? = null,
                        trackingId: String? = null,
                        showOrderDetails: Boolean? = true): PhleboTrackingFragment {
            // Arguments are stored on the instance and kept in a Bundle, which onCreateView of a
            // fragment rebuilt by the system reads back.
            val fragment = PhleboTrackingFragment()
            with(fragment) {
                this.orderId = orderId
                this.trackingId = trackingId
                this.showOrderDetails = showOrderDetails
                arguments = Bundle().apply {
                    putString("orderId", orderId)
                    putString("trackingId", trackingId)
                    putBoolean("showOrderDetails", showOrderDetails == true)
                }
            }
            return fragment
        }
    }

    private var mapFragment: WorkaroundMapFragment? = null
    /**
     * Null until onMapReady runs, so every map call before then is skipped through the safe calls.
     */
    private var googleMap: GoogleMap? = null
    private var orderId: String? = null
    private var trackingId: String? = null
    private var showOrderDetails: Boolean? = true
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyView: TEmptyView
    private lateinit var recyclerView: RecyclerView
    /**
     * Set only by onSuccess; a location broadcast that arrives before the first successful fetch
     * draws no route.
     */
    private lateinit var deliveryAdviceTrack: DiagnosticDeliveryAdviceTrack
    /**
     * One receiver instance serves both registerReceiver and unregisterReceiver, so the unregister
     * call in onPause matches the earlier registration.
     */
    private val trackReceiver = TrackReceiver()
    private var routeJob: Job? = null

    /**
     * A status-refresh action triggers a new fetch. A location action decodes the JSON extra and,
     * if a track has already loaded, starts a route calculation.
     */
    private inner class TrackReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "INTENT_KEY_PHLEBO_TRACK_STAUS_REFRESH" -> fetchTrackStatus()
                "INTENT_KEY_PHLEBO_TRACK" -> {
                    val trackDetails = intent.getStringExtra("INTENT_KEY_PHLEBO_CURRENT_LOCATION_DETAILS")
                    val phleboLocation = Gson()
                            .fromJson(trackDetails, PhleboLocationUpdate::class.java)
                    // A missing latitude or longitude is replaced by 0.0.
                    launchRouteJob(LatLng(phleboLocation.latitude ?: 0.0, phleboLocation.longitude ?: 0.0))
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Values read back from the arguments overwrite those set by newInstance. requireArguments
        // throws IllegalStateException when no arguments were set, so the fragment must be created
        // through newInstance.
        orderId = requireArguments().getString("orderId")
        trackingId = requireArguments().getString("trackingId")
        showOrderDetails = requireArguments().getBoolean("showOrderDetails")
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_phlebotomist_tracking, container, false)
        hideLoader()
        bindViews(rootView)
        setupClickListeners(rootView)
        // Runs after the views are bound. The map fragment is looked up by ID among the children,
        // and its touch listener needs the root view.
        initMap(rootView)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        stopLocationService()
    }

    override fun onPause() {
        super.onPause()
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException.
            // It is caught here so that onPause cannot crash.
            LocalBroadcastManager.getInstance(HSApplication.getInstance()).unregisterReceiver(trackReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so the screen is current after returning. progressBar is
        // already bound, because onCreateView runs before onResume.
        fetchTrackStatus()
        val intentFilter = IntentFilter()
        intentFilter.addAction("INTENT_KEY_PHLEBO_TRACK")
        intentFilter.addAction("INTENT_KEY_PHLEBO_TRACK_STAUS_REFRESH")
        LocalBroadcastManager.getInstance(HSApplication.getInstance()).registerReceiver(trackReceiver, intentFilter)
    }

    override fun onSuccess(response: DiagnosticDeliveryAdviceTrack) {
        // The result can arrive after the fragment is detached. In that case no views or state are
        // touched.
        if (isAdded) {
            progressBar.changeVisibility(View.GONE)
            deliveryAdviceTrack = response
            // Clears the map and redraws only the delivery marker. The phlebotomist marker and the
            // route stay cleared until the next location broadcast draws them again.
            refreshMapMarkers()
            bindTrackDetails(response)
        }
    }

    override fun onTrackError(exception: Exception) {
        if (isAdded) {
            progressBar.changeVisibility(View.GONE)
            emptyView.changeVisibility(View.VISIBLE)
        }
    }

    /**
     * Reports a failed call-number request. It hides the progress dialog opened by
     * requestRealNumber.
     */
    override fun onError(exception: Exception) {
        hideProgress()
        showToast(exception.message, Toast.LENGTH_LONG)
    }

    /**
     * Receives the number fetched for a masked call and passes it to the dialer.
     */
    override fun onContactNumber(contactNumber: String?) {
        hideProgress()
        ConsumerUtils.openDialer(context, contactNumber)
    }

    private fun fetchTrackStatus() {
        progressBar.changeVisibility(View.VISIBLE)
        emptyView.changeVisibility(View.GONE)
        // Uses a new repository for each fetch. The result returns to this fragment through
        // onSuccess or onTrackError.
        TrackingRepository().fetchDiagnosticDelivery(trackingId, this)
    }

    private fun requestRealNumber() {
        showProgress(getString(R.string.msg_fetching_real_number))
        // Only reachable from the status list's masked-call action. That list is built after
        // onSuccess has set deliveryAdviceTrack.
        TrackingRepository().callDoctor(deliveryAdviceTrack.empId.toString(), this)
    }

    private fun bindViews(root: View) {
        // The order-details link is hidden when showOrderDetails is false or null.
        root.findViewById<TextView>(R.id.textView_order_details).setVisibleOrGone(showOrderDetails ?: false)
        progressBar = root.findViewById(R.id.progressBar_phlebotomistTracking)
        emptyView = root.findViewById(R.id.emptyView_phlebotomistTracking)
        recyclerView = root.findViewById(R.id.recyclerView_status)
    }

    @SuppressLint("SetTextI18n")
    private fun setupClickListeners(rootView: View) {
        rootView.findViewById<ImageView>(R.id.ic_back_button).setOnClickListener { goBackOrDismiss() }
        rootView.findViewById<TextView>(R.id.order_id).text = "${getString(R.string.lbl_order_id)} $orderId"
        rootView.findViewById<TextView>(R.id.textView_order_details).setOnClickListener { dismissOrPop() }
        rootView.findViewById<TextView>(R.id.textView_order_help).setOnClickListener { }
    }

    private fun initMap(root: View) {
        // Stays null when no child fragment has this ID, and then no map is set up.
        mapFragment = childFragmentManager.findFragmentById(R.id.fragment_map) as WorkaroundMapFragment?
        mapFragment?.setListener(MapTouchListener(root))
        mapFragment?.getMapAsync(this)
    }

    private fun bindTrackDetails(track: DiagnosticDeliveryAdviceTrack) {
        // The duration is hidden on every status update until a new route result shows it again.
        view?.findViewById<TextView>(R.id.textview_duration)?.visibility = View.GONE
        // Only status 11 shows the map and starts the location service. Any other value hides the
        // map and stops the service, so a later status change ends the updates.
        if (track.sampleCollectionStatus == 11) {
            mapFragment?.view?.setVisibility(View.VISIBLE)
            startLocationService()
        } else {
            mapFragment?.view?.setVisibility(View.GONE)
            stopLocationService()
        }
        // Masked-call rows fetch the number first through requestRealNumber. Direct-call rows dial
        // the given contact straight away.
        OrderTrackingAdapter().also { adapter ->
            adapter.setListener(object : OrderTrackingAdapter.ContactActionListener {
                override fun onCallMasked(contact: String) = requestRealNumber()
                override fun onCallDirect(contact: String) = ConsumerUtils.openDialer(context, contact)
            })
            adapter.setStatuses(DiagnosticStatusBuilder.buildStatuses(track, context))
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.adapter = adapter
            recyclerView.addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
        }
    }

    private fun startLocationService() {
        val serviceIntent = Intent(context, LocationUpdateService::class.java)
        // The employee ID tells the service whose location to report. It may be null when
        // employeeDetail is absent.
        serviceIntent.putExtra("INTENT_KEY_PHLEBO_ID", deliveryAdviceTrack.employeeDetail?.empId)
        context?.startService(serviceIntent)
    }


    private fun stopLocationService() {
        val serviceIntent = Intent(context, LocationUpdateService::class.java)
        // Calling stopService for a service that is not running does nothing, so this is called
        // without checking whether the service is running.
        context?.stopService(serviceIntent)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        this.googleMap?.setMapType(1)
        val uiSettings = this.googleMap?.uiSettings
        uiSettings?.setAllGesturesEnabled(true)
    }

    // The route is calculated in the background, then drawn on the main thread.
    private fun launchRouteJob(phleboLatLng: LatLng) {
        if (!::deliveryAdviceTrack.isInitialized) return
        // getPloyLineList runs on Dispatchers.Default, off the main thread. deliveryLatLng may be
        // null and is passed on unchanged.
        routeJob = CoroutineScope(Dispatchers.Default).launch {
            val deliveryLatLng = deliveryAdviceTrack.deliveryAddress?.location?.latLng
            val route = getPloyLineList(phleboLatLng, deliveryLatLng)
            // When no route comes back, nothing is drawn and the previous drawing stays on the
            // map.
            if (route != null) {
                CoroutineScope(Dispatchers.Main).launch {
                    // A route that arrives after the fragment is detached draws nothing.
                    if (!isAdded) return@launch
                    view?.findViewById<TextView>(R.id.textview_duration)?.apply {
                        text = "Reach in ${route.first}"
                        changeVisibility(View.VISIBLE)
                    }
                    // Clearing before redrawing makes each update replace the previous
                    // phlebotomist marker and polyline instead of adding to them.
                    refreshMapMarkers()
                    showPhleboLocation(phleboLatLng)
                    // route.first fills the duration text above, and route.second, when present,
                    // is the polyline drawn here.
                    route.second?.let { googleMap?.addPolyline(it) }
                    routeJob?.cancel()
                }
            }
        }
    }

    private fun showPhleboLocation(phleboLatLng: LatLng?) {
        if (phleboLatLng != null) {
            addMarker(phleboLatLng, null, R.drawable.ic_phleboy_24)
            // Jumps to the position at zoom 15. The animateCamera call that follows uses the same
            // zoom, so the view does not change further.
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(phleboLatLng, 15f))
            googleMap?.animateCamera(CameraUpdateFactory.zoomTo(15f))
        }
    }

    private fun addDeliveryMarker() {
        val deliveryLatLng = deliveryAdviceTrack.deliveryAddress?.location?.latLng
        // Drawable 0 selects the default marker icon; the returned marker shows its info window
        // straight away.
        addMarker(deliveryLatLng, getString(R.string.lbl_your_positon), 0)?.showInfoWindow()
    }

    /**
     * Returns null when the position is null or the map is not ready yet. Callers use safe calls
     * on the result.
     */
    private fun addMarker(phleboLatLng: LatLng?,
                          title: String?,
                          drawable: Int): Marker? {
        var marker: Marker? = null
        if (phleboLatLng != null) {
            val options = MarkerOptions()
            options.position(phleboLatLng)
            options.title(title)
            // A drawable greater than 0 is loaded as a resource icon. A value of 0 or less uses
            // the default marker.
            options.icon(if (drawable > 0)
                BitmapDescriptorFactory.fromResource(drawable)
            else
                BitmapDescriptorFactory.defaultMarker())
            marker = googleMap?.addMarker(options)
        }
        return marker
    }

    private fun refreshMapMarkers() {
        // clear removes every marker and polyline, including the route drawn by the last location
        // update.
        googleMap?.clear()
        addDeliveryMarker()
    }
}
