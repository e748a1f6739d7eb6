/*
 * Shows the details of one diagnostic package or test and lets the user buy it or add it to a
 * cart. onCreateView loads the full record through BookingSubmitter. When it arrives,
 * bindPackageDetails fills in prices, description, included tests and notes, then asks for related
 * packages, which come back through the PackageCallback methods. The optional cart object drives
 * the buy button's label and action, and the menu badge shows its size. It is passed by reference
 * to the cart screen and to related-package screens, so changes made here are seen there.
 */
package com.dranetor.consumer.diagnostic.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.android.volley.toolbox.NetworkImageView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.booking.BookingBuilder
import com.dranetor.consumer.category.adapter.CheckupActionListener
import com.dranetor.consumer.category.adapter.PackageTestAdapter
import com.dranetor.consumer.dashboard.adapter.DiagnosticPackageAdapter
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.formatRupees
import com.dranetor.consumer.helpers.getDiscountPercent
import com.dranetor.consumer.helpers.parseHtml
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.constants.ImageUrls
import com.dranetor.consumer.packages.model.SelectedPackageInfo
import com.dranetor.consumer.product.model.ServiceResponse
import com.dranetor.consumer.services.wellbeing.BookingSubmitter
import com.dranetor.consumer.widget.BannerItemDecoration
import com.dranetor.consumer.widget.GridSpacingDecoration
import com.dranetor.consumer.widget.SpacingItemDecoration
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

/**
 * Open so that subclasses can replace setupBuyButton; every other behaviour comes from the private
 * methods below.
 */
@SuppressLint("SetTextI18n")
open class PackageDetailsFragment : BaseFragment(), BookingSubmitter.PackageCallback {
    /**
     * The action view of the cart menu item, set in onCreateOptionsMenu. It stays null until the
     * menu exists, so updateCartBadge does nothing before that.
     */
    private var cartActionView: View? = null
    private var sourceTag: String? = null
    /**
     * Passed as serviceMode to the cart screen and as an argument to both BookingSubmitter
     * requests.
     */
    protected var position = 0
    protected var packageItem: CategoryItemResponse? = null
    private var selectedPackageInfo: SelectedPackageInfo? = null
    /**
     * When null, the buy button opens the listing screen. When set, the button toggles this
     * package's membership in the cart's serviceList.
     */
    private var cart: WellBeingServiceResponse? = null
    private val packagesAdapter = DiagnosticPackageAdapter(isCommaSeparated = false)
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mtEmptyView: TEmptyView

    /**
     * Builds the fragment by assigning its fields directly on the new instance. packageItem is
     * required, while the other values may be null.
     */
    companion object Factory {
        fun newInstance(
            sourceTag: String?,
            position: Int,
            selectedPackageInfo: SelectedPackageInfo?,
            packageItem: CategoryItemResponse,
            cart: WellBeingServiceResponse?
        ): PackageDetailsFragment {
            val fragment = PackageDetailsFragment()
            fragment.sourceTag = sourceTag
            fragment.position = position
            fragment.packageItem = packageItem
            fragment.selectedPackageInfo = selectedPackageInfo
            fragment.cart = cart
            return fragment
        }

    }

    /**
     * Rebinds the tap handler each time, then shows the service count, for example "3" for three
     * services. The badge is hidden when the cart is null or empty. It returns early if the menu
     * view has no count TextView.
     */
    private fun updateCartBadge() {
        cartActionView?.setOnClickListener { openCart(it) }
        val cartCountTextView = cartActionView?.findViewById<TextView>(R.id.textView_cart_count)
            ?: return
        val count = cart?.serviceList?.size ?: 0
        if (count > 0) {
            cartCountTextView.setVisibility(View.VISIBLE)
            cartCountTextView.text = count.toString()
        } else {
            cartCountTextView.setVisibility(View.GONE)
        }
    }

    /**
     * Opens the cart screen only when the cart holds at least one service; otherwise the tap is
     * ignored.
     */
    private fun openCart(view: View) {
        val cart = this.cart ?: return
        val serviceList = cart.serviceList
        if (serviceList.isNullOrEmpty()) {
            return
        }
        replaceScreen(
            R.id.rlayout_container, DiagnosticsCartFragment.create(
                serviceMode = position,
                selectedPackage = selectedPackageInfo,
                wellBeingResponse = cart
            )
        )
    }

