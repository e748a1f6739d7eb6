/*
 * Builds the confirmation step for a package on top of AbstractCheckoutFragment: it shows the
 * package name and validity, an optional personal doctor section and either a family member picker
 * or a fixed applicability note, then supplies the basket request. onCreateView restores the
 * package if needed and binds the doctor section, and onViewCreated then calls onLoginSuccess to
 * set up applicability and refresh the page. Two mutable fields, profileId and healthService, are
 * filled by callbacks from FamilyFragment and ServiceDoctorFragment. buildBasketRequest reads
 * both, so the order reflects whatever the pickers last reported.
 */
package com.dranetor.consumer.packages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.advise.model.HealthServiceResponse
import com.dranetor.consumer.basket.model.BasketRequest
import com.dranetor.consumer.basket.model.GenericDiscountItem
import com.dranetor.consumer.basket.payment.AbstractCheckoutFragment
import com.dranetor.consumer.booking.DoctorInfoHelper
import com.dranetor.consumer.consultation.history.ServiceDoctorFragment
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse
import com.dranetor.consumer.app.ui.FamilyFragment
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.packages.util.PackageBasketKt
import com.dranetor.consumer.packages.model.BasePackageResponse
import com.dranetor.consumer.packages.model.PackageResponse
import com.dranetor.consumer.profile.model.Profile
import com.dranetor.consumer.widget.CircularNetworkImageView
import com.google.gson.Gson
import com.vijayadiagnostic.app.R
import java.util.ArrayList
import java.util.HashSet
import java.util.Locale

/**
 * Checkout screen for one package. The package is set through newInstance, which also keeps it in
 * the arguments for a fragment that the system recreates; the lateinit field is read in
 * onCreateView, onResume and onLoginSuccess.
 */
class PackageConfirmFragment : AbstractCheckoutFragment() {

    private lateinit var mPackageResponse: PackageResponse

    /**
     * Null until a FamilyFragment selection reports a profile; it is passed to that picker as its
     * starting selection and into the basket request.
     */
    private var profileId: String? = null
    /**
     * Set by the ServiceDoctorFragment listener; bindPersonalDoctor shows the doctor only if this
     * is already set when the view is built.
     */
    private var healthService: HealthServiceResponse? = null

    /**
     * Gathers the services of consultations in category 3, with one entry per serviceId across all
     * of them. The first consultation that lists a service supplies its category name, so two
     * consultations both listing service 7 yield one item. Consultations with a null serviceList
     * are skipped.
     */
    private fun showServiceSelector(): List<CategoryItemResponse> {
        val categoryItemList = ArrayList<CategoryItemResponse>()
        val addedService = HashSet<Any?>()
        for (consultation in mPackageResponse.consultations) {
            if (consultation.categoryId == 3L) {
                val serviceList = consultation.serviceList
                if (serviceList == null) {
                    continue
                }
                for (categoryItemResponse in serviceList) {
                    if (!addedService.contains(categoryItemResponse.serviceId)) {
                        val item = CategoryItemResponse()
                        item.categoryId = consultation.categoryId
                        item.categoryName = consultation.categoryName
                        item.serviceId = categoryItemResponse.serviceId
                        item.serviceName = categoryItemResponse.serviceName
                        categoryItemList.add(item)
                        addedService.add(categoryItemResponse.serviceId)
                    }
                }
            }
        }
        // Picking an item opens ServiceDoctorFragment for this package and that service, and the
        // doctor chosen there is stored in healthService.
        val dialog = ServiceCategoryDialog.newInstance(categoryItemList)
        dialog.setCategorySelectionListener(object : ResultCallback<CategoryItemResponse> {
            override fun onResult(result: CategoryItemResponse) {
                val serviceDoctorFragment = ServiceDoctorFragment.FACTORY3.create(mPackageResponse.packageId, result)
                serviceDoctorFragment.setListener(object : ResultCallback<HealthServiceResponse> {
                    override fun onResult(result: HealthServiceResponse) {
                        healthService = result
                    }
                })
                replaceScreen(R.id.rlayout_container, serviceDoctorFragment)
            }
        })
        // The dialog is shown only when a fragment manager is available; otherwise nothing
        // appears, although the list is still built.
        fragmentManager?.let { dialog.show(it, "dialog") }
        return categoryItemList
    }

