/*
 * Shows the full details of one package, fetched by id, and lets the user buy it or move to
 * related screens. onCreateView reads the id from the arguments, inflates the layout and calls
 * loadPackage. On success, bindPackageDetails fills the header, prices and buy buttons, then the
 * benefit, test, consultation, discount and usage sections. After that it asks for all packages,
 * which come back through onPackages and fill a horizontal list without the current one.
 * packageId, edgeMargin and detailsImageUrl are set during this flow and read later by the list,
 * section and order-result code.
 */
package com.dranetor.consumer.packages.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.NetworkImageView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.advise.model.HealthServiceResponse
import com.dranetor.consumer.booking.consultation.slot.DoctorSlotFragment
import com.dranetor.consumer.constants.ImageUrls
import com.dranetor.consumer.basket.model.BasketRequest
import com.dranetor.consumer.basket.payment.PromotionalPackageConfirmationFragment
import com.dranetor.consumer.consultation.history.ServiceDoctorFragment
import com.dranetor.consumer.dashboard.adapter.PackageAdapter
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.doubleToCeilInt
import com.dranetor.consumer.helpers.parseHtml
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.packages.adapter.ConsultationsAdapter
import com.dranetor.consumer.packages.adapter.OffersAdapter
import com.dranetor.consumer.packages.adapter.PackageBenefitsAdapter
import com.dranetor.consumer.packages.adapter.PackageDescriptionAdapter
import com.dranetor.consumer.packages.adapter.PackageTestsAdapter
import com.dranetor.consumer.packages.data.PackageRepository
import com.dranetor.consumer.packages.model.BasePackageResponse
import com.dranetor.consumer.packages.model.PackageResponse
import com.dranetor.consumer.packages.model.UserHsPackage
import com.dranetor.consumer.util.DateUtils2
import com.dranetor.consumer.widget.BannerItemDecoration
import com.dranetor.consumer.widget.HorizontalSpacingDecoration
import com.dranetor.consumer.widget.SpacingItemDecoration2
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R
import kotlin.math.roundToInt

/**
 * The class is its own PackageRepository.PackageListener, so the package list requested at the end
 * of bindPackageDetails arrives at onPackages or onError below.
 */
@SuppressLint("SetTextI18n")
class PackageDetailsFragment : PackageBaseFragment(), PackageRepository.PackageListener {

    companion object {
        /**
         * Builds a details screen for one package id; the same factory is used when a related
         * package is tapped in the list.
         */
        fun newInstance(id: Long): PackageDetailsFragment {
            val fragment = PackageDetailsFragment()
            // The id is also kept in the arguments for a fragment that the system recreates.
            fragment.packageId = id
            fragment.arguments = Bundle().apply { putLong("packageId", id) }
            return fragment
        }
    }

    // Each page of the pager shows a grid of up to six tests
    class TestsAdapter : RecyclerView.Adapter<TestsAdapter.TestViewHolder>() {

        /**
         * Each inner list is one page; null until setItems is called, which keeps getItemCount at
         * 0.
         */
        private var items: List<List<PackageResponse.Description>>? = null

        fun setItems(items: List<List<PackageResponse.Description>>) {
            this.items = items
            notifyDataSetChanged()
        }


