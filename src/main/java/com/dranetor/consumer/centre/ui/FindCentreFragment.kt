/*
 * Shows a list of centres that the user can narrow with three linked pickers: state, then city,
 * then area. onCreateView sets up the toolbar and views, then starts the state list load and a
 * centre load using the current ids. Picking a value in any picker stores its id and resets the
 * levels below it to 0. It then fetches options for the next picker and reloads the centres with
 * the current stateId, cityId and areaId. Callbacks check isAdded before touching views, because
 * results can arrive after the fragment has left its activity. The adapter's click callbacks open
 * a details screen, a virtual tour, a map or a review dialog.
 */
package com.dranetor.consumer.centre.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.dranetor.consumer.R
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.CartMenuFragment
import com.dranetor.consumer.centers.find.CenterApi
import com.dranetor.consumer.centers.find.view.CenterAdapter
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.AppActions
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.hsservices.centers.model.CenterItem
import com.dranetor.consumer.hsservices.centers.model.OurCenterItem
import com.dranetor.consumer.hsservices.model.StateCityArea
import com.dranetor.consumer.widget.SpacingItemDecoration2
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R as AppR

class FindCentreFragment : CartMenuFragment(), CenterAdapter.CenterClickListener {


    private var ourCenterItems: List<OurCenterItem>? = null
    private var stateSpinner: SmartMaterialSpinner<StateCityArea>? = null
    private var citySpinner: SmartMaterialSpinner<StateCityArea>? = null
    private var areaSpinner: SmartMaterialSpinner<StateCityArea>? = null
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mTEmptyViewRetry: TEmptyView
    /**
     * Set only by newInstance and passed to setBackEnabled in onCreateView.
     */
    private var firstLoad: Boolean? = true
    /**
     * stateId, cityId and areaId are the filters sent to fetchCategories. They start at 0 and
     * become null when getOrNull finds no item at the picked position.
     */
    private var stateId: Int? = 0
    private var cityId: Int? = 0
    private var areaId: Int? = 0

    /**
     * Created once per fragment instance, so it outlives any single view; setupViews attaches it
     * to each newly inflated RecyclerView.
     */
    private val adapter = CenterAdapter()

