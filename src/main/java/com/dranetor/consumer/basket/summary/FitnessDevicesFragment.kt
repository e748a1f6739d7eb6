/*
 * Builds a product browsing screen for one level of a category tree: a horizontal category strip,
 * a two-column grid of popular products, a horizontal banner row and a cart summary panel. Once
 * the view exists, onViewCreated starts four loads. Each fetching load shows its progress bar,
 * hides its empty view and hands this fragment to a fresh ProductDetailsApi as listener. The
 * callbacks hide the spinner and then fill an adapter or show an empty or error state, whose retry
 * re-runs the load. categoryIds is the drilled-down path, and its last id scopes products, search
 * and view-more.
 */
package com.dranetor.consumer.basket.summary

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.product.ui.ProductListFragment as ProductListFragment2
import com.dranetor.consumer.product.ui.ProductSearchFragment as ProductSearchFragment2
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.adapter2.BaseSubcategoryAdapter
import com.dranetor.consumer.adapter2.ProductAdapter
import com.dranetor.consumer.adapter2.ProductCategoryAdapter
import com.dranetor.consumer.cache.CartManager
import com.dranetor.consumer.dashboard.adapter.BannerAdapter
import com.dranetor.consumer.dashboard.model.NewDashboardItem
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.applyVisibility
import com.dranetor.consumer.helpers.clearItemDecorations
import com.dranetor.consumer.helpers.openDashboardItem
import com.dranetor.consumer.helpers.setVisibleOrGone
import com.dranetor.consumer.product.model.ProductCategory
import com.dranetor.consumer.product.model.ProductDetails
import com.dranetor.consumer.product.request2.ProductDetailsApi
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.BannerItemDecoration
import com.dranetor.consumer.widget.GridSpacingDecoration
import com.dranetor.consumer.widget.HsSearchView
import com.dranetor.consumer.widget.SpacingItemDecoration
import com.dranetor.consumer.widget.temptyview.MinorTEmptyView
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

/**
 * One instance receives every API result and every category or product action on the screen, and
 * the product and category callbacks return early once the fragment is no longer added.
 */