        /**
         * Each holder owns one PackageTestsAdapter, created once and reused when the holder is
         * bound to another page.
         */
        inner class TestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val adapter = PackageTestsAdapter()
            init {
                val edgeMargin = itemView.findViewById<RecyclerView>(R.id.recylerview_container).context.resources.getDimension(R.dimen.content_top_margin_vertical).toInt()
                itemView.findViewById<RecyclerView>(R.id.recylerview_container).run {
                    // With three columns, a full page of six tests lays out as two rows of three.
                    layoutManager = GridLayoutManager(itemView.context, 3)
                    isNestedScrollingEnabled = false
                    this.adapter = this@TestViewHolder.adapter
                    addItemDecoration(HorizontalSpacingDecoration(edgeMargin, 2))
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestViewHolder {
            return TestViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recylerview_recylerview, parent, false))

        }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: TestViewHolder, position: Int) {
            // items is non-null here because onBindViewHolder only runs for positions below
            // getItemCount, which is 0 while items is null.
            holder.adapter.setTests(items!![position])
        }
    }

    // Each page of the pager shows a grid of up to six benefits
    class BenefitAdapter : RecyclerView.Adapter<BenefitAdapter.BenefitViewHolder>() {
        /**
         * Same paging as TestsAdapter: one inner list per page, null until setItems is called.
         */
        private var items: List<List<PackageResponse.Description>>? = null

        fun setItems(items: List<List<PackageResponse.Description>>) {
            this.items = items
            notifyDataSetChanged()
        }
        inner class BenefitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Each holder owns one PackageBenefitsAdapter, created once and reused for whichever
             * page it is bound to.
             */
            val adapter = PackageBenefitsAdapter()
            init {
                val edgeMargin = itemView.findViewById<RecyclerView>(R.id.recylerview_container).context.resources.getDimension(R.dimen.content_top_margin_vertical).toInt()
                itemView.findViewById<RecyclerView>(R.id.recylerview_container).run {
                    layoutManager = GridLayoutManager(itemView.context, 3)
                    isNestedScrollingEnabled = false
                    this.adapter = this@BenefitViewHolder.adapter
                    addItemDecoration(HorizontalSpacingDecoration(edgeMargin, 2))
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitViewHolder {
            return BenefitViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recylerview_recylerview, parent, false))
        }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: BenefitViewHolder, position: Int) {
            // Safe to unwrap for the same reason as in TestsAdapter: a null list gives zero items,
            // so nothing is bound.
            holder.adapter.setBenefits(items!![position])
        }
    }

    /**
     * Assigned in onCreateView before loadPackage runs, because loadPackage uses it straight away.
     */
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mtEmptyView: TEmptyView
    /**
     * Overwritten in onCreateView from the arguments, so the value set in newInstance only matters
     * until then.
     */
    private var packageId: Long = 0L
    /**
     * Kept from the last bound package so showOrderResult can pass it to the confirmation screen.
     */
    private var detailsImageUrl: String? = null
    /**
     * Read in onCreateView, before any section that uses it for item spacing is built.
     */
    private var edgeMargin: Int = 0
    /**
     * Shared by every call to showPackageList; each call sets a new click listener and a new list
     * on it.
     */
    private val packageAdapter = PackageAdapter()

    /**
     * Shows the progress bar and hides the empty view, then fetches the package. The view passed
     * in is reused on retry, so a retry redraws the same layout.
     */
    private fun loadPackage(mainView: View) {
        mProgressBar.visibility = View.VISIBLE
        mtEmptyView.visibility = View.GONE
        PackageRepository().fetchPackageDetail(packageId, object : PackageRepository.PackageDetailListener {
            override fun onPackage(response: PackageResponse) {
                // The answer can arrive after the fragment has been detached; isAdded stops views
                // and resources from being used in that case.
                if(isAdded) {
                    mProgressBar.visibility = View.GONE
                    bindPackageDetails(mainView, response)
                }
            }

            override fun onError(exception: ResponseException) {
                if(isAdded) {
                    mProgressBar.visibility = View.GONE
                    // The retry action calls loadPackage again, which shows the progress bar and
                    // hides this empty view before fetching.
                    mtEmptyView.showError(exception.message) {
                        loadPackage(mainView)
                    }
                }
            }
        })
    }

    /**
     * Fills the related-packages row. Tapping an item opens a new details screen for that package
     * in the same container.
     */
    private fun showPackageList(packages: List<PackageResponse>) {
        packageAdapter.setListener(object : ResultCallback<PackageResponse> {
            override fun onResult(obj: PackageResponse) {
                replaceScreen(R.id.rlayout_container, newInstance(obj.packageId))
            }
        })
        // The package on screen is filtered out, so it is never offered as a related package.
        packageAdapter.setPackages(packages.filter{it.packageId != packageId})
        // view is null once the view is gone, and then neither the link nor the list is touched.
        view?.findViewById<TextView>(R.id.textview_view_all)?.run{
            this.visibility = View.VISIBLE
            this.setOnClickListener{ onViewAllClicked(it) }
        }
        view?.findViewById<RecyclerView>(R.id.recyclerview_dashboard_packages)?.run {
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
            isNestedScrollingEnabled = false
            adapter = packageAdapter

        }
    }

    private fun onViewAllClicked(view: View) {
        replaceScreen(R.id.rlayout_container, PackagePurchaseHomeFragment.create())
    }

    /**
     * With several categories the user picks one in a dialog. With exactly one it opens directly,
     * and with none nothing happens.
     */
    private fun showCategoryDialog(categories: List<CategoryItemResponse>) {
        if(categories.size > 1) {
            ServiceCategoryDialog.newInstance(categories).run {
                setCategorySelectionListener(object : ResultCallback<CategoryItemResponse> {
                    override fun onResult(obj: CategoryItemResponse) {
                        openCategoryDetails(obj)
                    }
                })
                // If the fragment manager is null, the dialog is built but never shown.
                this@PackageDetailsFragment.fragmentManager?.let {
                    show(it, "dialog")
                }
            }
        }else if(categories.size == 1) {
            openCategoryDetails(categories[0])
        }
    }

    /**
     * Opens the doctor list for this package and the chosen category; the current package id is
     * passed along with the category.
     */
    private fun openCategoryDetails(item: CategoryItemResponse) {
        val fragment = ServiceDoctorFragment.FACTORY3.create(packageId, item)
        // The doctor picked for the offer goes on to that doctor's booking.
        fragment.setListener(object : ResultCallback<HealthServiceResponse> {
            override fun onResult(obj: HealthServiceResponse) {
                replaceScreen(R.id.rlayout_container, DoctorSlotFragment.create(serviceResponse = obj))
            }
        })
        replaceScreen(R.id.rlayout_container, fragment)

    }

    override fun addLoginScreenIfNeeded() {

    }

    /**
     * Only fills the list while the fragment is added, because the answer can arrive after it has
     * left the screen.
     */
    override fun onPackages(response: List<PackageResponse>) {
        if (isAdded)
            showPackageList(response)
    }

    override fun onError(exception: ResponseException) {

    }

    // Builds one item per distinct service of the discounts with the given service type
    private fun filterDiscountsByType(filter: Int, discounts: List<UserHsPackage.DiscountInstance>?): List<CategoryItemResponse> {
        // Filled in place while the discounts are mapped; this list, not the mapped result, is
        // returned.
        var services = ArrayList<CategoryItemResponse>()
        // Keeps the service ids already added across all matching discounts, so a service shared
        // by several discounts appears once.
        var uniqueServices = HashSet<Any?>()
        discounts?.run {
            // Only discounts whose serviceTypeId equals filter are walked. Example: two matching
            // discounts with services [1, 2] and [1, 3] give three entries, for ids 1, 2 and 3.
            var filteredDiscounts = this.filter { it.serviceTypeId == filter }.map { discount ->
                CategoryItemResponse().apply {
                    categoryId = discount.serviceTypeId.toLong()
                    categoryName = discount.serviceTypeName
                    discount.serviceList?.forEach {
                        // Each element of serviceList is cast to CategoryItemResponse; only its
                        // serviceId and serviceName are copied.
                        with(it as CategoryItemResponse) {
                            if(!uniqueServices.contains(this.serviceId)) {
                                this@apply.serviceId = this.serviceId
                                this@apply.serviceName = this.serviceName
                                // Each new entry carries the category id and name of the discount
                                // in which the service was first seen.
                                services.add(CategoryItemResponse().also { service ->
                                    service.categoryId = discount.serviceTypeId.toLong()
                                    service.categoryName = discount.serviceTypeName
                                    service.serviceId = this.serviceId
                                    service.serviceName = this.serviceName
                                })
                                uniqueServices.add(this.serviceId)
                            }
                        }
                    }

                }
            }

        }
        return services
    }

    /**
     * Shows the offer section only for a non-empty list; for null or empty, its visibility is left
     * as the layout sets it.
     */
    private fun showDiscounts(mainView: View, discounts: List<UserHsPackage.DiscountInstance>?) {
         discounts?.run {
            if(discounts.isNotEmpty()) {
                mainView.findViewById<View>(R.id.layout_package_discount).visibility = View.VISIBLE
                mainView.findViewById<TextView>(R.id.textview_discounts_title).text = getString(R.string.lbl_package_offer)
                val adapter = OffersAdapter()
                adapter.setListener(object : OffersAdapter.OfferClickListener{
                    override fun onViewTests(position: Int) {

                        // The value OffersAdapter reports is used both as the type to filter by
                        // and as the type passed to onDiscountTypeSelected.
                        val serviceItems = filterDiscountsByType(position, this@run)
                        onDiscountTypeSelected(position, serviceItems)
                    }

                })
                mainView.findViewById<RecyclerView>(R.id.recycler_view_offers_discounts).run {
                    layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
                    isNestedScrollingEnabled = false
                    this.adapter = adapter

                }
                // The adapter gets the full discount list, after the RecyclerView has been set up.
                adapter.setDiscounts(this)
            }

        }

    }

    /**
     * Only service type 3 leads anywhere, through the category dialog; any other value does
     * nothing.
     */
    private fun onDiscountTypeSelected(serviceTypeId: Int, services: List<CategoryItemResponse>) {
        when(serviceTypeId) {

            3-> {
                showCategoryDialog(services)
            }
        }
    }


    private fun showTestConsultations(mainView: View, consultations:List<PackageResponse.Consultation>?) {
        // Only consultations with categoryId 2 go here. The specialist section takes 3, so other
        // ids appear in neither section.
        val testConsultations = consultations?.filter { it.categoryId == 2L }?.run { ArrayList(this) }
        testConsultations?.run {
            if(testConsultations.isNotEmpty()) {
                mainView.findViewById<View>(R.id.layout_test_consultation).visibility = View.VISIBLE
                val adapter = ConsultationsAdapter()
                mainView.findViewById<RecyclerView>(R.id.recycler_view_test_consultation_details).run {
                    layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
                    isNestedScrollingEnabled = false
                    this.adapter = adapter
                    // edgeMargin must already be set, which onCreateView does before the package
                    // is loaded.
                    addItemDecoration(SpacingItemDecoration2(edgeMargin, false))
                }
                adapter.setConsultations(this)
            }
        }

    }

    private fun showSpecialistConsultations(mainView: View, consultations: List<PackageResponse.Consultation>?) {
        // Specialist consultations are those with categoryId 3; the list is copied into an
        // ArrayList before it goes to the adapter.
        val specialistConsultations = consultations?.filter {it.categoryId == 3L}?.run {  ArrayList(this) }
        specialistConsultations?.run {
            if(specialistConsultations.isNotEmpty()) {
                mainView.findViewById<View>(R.id.layout_package_consultation).visibility = View.VISIBLE
                mainView.findViewById<TextView>(R.id.textview_specialist_consultations_title).text = getString(R.string.lbl_package_consultant)
                val adapter = ConsultationsAdapter()
                mainView.findViewById<RecyclerView>(R.id.recycler_view_consultation_details).run {
                    layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
                    isNestedScrollingEnabled = false
                    this.adapter = adapter
                    addItemDecoration(SpacingItemDecoration2(edgeMargin, false))
                }
                adapter.setConsultations(this)
            }
        }

    }

    /**
     * Unlike the other sections, this one is hidden outright when the list is null or empty.
     */
    private fun showUsage(mainView: View, usageList: List<PackageResponse.Description>?) {
        mainView.findViewById<View>(R.id.layout_package_usage).visibility = (if(usageList?.isNotEmpty() == true) View.VISIBLE else View.GONE)

        val adapter = PackageDescriptionAdapter()
        // The adapter is attached even when the list is null or empty, while the section stays
        // hidden.
        adapter.setDescriptions(usageList)
        mainView.findViewById<RecyclerView>(R.id.recycler_view_how_to_use).run {
            layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
            isNestedScrollingEnabled = false
            this.adapter = adapter
        }

    }

    /**
     * Benefits are paged six at a time. The scroll listener keeps the page counter in step with
     * the first visible page.
     */
    private fun showPackageBenefits(mainView: View, benefits: List<PackageResponse.Description>?) {
        if(benefits?.isNotEmpty() == true) {
            mainView.findViewById<View>(R.id.layout_package_benefit).visibility = View.VISIBLE
            mainView.findViewById<TextView>(R.id.textview_benefits_title).text = getString(R.string.lbl_package_benefit)
            val benefitAdapter = BenefitAdapter()
            mainView.findViewById<RecyclerView>(R.id.recycler_view_benefits).run {
                layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
                isNestedScrollingEnabled = false
                adapter = benefitAdapter
                addItemDecoration(BannerItemDecoration())
                addOnScrollListener(BenefitScrollListener(mainView, benefitAdapter))
            }
            // Example: 14 benefits become pages of 6, 6 and 2, so the adapter reports 3 pages.
            benefitAdapter.setItems(benefits.chunked(6))
        }

    }

    /**
     * Same paging as benefits, and the heading states the total number of tests, not the number of
     * pages.
     */
    private fun showTests(mainView: View, tests: List<PackageResponse.Description>?) {
        if(tests?.isNotEmpty() == true) {
            mainView.findViewById<View>(R.id.layout_package_test).visibility = View.VISIBLE
            mainView.findViewById<TextView>(R.id.textview_tests_included_title).text = getString(R.string.lbl_package_test)
            mainView.findViewById<TextView>(R.id.textview_package_tests).text = String.format(getString(R.string.lbl_package_include_number_tests), tests.size)
            val testAdapter = TestsAdapter()
            mainView.findViewById<RecyclerView>(R.id.recyclerview_tests_included).run {
                layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
                isNestedScrollingEnabled = false
                adapter = testAdapter
                addItemDecoration(BannerItemDecoration())
                addOnScrollListener(TestsScrollListener(mainView, testAdapter))
            }
            // Items are set after the listener is attached. RecyclerView also calls onScrolled
            // with zero deltas when the visible range changes after layout, so the counter can
            // show before any scroll.
            testAdapter.setItems(tests.chunked(6))
        }

    }

    private fun bindPackageDetails(mainView: View, item: PackageResponse) {
        // Passed to the base class first, before the buy buttons below get their click listeners.
        setPackageResponse(item)
        mainView.findViewById<LinearLayout>(R.id.llayout_new_package_details).visibility = (View.VISIBLE)
        detailsImageUrl = item.detailsImageUrl
        mainView.findViewById<NetworkImageView>(R.id.imageview_cover_header).run {
            setDefaultImageResId(R.drawable.img_placeholder)
            setErrorImageResId(R.drawable.img_placeholder)
            // The placeholder is shown both while the image loads and when it fails.
            setImageUrl(ImageUrls.withDensitySuffix(item.detailsImageUrl), HSApplication.getInstance().imageLoader)
        }
        mainView.findViewById<TextView>(R.id.text_view_package_name).run {
            this.text = item.name
        }

        mainView.findViewById<TextView>(R.id.text_view_package_description).run {
            this.text = item.description
        }
        // The crossed-out price and saving are only set when the package is actually cheaper;
        // otherwise those views keep their layout content.
        if(item.actualPrice > item.finalPrice) {

            mainView.findViewById<TextView>(R.id.textview_actual_price).run{
                this.text = String.format(getString(R.string.lbl_string_currency_string), item.actualPrice.doubleToCeilInt())
            }
            var actualPrice: Double = item.actualPrice
            var finalPrice: Double = item.finalPrice
            // Example: actual 1000 and final 750 give (250 / 1000 × 100) = 25, shown as 25%.
            val discount = ((actualPrice - finalPrice)/actualPrice*100).roundToInt()
            mainView.findViewById<TextView>(R.id.textview_discount_percentage).run {
                // Example: actual 1000 and final 750 put the currency amount of 250 before "(25%)
                // OFF".
                this.text = "${String.format(getString(R.string.lbl_string_currency_string),(item.actualPrice - item.finalPrice.toInt()).roundToInt())} ($discount%) OFF"
            }

            mainView.findViewById<TextView>(R.id.textview_second_actual_price).run{
                this.text = String.format(getString(R.string.lbl_string_currency_string), item.actualPrice.doubleToCeilInt())
            }
            mainView.findViewById<TextView>(R.id.textview_second_discount_percentage).run {
                this.text = "${String.format(getString(R.string.lbl_string_currency_string),(item.actualPrice - item.finalPrice.toInt()).roundToInt())} ($discount%) OFF"
            }
        }

        mainView.findViewById<TextView>(R.id.textview_final_price).run {
            // The final price is always shown, rounded through doubleToCeilInt, in both price
            // areas.
            this.text = String.format(getString(R.string.lbl_string_currency_string),  item.finalPrice.doubleToCeilInt())
        }

        mainView.findViewById<TextView>(R.id.textview_second_final_price).run {
            this.text = String.format(getString(R.string.lbl_string_currency_string),  item.finalPrice.doubleToCeilInt())
        }
        mainView.findViewById<Button>(R.id.button_first_buy_now)?.run {
            // TextUtils.isEmpty treats both null and "" as empty, so the default buy label is used
            // in either case.
            this.text = if (TextUtils.isEmpty(item.buttonLabel))  this@PackageDetailsFragment.context?.getString(R.string.button_buy_now) else item.buttonLabel
        }
        mainView.findViewById<Button>(R.id.button_first_buy_now)?.run {
            this.setOnClickListener { onFirstBuyNowClicked(it) }
        }
        mainView.findViewById<Button>(R.id.button_second_buy_now)?.run {
            this.text = if (TextUtils.isEmpty(item.buttonLabel))  this@PackageDetailsFragment.context?.getString(R.string.button_buy_now) else item.buttonLabel
        }
        mainView.findViewById<Button>(R.id.button_second_buy_now)?.run {
            this.setOnClickListener { onSecondBuyNowClicked(it) }
        }
        mainView.findViewById<TextView>(R.id.textview_first_package_validity).run {
            // The validity from formatMonthsOrDays is placed in the string template and the result
            // is parsed as HTML.
            this.text = parseHtml(String.format(getString(R.string.lbl_package_validity), DateUtils2.formatMonthsOrDays(item.validityDays)))
        }
        mainView.findViewById<TextView>(R.id.textview_second_package_validity).run {
            this.text = parseHtml(String.format(getString(R.string.lbl_package_validity), DateUtils2.formatMonthsOrDays(item.validityDays)))
        }

        // Each section below decides its own visibility from its list.
        showPackageBenefits(mainView, item.benefitList)
        showTests(mainView, item.descriptions)
        showSpecialistConsultations(mainView, item.consultations)
        showTestConsultations(mainView, item.consultations)
        showDiscounts(mainView, item.discountsList)
        showUsage(mainView, item.usageList)
        logScreenEvent("Package Details", itemName = item.name, itemId = item.packageId)
        // Requests all packages only after the details are bound; the answer comes back through
        // this fragment's onPackages or onError.
        PackageRepository().loadPackages(BasePackageResponse.TYPE_ALL_PACKAGE, 0, 0, this)
    }

    /**
     * Both buy buttons lead to the same onBuyClicked call.
     */
    private fun onFirstBuyNowClicked(it: View) {
        onBuyClicked()
    }

    private fun onSecondBuyNowClicked(view: View) {
        onBuyClicked()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Read first, so the spacing is known before loadPackage can bind any section.
        edgeMargin = resources.getDimension(R.dimen.content_edge_margin_horizontal).toInt()
        // Reading the id from the arguments means a fragment recreated by the system still loads
        // the right package.
        packageId = requireArguments().getLong("packageId")
        (activity as BaseActivity).apply {
            setupToolbarWithTitle(context?.getString(R.string.lbl_package_details))
        }
        var mainView = inflater.inflate(R.layout.fragment_package_details, container, false)
        // Both views are assigned before loadPackage, which changes their visibility at once.
        mProgressBar = mainView.findViewById<ProgressBar>(R.id.progressbar_new_package_details)
        mtEmptyView = mainView.findViewById<TEmptyView>(R.id.temptyview_new_package_details)
        loadPackage(mainView)
        return mainView

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * A successful order opens the confirmation screen with the image URL saved in
     * bindPackageDetails. A failure with no status message shows a generic toast; other failures
     * do nothing here.
     */
    override fun showOrderResult(response: BasketRequest) {
        if(isOrderSuccessful(response)) {
            replaceScreen(R.id.rlayout_container, PromotionalPackageConfirmationFragment.newInstance(detailsImageUrl, response))
        }else if(response.statusMessage == null) {
            showToast(getString(R.string.msg_err_no_data), Toast.LENGTH_LONG)
        }
    }

    /**
     * Shows the current benefit page as first visible position plus one over the page count.
     * Example: on the second of three pages it shows 2/3.
     */
    private class BenefitScrollListener(private val view: View, private val adapter: BenefitAdapter): RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            view.findViewById<TextView>(R.id.textview_benefits_count).text ="${(recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()+1}/${adapter.itemCount}"

        }
    }
    /**
     * Same counter for the test pages. Example: 14 tests make 3 pages, so the first page shows
     * 1/3.
     */
    private class TestsScrollListener(private val view: View, private val adapter: TestsAdapter): RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            view.findViewById<TextView>(R.id.textview_tests_count).text ="${(recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()+1}/${adapter.itemCount}"

        }
    }

}