    companion object {
        // Assigns firstLoad on the new instance before it is attached, so onCreateView sees the
        // chosen value.
        fun newInstance(firstLoad: Boolean? = true): FindCentreFragment {
            val f = FindCentreFragment()
            f.firstLoad = firstLoad
            return f
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(AppR.layout.fragment_find_centre, container, false)
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        with(activity as BaseActivity) {
            resetActionBar()
            setSupportActionBar(view.findViewById(R.id.toolbar))
            setTitle(AppR.string.lbl_find_a_centre)
        }
        setBackEnabled(firstLoad)
        // Must run before the loads, because loadCenters reads the lateinit mProgressBar and
        // mTEmptyViewRetry and would throw UninitializedPropertyAccessException otherwise.
        setupViews(view)
        loadStates()
        loadCenters()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadCenters() {
        // Shows the spinner and hides any earlier error. onSuccess relies on this hide, since it
        // never hides the error view itself.
        setVisibility(mProgressBar, View.VISIBLE)
        setVisibility(mTEmptyViewRetry, View.GONE)
        CenterApi().fetchCategories(
            stateId,
            cityId,
            areaId,
            object : CenterApi.CenterCategoryCallback {
                override fun onSuccess(list: List<OurCenterItem>) {
                    // The fragment may have been removed while the request was running; touching
                    // views then would fail.
                    if (!isAdded) {
                        return
                    }
                    setVisibility(mProgressBar, View.GONE)
                    ourCenterItems = list
                    adapter.setCenters(list)
                }

                override fun onError(exception: ResponseException) {
                    if (!isAdded) {
                        return
                    }
                    setVisibility(mProgressBar, View.GONE)
                    setVisibility(mTEmptyViewRetry, View.VISIBLE)
                    // The retry action calls loadCenters again and reads the ids as they are at
                    // retry time, not at failure time.
                    mTEmptyViewRetry.showError(exception.message) { loadCenters() }
                }

                override fun onEmpty() {
                    if (!isAdded) {
                        return
                    }
                    setVisibility(mProgressBar, View.GONE)
                    setVisibility(mTEmptyViewRetry, View.VISIBLE)
                    mTEmptyViewRetry.showEmpty()
                    // Clears the list so centres from an earlier filter do not stay behind the
                    // empty view.
                    adapter.setCenters(null)
                }

            })
    }

    private fun setupViews(view: View) {
        mProgressBar = view.findViewById(R.id.progressbar)
        mTEmptyViewRetry = view.findViewById(R.id.temptyview_retry)
        stateSpinner = view.findViewById(AppR.id.spinner_state)
        citySpinner = view.findViewById(AppR.id.spinner_city)
        areaSpinner = view.findViewById(AppR.id.spinner_area)


        // getDimension returns pixels as a float, and toInt truncates it for the item spacing.
        val space = resources.getDimension(AppR.dimen.content_top_margin_vertical).toInt()
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_center_details)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter

        recyclerView.addItemDecoration(SpacingItemDecoration2(space, false))

        adapter.setListener(this)
    }

    private fun loadAreas() {
        // Asks for area options for the current cityId with mode 5. loadCities uses stateId with
        // mode 3, and loadStates sends a default CenterItem.
        val dataModel = CenterItem(id = cityId, mode = 5)
        CenterApi().fetchStateCities(dataModel, object : CenterApi.StateCityCallback {
            override fun onSuccess(list: List<StateCityArea>) {
                if (!isAdded) {
                    return
                }
                areaSpinner?.setItem(list)
                // A new listener is set on each successful load and captures this list, so
                // positions index the same items the picker was given.
                areaSpinner?.setOnItemSelectedListener(object :
                    AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // getOrNull turns an out-of-range position into a null id instead of an
                        // IndexOutOfBoundsException.
                        val area: StateCityArea? = list.getOrNull(position)
                        areaId = area?.id
                        loadCenters()

                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        showToast(AppR.string.hint_select_area, 0)
                    }
                })
            }

            override fun onError(exception: ResponseException) {
                // Hides the progress bar and shows the message; a null message is passed through
                // to showToast as is.
                setVisibility(mProgressBar, View.GONE)
                showToast(exception.message, 0)
            }
        })
    }

    private fun loadCities() {
        val dataModel = CenterItem(id = stateId, mode = 3)
        CenterApi().fetchStateCities(dataModel, object : CenterApi.StateCityCallback {
            override fun onSuccess(list: List<StateCityArea>) {
                if (!isAdded) {
                    return
                }
                citySpinner?.setItem(list)
                citySpinner?.setOnItemSelectedListener(object :
                    AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Choosing a city clears the area, loads that city's areas and reloads
                        // centres filtered by state and city only.
                        val city: StateCityArea? = list.getOrNull(position)
                        cityId = city?.id
                        areaId = 0
                        loadAreas()
                        loadCenters()
                    }

                    // Clears the area filter, but cityId keeps its last value.
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        areaId = 0
                        showToast(AppR.string.hint_select_city, 0)
                    }
                })
            }

            override fun onError(exception: ResponseException) {

                if (!isAdded) {
                    return
                }
                showToast(exception.message, 0)
            }
        })
    }

    private fun loadStates() {
        CenterApi().fetchStateCities(CenterItem(), object : CenterApi.StateCityCallback {
            override fun onSuccess(list: List<StateCityArea>) {
                if (!isAdded) {
                    return
                }
                stateSpinner?.setItem(list)
                stateSpinner?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Example: picking a state with id 7 gives stateId 7, cityId 0 and areaId
                        // 0. loadCities then requests mode 3 for id 7, loadAreas requests mode 5
                        // for id 0, and loadCenters fetches with (7, 0, 0).
                        val stateItem: StateCityArea? = list.getOrNull(position)
                        stateId = stateItem?.id
                        cityId = 0
                        areaId = 0
                        loadCities()
                        // Runs with cityId already reset to 0, so the area picker is refilled from
                        // a request for city 0.
                        loadAreas()
                        loadCenters()
                    }

                    // Resets only stateId. cityId and areaId keep their values until the next
                    // selection.
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        stateId = 0
                        showToast(AppR.string.hint_select_state, 0)
                    }
                })
            }

            override fun onError(exception: ResponseException) {

                if (!isAdded) {
                    return
                }
                showToast(exception.message, 0)
            }
        })
    }

    override fun onContactClick(ourCenterItem: OurCenterItem) {
        // Swaps the details screen for the tapped centre into the container view.
        replaceScreen(AppR.id.rlayout_container, OurCentreDetailsFragment.newInstance(ourCenterItem))
    }

    override fun onVirtualTourClick(ourCenterItem: OurCenterItem) {
        // Passes the possibly null tour URL straight to AppActions.
        AppActions.openVirtualTour(context, ourCenterItem.pocCenterDetails?.virtualTourUrl)
    }

    override fun onDirectionsClick(ourCenterItem: OurCenterItem) {
        // Sends the coordinates from the safe-call chain, which are null when address or
        // locationCoordinates is missing, plus the centre name as the label.
        AppActions.openMap(context, ourCenterItem.address?.locationCoordinates?.latLng, ourCenterItem.pocName)
    }

    override fun onGoogleRatingClick(ourCenterItem: OurCenterItem) {
        // The dialog is built and shown only when details, ratings and result are all non-null;
        // otherwise the safe-call chain stops and nothing happens.
        ourCenterItem.pocCenterDetails?.googleRatings?.result
            ?.let { CentreReviewFragment.newInstance(it) }
            ?.show(childFragmentManager.beginTransaction(), "dialog")
    }
}