class FitnessDevicesFragment : BaseFragment(),
    ProductDetailsApi.ProductCategoryListener, BaseSubcategoryAdapter.ItemClickListener<ProductCategory>,
    ProductDetailsApi.ProductDetailsListener, ProductAdapter.ProductActionListener, ProductDetailsApi.DashboardListener {

    /**
     * Created on the first loadProductBanner call and then kept, so later calls refresh the
     * existing child instead of adding another one.
     */
    private var bannerFragment: CartInfoFragment? = null

    /**
     * Each section pairs a progress bar with an empty view; all of them are lateinit and assigned
     * in initViews, so loads and callbacks that touch them must run after onCreateView.
     */
    private lateinit var  progressBarProductBanner : ProgressBar
    private lateinit var emptyViewProductBanner: MinorTEmptyView

    private lateinit var progressBarProduct: ProgressBar
    private lateinit var emptyViewProduct: TEmptyView

    private lateinit var progressBarCategory: ProgressBar
    private lateinit var emptyViewProductCategory: MinorTEmptyView

    /**
     * Category ids from the top level down to this screen; lastOrNull() gives the current
     * category, or null at the top level. newInstance stores the caller's list by reference, so
     * appends and removals act on the list the parent holds.
     */
    private var categoryIds: MutableList<Long> = mutableListOf()
    private var title: String = ""

    /**
     * The adapters are fields rather than view state, so categoryAdapter keeps its items across
     * view recreation, which is what lets loadCategories skip the fetch.
     */
    private val popularProductAdapter = ProductAdapter(20, false, false)
    private val categoryAdapter = ProductCategoryAdapter(true, 6)

    /**
     * Without a view there is nothing to show or attach the panel to, so the call does nothing;
     * the container shows only for a positive basket count, e.g. 0 items gives GONE and 1 gives
     * VISIBLE.
     */
    private fun loadProductBanner(){
        val view = view ?: return
        view.findViewById<FrameLayout>(R.id.framelayout_container_products)
            ?.setVisibility(
                if (CartManager.getInstance().basketItemCount > 0){
                    View.VISIBLE
                }else{
                    View.GONE
                }
            )

        if (bannerFragment == null) {
            bannerFragment = CartInfoFragment.newInstance()
            bannerFragment?.apply {
                // The Boolean result is ignored, so any callback from the panel opens the basket
                // summary in place of this screen.
                setClickListener(object : ResultCallback<Boolean> {
                    override fun onResult(result: Boolean) {
                        this@FitnessDevicesFragment.replaceScreen(R.id.rlayout_container, BasketSummaryFragment.create())
                    }
                })
            }

            // The child goes into the same container whose visibility was set above, so an empty
            // basket keeps the panel hidden.
            replaceChildFragment(R.id.framelayout_container_products, bannerFragment)
        } else {
            bannerFragment!!.refresh()
        }
    }

    private fun loadCategories(){
        // Fetches only while the adapter is empty, so a screen whose categories already loaded
        // does not refetch, while a retry after an error or empty result still fetches because
        // nothing was added.
        if (categoryAdapter.itemCount == 0){
            progressBarCategory.applyVisibility(View.VISIBLE)
            emptyViewProductCategory.applyVisibility(View.GONE)

            ProductDetailsApi().fetchProductCategories(categoryIds, this)
        }
    }

    private fun loadProductBanners(){
        progressBarProductBanner.applyVisibility(View.VISIBLE)
        emptyViewProductBanner.applyVisibility(View.GONE)

        // A missing address or pin code becomes an empty string, so the request is still made.
        ProductDetailsApi().fetchPharmaciesByPin(
            AppPreferences.getInstance().doctorFilter.address?.pinCode ?: "", 6, this
        )
    }

    private fun loadProducts(){
        progressBarProduct.applyVisibility(View.VISIBLE)
        emptyViewProduct.applyVisibility(View.GONE)

        // Products belong to the deepest category in the path, or to null at the top level.
        ProductDetailsApi().fetchProductList(categoryIds.lastOrNull(), this)
    }

    /**
     * Sets up click handling and both recyclers, then binds the lateinit progress and empty views;
     * no data is requested here, since loads start in onViewCreated.
     */
    private fun initViews(view: View){
        view.findViewById<HsSearchView>(R.id.search_view_devices).setOnClickListener{
            openSearch()
        }

        setupCategoryRecycler(view)
        setupPopularRecycler(view)

        // The products banner layout starts hidden, and nothing here shows it again.
        view.findViewById<RelativeLayout>(R.id.rlayout_products_banner).setVisibleOrGone(false)

        progressBarCategory = view.findViewById(R.id.progressbar_subcategory)
        emptyViewProductCategory = view.findViewById(R.id.temptyview_retry_subcategory)

        progressBarProduct = view.findViewById(R.id.progressbar_product)
        emptyViewProduct = view.findViewById(R.id.temptyview_retry_product)

        progressBarProductBanner = view.findViewById(R.id.progressbar_product_banner)
        emptyViewProductBanner = view.findViewById(R.id.temptyview_retry_product_banner)
    }

    private fun openSearch(){
        replaceScreen(R.id.rlayout_container, ProductSearchFragment2.Companion.newInstance(categoryIds.lastOrNull()))
    }

    /**
     * These wrappers are the retry actions handed to the empty views; each re-runs its load, which
     * puts the spinner back and hides the empty view first.
     */
    private fun retryProducts(){
        loadProducts()
    }

    private fun retryBanners(){
        loadProductBanners()
    }

    private fun retryCategories(){
        loadCategories()
    }

    private fun setupCategoryRecycler(view: View) {
        // getDimension returns pixels as a float; toInt drops the fraction.
        val gapHorizontal =
            resources.getDimension(R.dimen.content_top_margin_vertical).toInt()

        view.findViewById<RecyclerView>(R.id.recyclerview_category_type).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Nested scrolling is off so the strip does not join nested scrolling with an
            // enclosing scroll container.
            isNestedScrollingEnabled = false
            adapter = categoryAdapter
            addItemDecoration(SpacingItemDecoration(gapHorizontal, true))
        }
        categoryAdapter.setOnItemClickListener(this)
    }

    private fun setupPopularRecycler(view: View) {
        val productItemRecyclerView = view.findViewById<RecyclerView>(R.id.recyclerview_popular_product)
        val gapHorizontal =
            productItemRecyclerView.resources.getDimension(R.dimen.content_edge_margin_horizontal).toInt()

        // The same span count goes to GridSpacingDecoration so the spacing lines up with the two
        // columns.
        val spanCount = 2
        productItemRecyclerView.apply {
            layoutManager = GridLayoutManager(context, spanCount)
            isNestedScrollingEnabled = false
            adapter = popularProductAdapter
            addItemDecoration(GridSpacingDecoration(spanCount, gapHorizontal, true))
        }
        popularProductAdapter.setListener(this)

        val textviewViewMoreProducts = view.findViewById<TextView>(R.id.textview_view_more_products)
        // Checked when the view is built and again when products arrive: the link shows only if
        // the adapter holds more than 4 products, and otherwise stays hidden.
        textviewViewMoreProducts.applyVisibility(
            if (popularProductAdapter.itemCount > 4) textviewViewMoreProducts.visibility else View.GONE
        )
        textviewViewMoreProducts.setOnClickListener{
            openViewMore()
        }
    }

    private fun openViewMore(){
        replaceScreen(R.id.rlayout_container, ProductListFragment2.Companion.newInstance(categoryIds.lastOrNull()))
    }

    /**
     * setProducts comes first so the count check sees the new list, e.g. 5 products show the
     * view-more link and 4 hide it.
     */
    private fun updatePopularProducts(products: List<ProductDetails>){
        val view = view ?: return

        popularProductAdapter.setProducts(products)
        view.findViewById<TextView>(R.id.textview_view_more_products)
            ?.applyVisibility(if (popularProductAdapter.itemCount > 4) View.VISIBLE else View.GONE)
    }

    override fun onProducts(products: List<ProductDetails>) {
        if (!isAdded) return

        // Only the spinner needs hiding, since loadProducts already hid the empty view.
        progressBarProduct.applyVisibility(View.GONE)
        updatePopularProducts(products)
    }
    override fun onProductListEmpty() {
        if (!isAdded) return

        progressBarProduct.applyVisibility(View.GONE)
        emptyViewProduct.showEmpty()
    }
    override fun onProductListError(exception: ResponseException) {
        if (!isAdded) return

        progressBarProduct.applyVisibility(View.GONE)
        // The click argument is ignored; any tap on the error state retries the product load.
        emptyViewProduct.showError(exception.message) { _ ->
            retryProducts()
        }
    }

    override fun onCategories(productCategories: List<ProductCategory>) {
        if (!isAdded) return

        progressBarCategory.applyVisibility(View.GONE)
        // Once items are in the adapter, later loadCategories calls stop fetching.
        categoryAdapter.replaceItems(productCategories)
    }
    override fun onCategoriesError(exception: ResponseException) {
        if (!isAdded) return

        progressBarCategory.applyVisibility(View.GONE)
        emptyViewProductCategory.showError(exception.message){ _ ->
            retryCategories()
        }
    }
    override fun onCategoriesEmpty() {
        if (!isAdded) return

        progressBarCategory.applyVisibility(View.GONE)
        emptyViewProductCategory.showEmpty()
    }
    /**
     * A leaf category opens a search scoped to it, and any other category appends its id to the
     * shared path and opens another screen of this kind, e.g. path [3] plus non-leaf 7 becomes [3,
     * 7] and the new screen loads products for 7.
     */
    override fun onItemClick(dataHolder: ProductCategory) {
        val fragment: BaseFragment
        if (dataHolder.isLeafNode == true){
            fragment = ProductSearchFragment.create(dataHolder.categoryName, dataHolder.categoryId)
        }else{
            categoryIds.add(dataHolder.categoryId)
            fragment = newInstance(dataHolder.categoryName, categoryIds)
        }
        replaceScreen(R.id.rlayout_container, fragment)
    }

    override fun onProductClicked(product: ProductDetails) {
        replaceScreen(R.id.rlayout_container, ProductDetailFragment.create(product.productId))
    }
    /**
     * Both quantity changes re-run loadProductBanner so the panel's visibility follows the basket
     * count and the existing panel refreshes.
     */
    override fun onQuantityIncreased(product: ProductDetails) {
        trackEvent("Add To Cart", label = product.productName, value = product.productId)
        loadProductBanner()
    }
    override fun onQuantityReduced(product: ProductDetails) {
        loadProductBanner()
    }

    /**
     * A new BannerAdapter is built for every result, and a tapped banner item goes to
     * openDashboardItem with this fragment.
     */
    private fun showBanners(dashboardItems: List<NewDashboardItem>){
        val bannerAdapter = BannerAdapter().apply {
            setListener(object : ResultCallback<NewDashboardItem> {
                override fun onResult(result: NewDashboardItem) {
                    openDashboardItem(this@FitnessDevicesFragment, result)
                }
            })
            setItems(dashboardItems)
        }

        setupBannerRecyclerView(bannerAdapter)
    }

    override fun onAdvertisements(advertisements: List<NewDashboardItem>) {
        progressBarProductBanner.applyVisibility(View.GONE)
        showBanners(advertisements)
    }
    /**
     * The empty view stays hidden here, so an empty banner result only removes the spinner.
     */
    override fun onEmpty() {
        progressBarProductBanner.applyVisibility(View.GONE)
    }
    override fun onError(exception: ResponseException) {
        progressBarProductBanner.applyVisibility(View.GONE)
        // The view argument is unused; any tap on the error state reloads the banners.
        emptyViewProductBanner.showError(exception.message){ v ->
            retryBanners()
        }
    }

    override fun getBackgroundColorRes(): Int {
        return R.color.color_background
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_fitness_devices, container, false)

        (activity as BaseActivity).setupToolbarWithTitle(title)

        initViews(view)

        return view
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupBannerRecyclerView(adapter: BannerAdapter) {
        // Results can arrive after the view is gone, in which case nothing is set up.
        val view = view ?: return
        view.findViewById<RecyclerView>(R.id.recyclerview_banner).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
            isNestedScrollingEnabled = false

            // Existing decorations are cleared first so repeated banner results do not stack
            // spacing.
            clearItemDecorations()
            addItemDecoration(BannerItemDecoration())

            // An empty adapter hides the list, and otherwise its current visibility is kept.
            applyVisibility(if (adapter.itemCount > 0) this.visibility else View.GONE)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The loads start here, not in onCreateView, because loadProductBanner and the later result
     * handling read the fragment's view, which is set only after onCreateView returns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadCategories()
        loadProducts()
        loadProductBanners()
        loadProductBanner()
    }

    override fun goBackOrDismiss() {
        super.goBackOrDismiss()
        // The list is shared with the parent screen, so drop the category entered last
        categoryIds.removeLastOrNull()
    }

    companion object {
        /**
         * A null list becomes a new empty path, and a non-null list is kept as the same object.
         */
        fun newInstance(title: String, categoryIds: MutableList<Long>? = null): FitnessDevicesFragment {
            return FitnessDevicesFragment().apply {
                this.title = title
                this.categoryIds = categoryIds ?: mutableListOf()
            }
        }
    }
}
