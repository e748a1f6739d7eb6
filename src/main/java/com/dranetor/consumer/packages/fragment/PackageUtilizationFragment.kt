/*
 * Detail screen of one bought package, picked by the id that newInstance sets. Each view creation
 * wires the offers list and calls loadPackage, which shows progress and asks PackageRepository for
 * the package. onPackage then fills in the name, the validity range and the offers. onError shows
 * the error with a retry that loads again. An offer click finds its discount and opens the
 * appointment screen with the package facts it needs.
 */
package com.dranetor.consumer.packages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.packages.adapter.OffersAdapter
import com.dranetor.consumer.packages.data.PackageRepository
import com.dranetor.consumer.packages.model.SelectedPackageInfo
import com.dranetor.consumer.packages.model.UserPackageHistory
import com.dranetor.consumer.packages.util.DiscountNavKt
import com.dranetor.consumer.util.DateUtils2
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

/**
 * A bought package: its validity, what has been used of it, and the offers left to use; an offer
 * opens the booking it applies to.
 */
class PackageUtilizationFragment : BaseFragment(), PackageRepository.UserPackageListener {

    /**
     * Stays 0 unless newInstance sets it before the fragment is shown.
     */
    private var userPackageId: Long = 0
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyView: TEmptyView
    private val offersAdapter = OffersAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.header_usage_package_details))
        val view = inflater.inflate(R.layout.fragment_package_utilization, container, false)
        progressBar = view.findViewById(R.id.progressbar_package_utilization)
        emptyView = view.findViewById(R.id.temptyview_package_utilization)
        view.findViewById<RecyclerView>(R.id.recyclerview_package_offers).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // Nested scrolling is off, so the offers list scrolls with its parent instead of on
            // its own.
            isNestedScrollingEnabled = false
            adapter = offersAdapter
        }
        loadPackage()
        return view
    }

    private fun loadPackage() {
        progressBar.visibility = View.VISIBLE
        // Hides any earlier error, so a retry starts from the progress state.
        emptyView.visibility = View.GONE
        PackageRepository().fetchUserPackage(userPackageId, this)
    }

    override fun onPackage(userPackageHistory: UserPackageHistory) {
        // The reply can arrive after the fragment has left; in that case nothing is touched.
        if (!isAdded) return
        progressBar.visibility = View.GONE
        val root = view ?: return
        val packageDetails = userPackageHistory.packageDetails
        // The name comes from the package details when they are present, and otherwise from the
        // history entry itself.
        root.findViewById<TextView>(R.id.textview_package_name).text = packageDetails?.name ?: userPackageHistory.name
        // Both dates use the pattern dd MMM yyyy and are joined by a dash with a space on each
        // side.
        root.findViewById<TextView>(R.id.textview_package_validity).text = String.format(
            "%s - %s",
            DateUtils2.formatDate(userPackageHistory.packageValidFrom, "dd MMM yyyy"),
            DateUtils2.formatDate(userPackageHistory.packageValidTo, "dd MMM yyyy")
        )
        val discounts = userPackageHistory.discountsInstanceList
        offersAdapter.setDiscounts(discounts)
        // The listener closes over this reply's discount list, so a click always searches the list
        // it was shown from.
        offersAdapter.setListener(object : OffersAdapter.OfferClickListener {
            override fun onViewTests(serviceTypeId: Int) {
                // The first discount with the clicked service type is used; when none matches, the
                // click does nothing.
                val discount = discounts?.firstOrNull { it.serviceTypeId == serviceTypeId } ?: return
                val packageInfo = SelectedPackageInfo(
                    userPackageHistory.userPackageId, userPackageHistory.packageId,
                    packageDetails?.name ?: userPackageHistory.name,
                    0, discount.discountPercent
                )
                replaceScreen(R.id.rlayout_container,
                    DiscountNavKt.createAppointmentFragment(discount, discount.title, packageInfo))
            }
        })
    }

    override fun onError(exception: ResponseException) {
        if (!isAdded) return
        progressBar.visibility = View.GONE
        emptyView.showError(exception.message) { loadPackage() }
    }

    companion object Factory {
        @JvmStatic
        fun newInstance(userPackageId: Long): PackageUtilizationFragment {
            // The id is set on the instance, not through a Bundle, so it lasts only as long as
            // this object.
            return PackageUtilizationFragment().also { it.userPackageId = userPackageId }
        }
    }
}