    /**
     * The whole section stays visible only when the package allows a personal doctor and has at
     * least one consultation; in that case the select prompt shows and the doctor block starts
     * hidden.
     */
    private fun bindPersonalDoctor(view: View) {
        val textViewSelectPersonalDoctor = view.findViewById<TextView>(R.id.textview_select_personal_doctor)
        textViewSelectPersonalDoctor.setOnClickListener { showServiceSelector() }
        val layoutDoctor = view.findViewById<LinearLayout>(R.id.llayout_personal_doctor_info)
        if (mPackageResponse.personalDoctorType > BasePackageResponse.PERSONAL_DOCTOR_NOT_APPLICABLE) {
            if (!mPackageResponse.consultations.isEmpty()) {
                val textViewPersonalDoctor = view.findViewById<TextView>(R.id.textview_package_applicable_to_personal)
                setVisibility(textViewPersonalDoctor, View.VISIBLE)
                setVisibility(textViewSelectPersonalDoctor, View.VISIBLE)
                setVisibility(layoutDoctor, View.GONE)
            } else {
                val layoutPersonalDoctor = view.findViewById<View>(R.id.layout_personal_doctor)
                setVisibility(layoutPersonalDoctor, View.GONE)
            }
        } else {
            val layoutPersonalDoctor = view.findViewById<View>(R.id.layout_personal_doctor)
            setVisibility(layoutPersonalDoctor, View.GONE)
        }
        val imageViewDoctor = view.findViewById<CircularNetworkImageView>(R.id.circular_image_personal_doctor)
        imageViewDoctor.setDefaultImageResId(R.drawable.ic_doctor_32)
        imageViewDoctor.setErrorImageResId(R.drawable.ic_doctor_32)
        val textViewDoctorName = view.findViewById<TextView>(R.id.textview_personal_doctor_name)
        // Tapping the doctor's name reopens the same service selector as the prompt.
        textViewDoctorName.setOnClickListener { textViewSelectPersonalDoctor.performClick() }
        // Without a chosen doctor the method ends here, leaving the select prompt in place; with
        // one, the prompt is swapped for the doctor's image, name, qualification and experience.
        val doctor = healthService ?: return
        setVisibility(textViewSelectPersonalDoctor, View.GONE)
        setVisibility(layoutDoctor, View.VISIBLE)
        imageViewDoctor.setImageUrl(doctor.imageUrl, HSApplication.getInstance().imageLoader)
        val experienceFormat: String = getResources().getString(R.string.lbl_service_experience_degree)
        val doctorExpFormated = String.format(experienceFormat, doctor.qualificationName, doctor.experience.toString(), "")
        val textDoctorInfo = String.format("%s\n%s", DoctorInfoHelper.getDoctorDisplayName(doctor), doctorExpFormated)
        textViewDoctorName.text = textDoctorInfo
    }

    override fun getDiscountTypeId(): Int {
        return -1
    }

    override fun buildBasketRequest(
        item: GenericDiscountItem?,
        orderSummary: String?
    ): BasketRequest {
        // The discount item argument plays no part; the request comes from the package together
        // with the current profileId and healthService.
        return PackageBasketKt.createBasketRequest(mPackageResponse, profileId, healthService, orderSummary)
    }

    override fun getTotalAmountLabel(): Int {
        return R.string.lbl_package_charges
    }

    override fun getScreenName(): String {
        return "Package Purchase Click"
    }

    override fun onSuccess(profile: Profile) {
        fetchDiscounts()
        super.onSuccess(profile)
    }

    /**
     * Returns early when there is no view. Packages of type 2 hide the family picker and show only
     * the applicability texts; all others embed a FamilyFragment whose selection updates profileId
     * and reapplies the saved coupon. refreshPage runs in both cases.
     */
    override fun onLoginSuccess() {
        val rootView = view ?: return
        val textViewApplicableTo = rootView.findViewById<TextView>(R.id.textview_applicable_to)
        val textViewPackageApplicabileTo = rootView.findViewById<TextView>(R.id.textview_package_applicable_to)
        if (mPackageResponse.packageType == 2) {
            val familyLayoutContainer = rootView.findViewById<FrameLayout>(R.id.framelayout_family)
            setVisibility(familyLayoutContainer, View.GONE)
            setVisibility(textViewApplicableTo, View.VISIBLE)
            setVisibility(textViewPackageApplicabileTo, View.VISIBLE)
        } else {
            val label = getString(R.string.lbl_family_package)
            val fragment: FamilyFragment = FamilyFragment.FACTORY.newInstance(label, null, profileId, false, true)
            fragment.setSelectionListener(object : ResultCallback<ProfileHealthScoreResponse> {
                override fun onResult(result: ProfileHealthScoreResponse) {
                    profileId = result.profileId
                    applySavedCoupon()
                }
            })
            replaceChildFragment(R.id.framelayout_family, fragment)
        }
        refreshPage()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When the system recreates the fragment, newInstance has not run and the field is unset,
        // so the package is rebuilt from the JSON argument and the total is set again. A fragment
        // made through newInstance skips this block.
        if (!this::mPackageResponse.isInitialized) {
            mPackageResponse = Gson().fromJson(requireArguments().getString("package"), PackageResponse::class.java)
            setTotalAmount(mPackageResponse.finalPrice)
        }
        val view: View = inflater.inflate(R.layout.fragment_package_confirm, container, false)
        (activity as BaseActivity).setupToolbarWithTitle(getResources().getString(R.string.lbl_order_details))
        val textViewName = view.findViewById<TextView>(R.id.textview_package_confirm_name)
        textViewName.text = mPackageResponse.name
        val textViewValidity = view.findViewById<TextView>(R.id.textview_confirm_package_validity)
        // Formats with the default locale, so a validity of 365 becomes 365 followed by the days
        // label.
        val packageValidity = String.format(Locale.getDefault(), "%d %s", mPackageResponse.validityDays, getText(R.string.lbl_days))
        textViewValidity.text = packageValidity
        bindPersonalDoctor(view)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reads mPackageResponse, which onCreateView has already ensured is set by the time the
        // fragment resumes.
        logEvent("Package Confirmation Page", null, mPackageResponse.name, 0, null, null, null, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs onLoginSuccess each time a view is created, so the applicability section and the
        // family picker are set up for every new view.
        onLoginSuccess()
    }

    companion object Factory {
        fun newInstance(packageResponse: PackageResponse): PackageConfirmFragment {

            val fragment = PackageConfirmFragment()
            fragment.mPackageResponse = packageResponse
            // The total is the package's final price; onCreateView sets the same value on the
            // restore path.
            fragment.setTotalAmount(packageResponse.finalPrice)
            fragment.arguments = Bundle().apply { putString("package", Gson().toJson(packageResponse)) }
            return fragment
        }
    }
}