    /**
     * Shows the spinner, hides the empty view and requests the details. The cart's pocId is used
     * only when it is positive; a cart pocId of 0 or null falls back to packageItem's pocId. Both
     * callbacks check isAdded because the reply may arrive after the fragment is detached. On
     * error, the retry action calls this method again with the same view.
     */
    private fun fetchPackageDetails(view: View) {
        setVisibility(mProgressBar, View.VISIBLE)
        setVisibility(mtEmptyView, View.GONE)
        BookingSubmitter().loadPackageDetails(
            packageItem?.categoryId,
            packageItem?.serviceId,
            if ((cart?.pocId ?: 0L) > 0L) cart?.pocId else packageItem?.pocId,
            position,
            object : BookingSubmitter.PackageLoadCallback {
                override fun onSuccess(response: CategoryItemResponse) {
                    if (isAdded) {
                        setVisibility(mProgressBar, View.GONE)
                        bindPackageDetails(response)
                    }
                }

                override fun onError(error: ResponseException?) {
                    if (isAdded) {
                        setVisibility(mProgressBar, View.GONE)
                        mtEmptyView.showError(error?.message) { fetchPackageDetails(view) }
                    }
                }
            })
    }

    /**
     * Picks the label from the cart state: no cart gives "buy now", a cart already holding this
     * serviceId gives "remove", and any other cart gives "add".
     */
    private fun getBuyButtonTextRes(): Int {
        return cart?.let {
            if (BookingBuilder.hasService(it, packageItem?.serviceId)) {
                R.string.lbl_remove_cart
            } else {
                R.string.lbl_add_to_cart
            }
        } ?: R.string.button_buy_now
    }

    open fun setupBuyButton(view: View) {
        view.findViewById<Button>(R.id.button_second_buy_now).apply {
            text = context?.resources?.getString(getBuyButtonTextRes())
            setOnClickListener { onBuyButtonClicked(this, it) }
        }
    }

    /**
     * A failure to load related packages is ignored, and the related section is left as it was.
     */
    override fun onPackagesError(exception: ResponseException) {
        // dont do any thing
    }

