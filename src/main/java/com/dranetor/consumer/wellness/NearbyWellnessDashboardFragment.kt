/*
 * Builds a wellness dashboard screen for one WellBeingServiceResponse. newInstance stores that
 * response and writes its pocId and brandId into AppPreferences; onCreateView then inflates the
 * layout, starts loadDashboard and attaches a cart summary child fragment. loadDashboard asks
 * DashboardManager for home data with a fixed service type and, on success, fills the search box,
 * category strip, video block, banners, feature grid and most-booked list in turn. Add and remove
 * taps in the package lists come back through the CheckupActionListener callbacks, which edit
 * serviceResponse and then call refreshCartAndViews. That method rebuilds the CartManager3
 * singleton from serviceResponse.serviceList, so the cart, the summary and the adapters all follow
 * that one list.
 */
package com.dranetor.consumer.wellness

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.booking.BookingBuilder
import com.dranetor.consumer.category.adapter.CategoryAdapter
import com.dranetor.consumer.category.adapter.CheckupActionListener
import com.dranetor.consumer.dashboard.adapter.BannerAdapter
import com.dranetor.consumer.dashboard.adapter.FeatureAdapter as UserSelectedAdapter
import com.dranetor.consumer.dashboard.adapter.WellnessPackageAdapter
import com.dranetor.consumer.dashboard.model.DashBoardRequest
import com.dranetor.consumer.dashboard.model.NewDashboard
import com.dranetor.consumer.dashboard.model.NewDashboardItem
import com.dranetor.consumer.dashboard.request.manager.DashboardManager
import com.dranetor.consumer.diagnostic.fragment.DiagnosticCartInfoFragment
import com.dranetor.consumer.diagnostic.fragment.DiagnosticsCartFragment
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.BrandIdLoader
import com.dranetor.consumer.helpers.clearItemDecorations
import com.dranetor.consumer.helpers.openDashboardItem
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.widget.BannerItemDecoration
import com.dranetor.consumer.widget.HsSearchView
import com.dranetor.consumer.widget.SpacingItemDecoration
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.dranetor.consumer.cache.CartManager3
import com.google.gson.Gson
import com.vijayadiagnostic.app.R

class NearbyWellnessDashboardFragment : BaseFragment(), CheckupActionListener {

    /**
     * Both are lateinit and set by bindViews. loadDashboard touches them at once, so bindViews
     * must run before it in onCreateView.
     */
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mTEmptyView: TEmptyView

    /**
     * Holds the selected services. onItemAdded appends to its serviceList, onItemRemoved goes
     * through BookingBuilder, and refreshCartAndViews copies its ids into the cart. It stays null
     * when newInstance was given null.
     */
    private var serviceResponse: WellBeingServiceResponse? = null
    private var diagnosticCartInfo: DiagnosticCartInfoFragment? = null
    private var pocName: String? = null
    /**
     * Set in onCreateView from a dimension resource. getDimension gives pixels, which the category
     * and most-booked strips truncate with toInt for their item spacing.
     */
    private var contentTopMargin = 0f


    /**
     * Kept as a field, unlike the other adapters, so refreshCartAndViews can redraw it after cart
     * changes.
     */
    private val mostBookedAdapter = WellnessPackageAdapter()

    private val sectionAdapter = SectionAdapter()

