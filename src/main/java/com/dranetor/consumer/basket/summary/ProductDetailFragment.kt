/*
 * Shows one product's details, price, images and basket controls, plus a grid of other products
 * and a basket summary strip. onViewCreated binds the views, then starts two independent fetches:
 * one for this product's details and one for the product list in the grid. Once details arrive,
 * bindProductInfo fills the text, images and quantity controls. The plus and minus handlers change
 * the quantity on the shared ProductDetails object, store it in CartManager and refresh the basket
 * strip. Callbacks check isAdded before touching the UI, so replies that arrive after the fragment
 * is detached are dropped.
 */
package com.dranetor.consumer.basket.summary

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.cache.CartManager
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.NumberUtils
import com.dranetor.consumer.helpers.parseHtml
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.setVisibleOrGone
import com.dranetor.consumer.product.model.ProductDetails
import com.dranetor.consumer.adapter2.ProductAdapter
import com.dranetor.consumer.adapter2.ProductFeaturesAdapter
import com.dranetor.consumer.adapter2.ProductImageAdapter
import com.dranetor.consumer.product.request2.ProductDetailsApi
import com.dranetor.consumer.widget.GridSpacingDecoration
import com.dranetor.consumer.widget.SpacingItemDecoration
import com.dranetor.consumer.widget.ZoomNetworkImageView
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R
import kotlin.math.roundToInt

class ProductDetailFragment : BaseFragment() {

    /**
     * Holds the first product returned by loadProduct; null until then, and every bind step
     * returns early while it is null.
     */
    private var productDetails: ProductDetails? = null
    /**
     * Set only by create(); 0 when create() was given null.
     */
    private var productId: Long = 0

    private lateinit var emptyView : TEmptyView

    private lateinit var progressBar : ProgressBar

    private lateinit var ratingBar : RatingBar

    /**
     * Created once by updateCartView and reused, so later calls only refresh it.
     */
    private var cartFragment : CartInfoFragment? = null

    private val featureAdapter = ProductFeaturesAdapter()

    /**
     * Backs the grid of other products and is filled by loadTopProducts.
     */
    private val productAdapter : ProductAdapter = ProductAdapter(4, false, false)

    override fun getBackgroundColorRes(): Int {
        return R.color.color_card_background
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_product_description, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * bindViews must run before loadProduct, because loadProduct uses the lateinit progressBar and
     * emptyView and would throw if they were still unassigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        loadProduct()
        loadTopProducts()
        updateCartView()
    }

    /**
     * The basket strip container is shown only while CartManager reports at least one basket item.
     * The first call attaches a new CartInfoFragment whose click opens the basket summary; later
     * calls only refresh it.
     */
    private fun updateCartView() {
        val view = getView() ?: return
        view.findViewById<FrameLayout>(R.id.framelayout_container_products)?.let {
            it.visibility = if (CartManager.getInstance().basketItemCount > 0) View.VISIBLE else View.GONE
        }
        if (cartFragment == null) {
            cartFragment = CartInfoFragment.newInstance()
            cartFragment?.setClickListener(object : ResultCallback<Boolean> {
                override fun onResult(result: Boolean) {
                    replaceScreen(R.id.rlayout_container, BasketSummaryFragment.create())
                }
            })
            replaceChildFragment(R.id.framelayout_container_products, cartFragment)
        } else {
            cartFragment!!.refresh()
        }
    }