    /**
     * A tap on a related package opens a new details screen that carries the same sourceTag,
     * position, selection and cart. The add and remove callbacks do nothing.
     */
    private fun showRelatedPackages(packages: MutableList<CategoryItemResponse>) {
        packagesAdapter.setListener(object : CheckupActionListener {
            override fun onDetailsClicked(item: CategoryItemResponse) {
                replaceScreen(
                    R.id.rlayout_container,
                    newInstance(sourceTag, position, selectedPackageInfo, item, cart)
                )
            }

            override fun onItemRemoved(item: CategoryItemResponse) {
            }

            override fun onItemAdded(item: CategoryItemResponse) {
            }
        })

        // Drops the current package so it is not listed as related to itself. For example, a
        // result containing serviceId 42 while viewing 42 loses that entry.
        val filtered = packages.filterNot { checkup ->
            packageItem != null && checkup.serviceId == packageItem!!.serviceId
        }

        packagesAdapter.setItems(filtered)

        // Skips all view binding when the fragment currently has no view.
        view?.let { rootView ->
            val packageContainer = rootView.findViewById<View>(R.id.layout_dashboard_packages)
            packageContainer.setVisibility(
                if (packagesAdapter.itemCount > 0) View.VISIBLE else View.GONE
            )
            val viewAllButton = rootView.findViewById<TextView>(R.id.textview_view_all)
            setVisibility(viewAllButton, View.VISIBLE)
            viewAllButton.setOnClickListener { onViewAllClicked(it) }

            // Pixel spacing between cards is taken from the dimension resource and truncated to an
            // Int.
            val size = resources.getDimension(R.dimen.content_top_margin_vertical).toInt()
            val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerview_dashboard_packages)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.adapter = packagesAdapter
            recyclerView.addItemDecoration(SpacingItemDecoration(size, isHorizontal = false))
        }
    }

    private fun onViewAllClicked(view: View) {
        val fragment = PackageTestListFragment.newInstance()
        replaceScreen(R.id.rlayout_container, fragment)
    }

    /**
     * Stores the loaded response as packageItem so that buy clicks, related-package filtering and
     * the categoryId request below use the server's data. After that it stops if the view is gone.
     * The activity is cast to BaseActivity to set the toolbar title.
     */
    private fun bindPackageDetails(item: CategoryItemResponse) {
        this.packageItem = item
        val root = view ?: return
        (activity as BaseActivity).setupToolbarWithTitle(item.serviceName)
        setVisibility(root.findViewById<LinearLayout>(R.id.llayout_new_package_details), View.VISIBLE)
        root.findViewById<NetworkImageView>(R.id.imageview_cover_header).apply {
            setDefaultImageResId(R.drawable.img_placeholder)
            setErrorImageResId(R.drawable.img_placeholder)
            setImageUrl(ImageUrls.withDensitySuffix(item.detailsImageUrl), HSApplication.getInstance().imageLoader)
        }
        root.findViewById<TextView>(R.id.text_view_package_name).text = item.serviceName
        root.findViewById<TextView>(R.id.text_view_package_description).apply {
            setVisibility(this, if (TextUtils.isEmpty(item.description)) View.GONE else View.VISIBLE)
            text = item.description?.parseHtml()
        }
        // The gross price and discount line are set only when discountPrice is positive. The line
        // reads like "<discount> (<percent>%) OFF"; otherwise these views keep their layout state.
        if (item.discountPrice > 0) {
            root.findViewById<TextView>(R.id.textview_actual_price).apply {
                text = item.grossPrice.formatRupees()
                setVisibility(this, View.VISIBLE)
            }
            root.findViewById<TextView>(R.id.textview_discount_percentage).text =
                "${item.discountPrice.formatRupees()} (${item.getDiscountPercent()}%) OFF"
        }
        root.findViewById<TextView>(R.id.textview_final_price).text = item.netPrice.formatRupees()
        setVisibility(root.findViewById<TextView>(R.id.textview_first_package_validity), View.GONE)

        // Package/Test Usage Count
        setVisibility(root.findViewById<View>(R.id.layout_package_usage), View.GONE)

        // Sub Service list
        bindTestsIncluded(root, item.subServiceList)
        // The notes get a "* " prefix and are joined by "*\n ", so titles A and B give "* A*\n B".
        // Null titles become empty text.
        val sb = StringBuilder()
        if (!item.noteList.isNullOrEmpty()) {
            root.findViewById<TextView>(R.id.textview_note_list).apply {
                setVisibility(this, View.VISIBLE)
                text = sb.append("* ").append(item.noteList?.joinToString(separator = "*\n ") {
                    it.title.orEmpty()
                })
            }
        }

        // Once the details are bound, the fragment stops contributing an options menu. Related
        // packages are then requested with the loaded categoryId and the cart's pocId, and the
        // reply arrives in onPackagesLoaded or onPackagesError on this fragment.
        setupBuyButton(root)
        setHasOptionsMenu(false)
        BookingSubmitter().loadRelatedPackages(packageItem?.categoryId,
            position,
            cart?.pocId,
            11,
            this)
    }

    /**
     * A null or empty list leaves the section hidden. Otherwise the tests are split into pages of
     * four, shown one per horizontal item: 10 tests make pages of 4, 4 and 2, so three pages. The
     * scroll listener keeps the "n/pages" counter current.
     */
    private fun bindTestsIncluded(
        rootView: View,
        tests: List<ServiceResponse>?
    ) {
        if (tests.isNullOrEmpty()) {
            return
        }
        setVisibility(rootView.findViewById<View>(R.id.layout_diagnostic_package_test), View.VISIBLE)
        val textview = rootView.findViewById<TextView>(R.id.textview_tests_included_title)
        textview.text = context?.getString(R.string.lbl_package_test)
        rootView.findViewById<TextView>(R.id.textview_package_tests).text = String.format(
            getString(R.string.lbl_package_include_number_tests),
            tests.size
        )
        val adapter = PackageGroupsAdapter()
        rootView.findViewById<RecyclerView>(R.id.recyclerview_tests_included).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            isNestedScrollingEnabled = false
            this.adapter = adapter
            addItemDecoration(BannerItemDecoration())
            addOnScrollListener(TestsScrollListener(rootView, adapter))
        }
        val rows = tests.chunked(4)
        adapter.setItems(rows)
    }

    /**
     * Does nothing without a packageItem. With no cart it opens the listing screen for this item.
     * With a cart it removes the service if present or appends the item to serviceList, shows a
     * toast and leaves through dismissOrPop.
     */
    private fun onBuyButtonClicked(button: Button, v: View) {
        val item = packageItem ?: return
        val cart = this.cart
        if (cart == null) {
            replaceScreen(
                R.id.rlayout_container, DiagnosticListingFragment.newInstance(sourceTag, item)
            )
        } else {
            val msg = if (BookingBuilder.hasService(cart, item.serviceId)) {
                BookingBuilder.removeService(cart, item.serviceId)
                R.string.msg_succ_remove_cart
            } else {
                cart.serviceList.add(item)
                R.string.msg_succ_add_cart
            }
            showToast(msg, Toast.LENGTH_SHORT)
            dismissOrPop()
        }
    }

    /**
     * The isAdded check keeps a late reply from touching a detached fragment.
     */
    override fun onPackagesLoaded(response: List<CategoryItemResponse>) {
        if (isAdded) {
            showRelatedPackages(response.toMutableList())
        }
    }

    /**
     * Inflates the cart menu and refreshes the badge from the current cart.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_cart, menu)
        cartActionView = menu.findItem(R.id.action_cart)?.actionView
        updateCartBadge()
    }

    /**
     * The title is package details when parentServiceId equals 4, and test details otherwise. The
     * progress bar and empty view must be assigned before fetchPackageDetails, because its
     * callbacks use them.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val parentId = packageItem?.parentServiceId
        val title = context?.getString(if (parentId == 4L) R.string.lbl_package_details else R.string.lbl_test_details)
        setActionBarTitleText(title)

        val view = inflater.inflate(R.layout.fragment_diagnostic_package_details, container, false)
        mProgressBar = view.findViewById(R.id.progressbar_new_package_details)
        mtEmptyView = view.findViewById(R.id.temptyview_new_package_details)
        fetchPackageDetails(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Logs the screen on every resume, with the serviceName and the serviceId (0 when packageItem
     * is null).
     */
    override fun onResume() {
        super.onResume()
        trackEvent(
            "Test Package Screen",
            label = packageItem?.serviceName,
            value = packageItem?.serviceId ?: 0L
        )
    }

    /**
     * Each item is one page of up to four tests. getItemCount returns 0 until setItems runs, so
     * onBindViewHolder can rely on items being non-null.
     */
    class PackageGroupsAdapter : RecyclerView.Adapter<PackageGroupsAdapter.GroupViewHolder>() {
        private var items: List<List<ServiceResponse>>? = null

        override fun getItemCount(): Int = items?.size ?: 0

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            val groups = items!![position]
            holder.adapter.setItems(groups)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recylerview_recylerview, parent, false)
            return GroupViewHolder(view)
        }

        fun setItems(items: List<List<ServiceResponse>>) {
            this@PackageGroupsAdapter.items = items
            notifyDataSetChanged()
        }

        /**
         * Each holder owns its own PackageTestAdapter, laid out as a two-column staggered grid.
         * Rebinding a holder only replaces that adapter's items.
         */
        inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val adapter = PackageTestAdapter()

            init {
                val recyclerView = itemView.findViewById<RecyclerView>(R.id.recylerview_container)
                val size =
                    recyclerView.context.resources.getDimension(R.dimen.content_top_margin_vertical).toInt()
                recyclerView.apply {
                    layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
                    isNestedScrollingEnabled = false
                    this.adapter = this@GroupViewHolder.adapter
                    addItemDecoration(GridSpacingDecoration(2, size, isHorzontal = false))
                }

            }
        }
    }

    /**
     * Shows the first visible page as a 1-based position over the page count; with page index 1 of
     * 3 visible it shows "2/3". The cast relies on the LinearLayoutManager set in
     * bindTestsIncluded. When nothing is visible the position is -1 (NO_POSITION), so the counter
     * reads "0/n".
     */
    class TestsScrollListener(
        private val view: View,
        private val adapter: PackageGroupsAdapter
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val lm = recyclerView.layoutManager as LinearLayoutManager
            val firstPos = lm.findFirstVisibleItemPosition()
            view.findViewById<TextView>(R.id.textview_tests_count).text =
                "${(firstPos + 1)}/${adapter.itemCount}"
        }
    }
}
