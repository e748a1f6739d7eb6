package com.dranetor.consumer.hsservices.services

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.category.adapter.DiagnosticsServiceAdapter
import com.dranetor.consumer.category.adapter.WellBeingServiceAdapter
import com.dranetor.consumer.diagnostic.fragment.DiagnosticDetailsFragment
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.HSPOCRequest
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.packages.model.SelectedPackageInfo
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.vijayadiagnostic.app.R

/**
 * The centres that offer the chosen tests, for a visit to the centre (mode 0) or a home
 * collection (mode 1); a centre opens its booking details.
 */
class ServicesFragment : BaseFragment(), HealthServicesRepository.WellBeingCallback,
    WellBeingServiceAdapter.WellBeingServiceListener {

    private var mode: Int = 0
    private var services: List<CategoryItemResponse>? = null
    private var selectedPackage: SelectedPackageInfo? = null
    private val servicesAdapter = DiagnosticsServiceAdapter()
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyView: TEmptyView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as BaseActivity).setupToolbarWithTitle(getString(R.string.header_diagnostic_walkin))
        val view = inflater.inflate(R.layout.fragment_services, container, false)
        progressBar = view.findViewById(R.id.progressbar_services)
        emptyView = view.findViewById(R.id.temptyview_services)
        view.findViewById<RecyclerView>(R.id.recyclerview_services).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = servicesAdapter
        }
        servicesAdapter.setListener(this)
        loadCentres()
        return view
    }

    private fun loadCentres() {
        progressBar.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        val request = HSPOCRequest()
        request.setHomeCollections(mode == 1)
        request.setServiceIdList(services?.map { it.serviceId })
        HealthServicesRepository().fetchWellBeingByPoc(request, this)
    }

    override fun onSuccess(services: List<WellBeingServiceResponse>) {
        if (!isAdded) return
        progressBar.visibility = View.GONE
        servicesAdapter.setServices(services)
    }

    override fun onEmpty() {
        if (!isAdded) return
        progressBar.visibility = View.GONE
        emptyView.setEmptyResponse(getString(R.string.msg_err_not_found_diagnostic))
    }

    override fun onError(exception: ResponseException) {
        if (!isAdded) return
        progressBar.visibility = View.GONE
        emptyView.showError(exception.message) { loadCentres() }
    }

    override fun onServiceSelected(item: WellBeingServiceResponse) {
        replaceScreen(R.id.rlayout_container, DiagnosticDetailsFragment.create(mode, null, selectedPackage, item))
    }

    override fun onInfoClicked(item: WellBeingServiceResponse) {
        onServiceSelected(item)
    }

    override fun onRemoveClicked(item: WellBeingServiceResponse) {
        onServiceSelected(item)
    }

    override fun onCallClicked(numbers: List<String>) {
        ConsumerUtils.openDialer(context, numbers.firstOrNull())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) requireArguments().let {
            mode = it.getInt("mode")
            services = Gson().fromJson(it.getString("services"), object : TypeToken<List<CategoryItemResponse>>() {}.type)
            selectedPackage = Gson().fromJson(it.getString("selectedPackage"), SelectedPackageInfo::class.java)
        }
    }

    companion object Factory {
        // The values are also kept in the arguments, which onCreate of a fragment that the system
        // recreates reads back.
        @JvmStatic
        fun create(mode: Int, services: List<CategoryItemResponse>?,
                   selectedPackage: SelectedPackageInfo? = null): ServicesFragment {
            return ServicesFragment().also {
                it.mode = mode
                it.services = services
                it.selectedPackage = selectedPackage
                it.arguments = Bundle().apply {
                    putInt("mode", mode)
                    putString("services", Gson().toJson(services))
                    putString("selectedPackage", Gson().toJson(selectedPackage))
                }
            }
        }
    }
}