    /**
     * Runs each time product info is bound and lays out the grid in two columns with edge spacing.
     * Tapping a product opens a new detail screen for its id, and quantity changes from the grid
     * refresh the basket strip.
     */
    private fun setupTopProducts() {
        val view = getView() ?: return
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView_top_products)!!
        recyclerView.apply {
            val spanCount = 2
            val margin = resources.getDimension(R.dimen.content_edge_margin_horizontal).toInt()
            layoutManager = GridLayoutManager(context, spanCount)
            isNestedScrollingEnabled = false
            adapter = productAdapter
            addItemDecoration(GridSpacingDecoration(spanCount, margin, true))
        }
        productAdapter.setListener(object : ProductAdapter.ProductActionListener {
            override fun onProductClicked(product: ProductDetails) {
                replaceScreen(R.id.rlayout_container, create(product.productId))
            }

            override fun onQuantityReduced(product: ProductDetails) {
                updateCartView()
            }

            override fun onQuantityIncreased(product: ProductDetails) {
                trackEvent("Add To Cart", label = product.productName, value =  product.productId)
                updateCartView()
            }
        })
    }

    /**
     * Every branch makes the plus, quantity and minus views visible; the buy button shows only
     * when the flag is false, i.e. when the basket holds none of this product.
     */
    private fun setQuantityControlsVisible(visible: Boolean) {
        val view = getView() ?: return

        if (!visible) {
            view.findViewById<TextView>(R.id.textview_add_product)!!.let {
                setVisibility(it, View.VISIBLE)
            }
        }
        view.findViewById<ImageView>(R.id.imageview_plus)!!.let {
            setVisibility(it, View.VISIBLE)
        }
        view.findViewById<TextView>(R.id.textview_quantity_value)!!.let {
            setVisibility(it, View.VISIBLE)
        }
        view.findViewById<ImageView>(R.id.imageview_minus)!!.let {
            setVisibility(it, View.VISIBLE)
        }
        setVisibleOrGone(view.findViewById<Button>(R.id.button_buy), !visible)
    }

    /**
     * Shows the progress bar and hides any earlier error, then asks for this single product id.
     * The retry action on the error view calls this method again, which resets both views.
     */
    private fun loadProduct() {

        setVisibility(progressBar, View.VISIBLE)
        setVisibility(emptyView, View.GONE)

        ProductDetailsApi().fetchProductsByIds(listOf(productId),
            object : ProductDetailsApi.ProductDetailsCallback {
                override fun onProducts(products: List<ProductDetails>) {
                    if (isAdded) {
                        setVisibility(progressBar, View.GONE)
                        // Only the first result is used. An empty list leaves the screen without
                        // a product.
                        productDetails = products.firstOrNull() ?: return
                        showMainLayout()
                    }
                }

                override fun onError(exception: ResponseException) {
                    if (isAdded) {
                        setVisibility(progressBar, View.GONE)
                        emptyView.showError(exception.message) { loadProduct() }
                    }
                }
            })

    }

    /**
     * Fills the grid with whatever list the request returns; an empty result or an error changes
     * nothing on screen.
     */
    protected fun loadTopProducts() {
        ProductDetailsApi().fetchProductList(null, object : ProductDetailsApi.ProductDetailsListener {
            override fun onProducts(products: List<ProductDetails>) {
                if (isAdded) {
                    productAdapter.setProducts(products)
                }
            }

            override fun onProductListEmpty() {
                if (isAdded) {
                }
            }

            override fun onProductListError(exception: ResponseException) {
                if (isAdded) {
                }
            }

        })
    }

    /**
     * Tapping the add text runs a click on the plus icon, so it triggers the plus listener that
     * setupQuantityControls sets once the product is bound.
     */
    private fun bindViews(view: View) {
        progressBar = view.findViewById(R.id.progressbar_product)
        emptyView = view.findViewById(R.id.temptyview_product)
        ratingBar = view.findViewById(R.id.ratingbar_product_review)
        view.findViewById<TextView>(R.id.textView_product_weight)!!
        view.findViewById<RecyclerView>(R.id.recyclerview_product_feature)!!.apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            isNestedScrollingEnabled = false
            adapter = featureAdapter
        }

        view.findViewById<TextView>(R.id.textview_add_product)!!.setOnClickListener {
            view.findViewById<ImageView>(R.id.imageview_plus)!!.performClick()
        }
    }

    /**
     * The large image starts with the first URL, or none when the list is null or empty, with a
     * default image for both loading and error. The horizontal thumbnail strip swaps the large
     * image through ProductImageListener.
     */
    private fun setupImages(view: View) {
        val productDetails = productDetails
        if (productDetails != null) {
            view.findViewById<ZoomNetworkImageView>(R.id.imageview_product_image)!!.apply {
                setDefaultImageResId(R.drawable.img_default_product_details_360_x_360)
                setErrorImageResId(R.drawable.img_default_product_details_360_x_360)
                loadImage(productDetails.imageURLs?.firstOrNull(), HSApplication.getInstance().imageLoader)
            }
            val adapter = ProductImageAdapter()
            val margin = resources.getDimension(R.dimen.content_top_margin_vertical).toInt()
            view.findViewById<RecyclerView>(R.id.recyclerview_product_image)!!
                    .apply {
                        layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                        this.adapter = adapter
                        addItemDecoration(SpacingItemDecoration(margin, false))
                    }
            adapter.setImageUrls(productDetails.imageURLs)
            adapter.setListener(ProductImageListener(view))
        }
    }

    /**
     * Holds the root view rather than the fragment and looks up the large image view on every
     * selection.
     */
    class ProductImageListener(private val rootView: View) : ProductImageAdapter.OnImageSelectedListener {
        override fun onImageSelected(imageUrl: String?) {
            rootView.findViewById<ZoomNetworkImageView>(R.id.imageview_product_image)!!.loadImage(imageUrl, HSApplication.getInstance().imageLoader)
        }
    }

    /**
     * The quantity comes from CartManager, so the screen matches the basket. The plus and minus
     * listeners capture this same object, which is also the field, so their changes are seen
     * everywhere it is used.
     */
    private fun setupQuantityControls(view: View) {

        val productDetails = productDetails

        if (productDetails == null) return

        productDetails.quantity = CartManager.getInstance().getBasketItemQuantity(productDetails.getProductId())

        // Runs after bindProductInfo, so it replaces the unit price shown there with the line
        // total: net price 120 and quantity 2 give 240, and quantity 0 gives 0.
        view.findViewById<TextView>(R.id.textview_product_price)!!.text =  NumberUtils.formatRupees(productDetails.netPrice * productDetails.quantity)
        view.findViewById<TextView>(R.id.textview_quantity_value)!!.text = productDetails.quantity.toString()

        view.findViewById<ImageView>(R.id.imageview_plus)!!.setOnClickListener {
            incrementQuantity(productDetails, view)
        }

        view.findViewById<ImageView>(R.id.imageview_minus)!!.setOnClickListener {
            decrementQuantity(productDetails, view)
        }

        setQuantityControlsVisible(productDetails.quantity > 0)
    }

    /**
     * Taps at getMaxQuantity are ignored. Each accepted tap stores the product under its id in
     * CartManager, updates the count and visibility, refreshes the basket strip and records an
     * event.
     */
    private fun incrementQuantity(product: ProductDetails, rootView: View) {
        if (product.quantity < product.getMaxQuantity()) {
            product.quantity++
            CartManager.getInstance().putBasketItem(product.getProductId(), product)
            rootView.findViewById<TextView>(R.id.textview_quantity_value)!!.text = product.quantity.toString()
            setQuantityControlsVisible(product.quantity > 0)
            updateCartView()
            trackEvent("Add To Cart", label = product.productName, value =  product.productId)
        }
    }

    /**
     * Stops at 0, so a tap at zero does nothing; reaching zero still stores the product in
     * CartManager with quantity 0.
     */
    private fun decrementQuantity(product: ProductDetails, rootView: View) {
        if (product.quantity > 0) {
            product.quantity--
            CartManager.getInstance().putBasketItem(product.getProductId(), product)
            rootView.findViewById<TextView>(R.id.textview_quantity_value)!!.text = product.quantity.toString()
            setQuantityControlsVisible(product.quantity > 0)
            updateCartView()
        }

    }

    /**
     * Called only from the details callback, after productDetails has been set.
     */
    private fun showMainLayout() {
        val view = getView() ?: return
        val mainLayout = view.findViewById<LinearLayout>(R.id.mainlayout_product)!!
        setVisibility(mainLayout, View.VISIBLE)
        bindProductInfo(view)
    }

    /**
     * The host activity must be a BaseActivity for the toolbar title cast to succeed.
     */
    private fun bindProductInfo(view: View) {
        val product = productDetails ?: return

        (activity as BaseActivity).setupToolbarWithTitle(product.productName)

        val styledName = SpannableString(product.productName)
        val sb = SpannableStringBuilder(styledName)
        // Styles only the name; the two-space gap and weight are appended afterwards. For a
        // 7-character name and the weight "10 g", the name span covers 0 to 7, and the weight span
        // covers 9 to 13 after the append.
        sb.setSpan(TextAppearanceSpan(context, R.style.Regular_Subheading), 0, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append("  ")
        val weight =  product.getPackingInformation()?.weight  ?: ""
        sb.append(weight)
        // With no packing weight, the appended text is empty and this span has zero length at the
        // end.
        sb.setSpan(TextAppearanceSpan(context, R.style.Small_Caption), sb.length - weight.length, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        view.findViewById<TextView>(R.id.textview_product_name)!!.text = sb
        view.findViewById<TextView>(R.id.textview_product_category)!!.text = product.categoryName
        view.findViewById<TextView>(R.id.textview_manufacturer_name)!!.text = product.manufacturerName
        ratingBar.rating = product.rating.toFloat()
        view.findViewById<TextView>(R.id.textview_product_rating)!!.text = product.rating.toString()

        val llayoutManufacture = view.findViewById<LinearLayout>(R.id.llayout_manufacture)!!
        setVisibility(llayoutManufacture, if (TextUtils.isEmpty(product.manufacturerName)) View.GONE else View.VISIBLE)

        view.findViewById<TextView>(R.id.textview_contents)!!.let {
            // Hidden only when the description is present but empty; a null description leaves the
            // view visible with null text.
            setVisibility(it, if (product.getProductDescription()?.isEmpty() == true) View.GONE else View.VISIBLE)
            it.text = product.getProductDescription()?.parseHtml()
        }
        setVisibleOrGone(view.findViewById<View>(R.id.layout_rx_medicine), product.rxDrug)
        view.findViewById<TextView>(R.id.textview_product_price)!!.text = NumberUtils.formatRupees(product.getNetPrice())

        // The struck original price and discount text are set only when there is a discount;
        // otherwise they keep their layout state. A discount of 25 on a gross price of 120 gives
        // 20.83, which rounds to 21%.
        if (product.discountPrice > 0.0) {
            view.findViewById<TextView>(R.id.textview_actual_price)!!
                    .also { it.text = NumberUtils.formatRupees(product.getGrossPrice()) }
                    .also { setVisibility(it, View.VISIBLE) }
            val percentage = (product.discountPrice / product.grossPrice * 100).roundToInt()
            view.findViewById<TextView>(R.id.textview_discount_percentage)!!.text = NumberUtils.formatRupees(product.discountPrice) + " ($percentage%) OFF"
        }

        view.findViewById<TextView>(R.id.textview_final_price)!!.text = NumberUtils.formatRupees(product.getNetPrice())

        view.findViewById<Button>(R.id.button_buy)!!.setOnClickListener { onBuyClicked(product, it) }

        featureAdapter.setFeatures(product.detailedDescriptionList)
        // A missing or empty detailed description list hides the feature list; the contents text
        // keeps following the product description as set above.
        val descriptionMissing = product.detailedDescriptionList.isNullOrEmpty()

        view.findViewById<TextView>(R.id.textview_contents)!!.let { setVisibility(it, if (product.getProductDescription()?.isEmpty() == true) View.GONE else View.VISIBLE) }
        view.findViewById<RecyclerView>(R.id.recyclerview_product_feature)!!.let { setVisibility(it, if (descriptionMissing) View.GONE else View.VISIBLE) }
        // These run last, after the text fields, and setupQuantityControls overwrites the price
        // set above.
        setupTopProducts()
        setupImages(view)
        setupQuantityControls(view)
    }

    /**
     * The product is stored in the basket only when its quantity is above zero, and the basket
     * summary opens in every case.
     */
    private  fun onBuyClicked(product: ProductDetails, view: View) {
        if (product.quantity > 0) {
            CartManager.getInstance().putBasketItem(product.getProductId(), product)
        }
        replaceScreen(R.id.rlayout_container, BasketSummaryFragment.create())
    }

    companion object {

        /**
         * A null id becomes 0. The id is kept in a field, not in the arguments bundle.
         */
        fun create(id: Long?): ProductDetailFragment {
            val fragment = ProductDetailFragment()
            fragment.productId = id ?: 0L
            return fragment
        }
    }
}