    companion object Factory {
        fun newInstance(responseItem: WellBeingServiceResponse?):
                NearbyWellnessDashboardFragment {
            val fragment = NearbyWellnessDashboardFragment()
            val appPreferences = AppPreferences.getInstance()
            // Writes to shared preferences at creation time. A null response stores pocId 0 and
            // falls back to the brand id from BrandIdLoader.
            appPreferences.setPocId(responseItem?.pocId ?: 0)
            appPreferences.setPocBrandId(responseItem?.brandId ?: BrandIdLoader.loadBrandId())
            // These fields are set directly and the response is also kept in the arguments, so a
            // fragment that the system recreates takes both back in onCreate.
            fragment.pocName = responseItem?.pocName
            fragment.serviceResponse = responseItem
            fragment.arguments = Bundle().apply { putString("serviceResponse", Gson().toJson(responseItem)) }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a recreated fragment reads the arguments; a fresh instance already holds the fields
        // set by newInstance.
        if (savedInstanceState != null) {
            serviceResponse = Gson().fromJson(arguments?.getString("serviceResponse"), WellBeingServiceResponse::class.java)
            pocName = serviceResponse?.pocName
        }
    }

    private fun onSearchViewClick(view: View) {
        openWellnessSearch()
    }

    private fun bindVideoSection() {
        // Returns early while there is no view, like the other bind methods, because the load
        // callback can run when the view is gone.
        val fragmentView = view ?: return
        // The block shows only for a non-empty displayDescriptionList, and its text is the title
        // of the first entry.
        val visible = serviceResponse != null
                && serviceResponse?.displayDescriptionList != null
                && !serviceResponse?.displayDescriptionList.isNullOrEmpty()
        setVisibility(fragmentView.findViewById(R.id.layout_service_video), if (visible) View.VISIBLE else View.GONE)
        val videoTextView = fragmentView.findViewById<TextView>(R.id.textView_video_text)
        videoTextView.text = serviceResponse?.displayDescriptionList?.firstOrNull()?.title
        val videoLinkView = fragmentView.findViewById<TextView>(R.id.textview_video_link)
        videoLinkView.setOnClickListener { onVideoLinkClick(it) }
    }

    private fun onVideoLinkClick(view: View) {
        // Takes the first item of the first description's contentList. Any null along that chain
        // passes a null url to openUrl.
        val url = serviceResponse?.displayDescriptionList?.firstOrNull()?.contentList?.firstOrNull()
        ConsumerUtils.openUrl(context, url)
    }


    private fun bindSelectedFeatures(featureList: List<NewDashboardItem>?) {
        val fragmentView = view ?: return
        val visible = !featureList.isNullOrEmpty()
        setVisibility(fragmentView.findViewById(R.id.layout_user_selected_feature), if (visible) View.VISIBLE else View.GONE)
        // A new adapter is made on each successful load, and item taps go to openDashboardItem
        // with this fragment.
        val adapter = UserSelectedAdapter()
        adapter.setListener(object : ResultCallback<NewDashboardItem> {
            override fun onResult(result: NewDashboardItem) {
                openDashboardItem(this@NearbyWellnessDashboardFragment, result)
            }
        })
        val recyclerView = fragmentView.findViewById<RecyclerView>(R.id.recyclerview_user_selected_list).also {
            // Three columns, so seven features fill rows of 3, 3 and 1.
            val manager = GridLayoutManager(it.context, 3)
            it.layoutManager = manager
            it.adapter = adapter
            it.isNestedScrollingEnabled = false
            it.addItemDecoration(DividerItemDecoration(it.context, DividerItemDecoration.HORIZONTAL))
            it.addItemDecoration(DividerItemDecoration(it.context, DividerItemDecoration.VERTICAL))
        }
        adapter.setItems(featureList)
    }

    private fun bindWellnessCategories(categoryList: List<CategoryItemResponse>?) {
        val fragmentView = view ?: return
        val visible = !categoryList.isNullOrEmpty()
        // When the list is null or empty, this hides the strip itself rather than a wrapper
        // layout.
        setVisibility(fragmentView.findViewById(R.id.recyclerView_wellness_categories), if (visible) View.VISIBLE else View.GONE)
        val adapter = CategoryAdapter().apply {
            setListener(object : ResultCallback<CategoryItemResponse> {
                override fun onResult(result: CategoryItemResponse) {
                    // Opens the services of the tapped category and passes the current
                    // serviceResponse along as pocInfo.
                    replaceScreen(R.id.rlayout_container, WellnessServicesFragment.Factory.newInstance(category = result, pocInfo = serviceResponse))

                }
            })
        }
        val recyclerView = fragmentView.findViewById<RecyclerView>(R.id.recyclerView_wellness_categories).also {
            val manager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
            it.layoutManager = manager
            it.adapter = adapter
            it.isNestedScrollingEnabled = false
            // Clearing first keeps the spacing from stacking when a retry binds the strip again.
            it.clearItemDecorations()
            it.addItemDecoration(SpacingItemDecoration(contentTopMargin.toInt(), false))


        }
        adapter.setItems(categoryList)
    }

    private fun setupFragments() {
        // Created on each onCreateView call; refreshCartAndViews later feeds it serviceResponse
        // through updateViews.
        diagnosticCartInfo = DiagnosticCartInfoFragment.FACTORY.create(true, true, 0, null)
        diagnosticCartInfo?.setCartClickEvent(object : ResultCallback<Boolean> {
            override fun onResult(result: Boolean) {
                navigateToDiagnosticsCart(result)
            }

            private fun navigateToDiagnosticsCart(result: Boolean) {
                // The cart screen opens with isServices set and the current serviceResponse.
                replaceScreen(R.id.rlayout_container,
                    DiagnosticsCartFragment.create(isServices = true, wellBeingResponse = serviceResponse))
            }
        })
        // Places the summary inside R.id.framelayout_container, whose visibility
        // refreshCartAndViews controls.
        replaceChildFragment(R.id.framelayout_container, diagnosticCartInfo)
    }

    private fun refreshCartAndViews() {

        // The cart is rebuilt from scratch on every call so that it mirrors serviceList, removals
        // included. For example, a list of two services leaves the cart holding only those two
        // ids.
        CartManager3.getInstance().clear()

        serviceResponse?.serviceList?.forEach { serviceItem ->
            CartManager3.getInstance().add(serviceItem.serviceId)
        }
        // After the rebuild, the summary fragment, its container and both adapters are redrawn
        // from the new cart state.
        diagnosticCartInfo?.updateViews(serviceResponse)
        val cartInfo = view?.findViewById<FrameLayout>(R.id.framelayout_container)
        if (cartInfo != null) {
            // The container shows only while the cart holds at least one id, so a null or empty
            // serviceList hides it.
            cartInfo.visibility = if (CartManager3.getInstance().size > 0)
                View.VISIBLE
            else
                View.GONE
        }
        mostBookedAdapter.refresh()
        sectionAdapter.refresh()
    }

    private fun loadDashboard() {
        // Progress shows and the empty view hides before each request, including a retry from the
        // error view.
        setVisibility(mProgressBar, View.VISIBLE)
        setVisibility(mTEmptyView, View.GONE)
        var dashboardManager = DashboardManager()
        dashboardManager.fetchPocHome(createRequest(), object : DashboardManager.PocHomeListener {
            override fun onSuccess(response: NewDashboard) {
                // The callback can arrive after the fragment has left its activity; in that case
                // nothing is touched.
                if (isAdded) {
                    setVisibility(mProgressBar, View.GONE)
                    setVisibility(mTEmptyView, View.GONE)
                    view?.findViewById<CardView>(R.id.cardview_search)?.visibility = View.VISIBLE

                    bindSearchView()
                    bindWellnessCategories(response.categoryList)
                    bindVideoSection()
                    bindAdvertisements(response.advertisementUrlList)
                    bindSelectedFeatures(response.userSelectableList)
                    bindMostBooked(response.mostBookedDiagnosticList)
                    // Runs last so the cart and adapters reflect serviceResponse once the new
                    // lists are set.
                    refreshCartAndViews()
                }
            }

            override fun onError(exception: ResponseException) {
                if (isAdded) {
                    setVisibility(mProgressBar, View.GONE)
                    // The retry action calls loadDashboard again, which resets the progress and
                    // empty views.
                    mTEmptyView.showError(exception.message) { view ->
                        loadDashboard()
                    }
                }
            }
        })
    }

    private fun createRequest(): DashBoardRequest {
        return DashBoardRequest().apply {
            // wellness service type
            serviceType = 4
        }
    }


    private fun bindViews(view: View) {
        mProgressBar = view.findViewById(R.id.progressBar_nearby_wellness_dashboard)
        mTEmptyView = view.findViewById(R.id.tEmptyView_nearby_wellness_dashboard)
    }



    private fun bindBannerList(adapter: BannerAdapter) {
        val fragmentView = view ?: return
        setVisibility(fragmentView.findViewById<View>(R.id.layout_new_dashboard_banner_list), View.VISIBLE)
        val recyclerView = fragmentView.findViewById<RecyclerView>(R.id.recyclerView_banner_list)
        val orientation = LinearLayoutManager.HORIZONTAL
        var layoutManager = LinearLayoutManager(recyclerView.context, orientation, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        // Cleared before adding so repeated loads do not stack decorations.
        recyclerView.clearItemDecorations()
        if (adapter.itemCount > 1) {
            recyclerView.addItemDecoration(BannerItemDecoration())
        }
    }


    private fun bindAdvertisements(bannerList: List<NewDashboardItem>?) {
        // A null or empty list leaves the banner block untouched, and no adapter is created.
        if (bannerList != null && bannerList.isNotEmpty()) {
            var adapter = BannerAdapter()
            adapter.setListener(object : ResultCallback<NewDashboardItem> {
                override fun onResult(result: NewDashboardItem) {
                    openDashboardItem(this@NearbyWellnessDashboardFragment, result)
                }
            })
            bindBannerList(adapter)
            adapter.setItems(bannerList)
        }
    }

    private fun bindMostBooked(mostBookedList: List<CategoryItemResponse>?) {
        val fragmentView = view ?: return
        val visible = !mostBookedList.isNullOrEmpty()
        setVisibility(fragmentView.findViewById(R.id.layout_most_booked_wellness), if (visible) View.VISIBLE else View.GONE)
        // The shared mostBookedAdapter is reattached on each load, and clearing decorations keeps
        // a single spacing decoration.
        fragmentView.findViewById<RecyclerView>(R.id.recyclerview_most_booked_wellness).also {
            val orientation = LinearLayoutManager.HORIZONTAL
            var layoutManager = LinearLayoutManager(it.context, orientation, false)
            it.layoutManager = layoutManager
            it.adapter = mostBookedAdapter
            it.isNestedScrollingEnabled = false
            it.clearItemDecorations()
            it.addItemDecoration(SpacingItemDecoration(contentTopMargin.toInt(), false))
        }
        mostBookedAdapter.setItems(mostBookedList)
        // This fragment is the listener, so add and remove taps reach onItemAdded and
        // onItemRemoved.
        mostBookedAdapter.setListener(this)
        val viewAllView = fragmentView.findViewById<TextView>(R.id.textview_most_booked_wellness_view_all)
        // View all appears only above 11 items: 12 items show it, while 11 items or a null list
        // hide it.
        viewAllView.visibility = if ((mostBookedList?.size ?: 0) > 11)
            View.VISIBLE else View.GONE
        viewAllView.setOnClickListener { onViewAllClick(it) }
    }

    private fun onViewAllClick(view: View) {
        // Opens the detail screen with the whole serviceResponse rather than the most-booked list.
        replaceScreen(R.id.rlayout_container, CategoryDetailFragment.factory.newInstance(serviceResponse))

    }


    private fun bindSearchView() {
        val fragmentView = view ?: return
        // The search view becomes visible only after a successful load; a tap leads to
        // openWellnessSearch.
        setVisibility(fragmentView.findViewById<HsSearchView>(R.id.searchView_wellness_services), View.VISIBLE)
        (fragmentView.findViewById<HsSearchView>(R.id.searchView_wellness_services)
            .setOnClickListener {
                onSearchViewClick(it)
            })
    }

    override fun getBackgroundColorRes(): Int {
        return R.color.color_background
    }

    /**
     * Details taps from the package lists are ignored here.
     */
    override fun onDetailsClicked(checkupServiceItemResponse: CategoryItemResponse) {}

    override fun onItemRemoved(serviceItemResponse: CategoryItemResponse) {
        // With no serviceResponse nothing is removed, but the views are still refreshed.
        serviceResponse?.let { BookingBuilder.removeService(it, serviceItemResponse.serviceId) }
        refreshCartAndViews()
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws if the host activity is not a BaseActivity.
        val baseActivity = activity as BaseActivity
        baseActivity.setupToolbarWithTitle(getString(R.string.header_wellness_services))
        val view = inflater.inflate(R.layout.fragment_nearby_wellness_dashboard, container, false)
        // The margin and bound views must exist before loadDashboard, whose callbacks use them.
        // The bind methods return early while view is null, so content appears only if the load
        // finishes after this method returns.
        contentTopMargin = resources.getDimension(R.dimen.content_top_margin_vertical)
        bindViews(view)
        loadDashboard()
        setupFragments()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onItemAdded(serviceItemResponse: CategoryItemResponse) {
        // Appends only when serviceList is non-null; the following cart rebuild then picks up the
        // new id.
        serviceResponse?.serviceList?.add(serviceItemResponse)
        refreshCartAndViews()
    }


    fun openWellnessSearch() {
        logEvent("Wellness Search Click", "Button Click")

        // Search opens with the current serviceResponse, after the click is logged.
        replaceScreen(R.id.rlayout_container, PocSearchFragment.newInstance(
            wellBeingServiceResponse = serviceResponse
        ))
    }

    inner class SectionAdapter : RecyclerView.Adapter<SectionAdapter.SectionViewHolder>() {

        /**
         * Position i pairs nestedLists[i] with titles[i], so onBindViewHolder needs titles to be
         * at least as long as nestedLists.
         */
        private var nestedLists: List<List<CategoryItemResponse>>? = null
        private var titles: List<String>? = null

        override fun getItemCount(): Int {
            // No sections are shown while nestedLists is null.
            return if (nestedLists == null) {
                0
            } else {
                nestedLists!!.size
            }
        }


        override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
            holder.headerView.text = titles!![position]
            holder.nestedAdapter.setItems(nestedLists!![position])
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): SectionViewHolder {

            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recylerview_recylerview, parent, false)

            return SectionViewHolder(itemView)
        }

        /**
         * Rebinds every section so each nested adapter redraws its add and remove state after cart
         * changes.
         */
        fun refresh() {


            this.notifyDataSetChanged()
        }

        inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val headerView: TextView = itemView.findViewById(R.id.textview_header)
            /**
             * Each holder owns its package adapter, set up once in init, so binding only swaps the
             * adapter's items.
             */
            val nestedAdapter = WellnessPackageAdapter()

            init {

                // The header is forced visible, whatever the inflated layout sets.
                setVisibility(headerView, View.VISIBLE)
                val margin = itemView.findViewById<RecyclerView>(R.id.recylerview_container)
                    .context
                    .resources
                    .getDimension(R.dimen.content_top_margin_vertical).toInt()

                (itemView.findViewById<RecyclerView>(R.id.recylerview_container))
                    .also {
                        it.layoutManager = LinearLayoutManager(
                            itemView.context
                            , LinearLayoutManager.HORIZONTAL, false
                        )
                        it.isNestedScrollingEnabled = false
                    }
                    .also {
                        it.adapter = nestedAdapter
                        it.addItemDecoration(
                            SpacingItemDecoration(
                                margin,
                                false
                            )
                        )

                        // Add and remove controls are shown and routed to this fragment, as with
                        // the most-booked list.
                        nestedAdapter.setAddRemoveVisible(true)
                        nestedAdapter.setListener(this@NearbyWellnessDashboardFragment)

                    }


            }


        }
    }


}
