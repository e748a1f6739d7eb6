/*
 * Shows a list of advised investigations and lets the user book them: each service id is added to
 * the shared cart, and the chosen collection type is reported to a listener. The factory fills the
 * fields, and onCreateView renders the header and list. setupDiagnosticButton then uses the stored
 * advise preference to decide whether the order button shows and which path a tap takes. Every
 * path ends in notifySelection: directly, after yes in the home-collection alert, or after an
 * address is picked. collectionType is the state those paths set for it.
 */
package com.dranetor.consumer.advice.preference

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.advise.model.AdviceAcceptRejectRequest
import com.dranetor.consumer.advise.model.InvestigationDetails
import com.dranetor.consumer.adapter5.BaseListAdapter
import com.dranetor.consumer.adapter5.InvestigationDetailsAdapter
import com.dranetor.consumer.advise.ui.BookOrderOptionDialog
import com.dranetor.consumer.address.ui.AddressListFragment
import com.dranetor.consumer.helpers.AddressUtils
import com.dranetor.consumer.helpers.updateVisibility
import com.dranetor.consumer.hsservices.model.PocInfo
import com.dranetor.consumer.profile.model.Address
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.temptyview.MinorTEmptyView
import com.dranetor.consumer.healthadvice.FlagChecks
import com.dranetor.consumer.cache.CartManager2
import com.vijayadiagnostic.app.R

internal class InvestigationAdviseFragment : BaseFragment() {

  private var headerText: String? = null
  private var investigations: List<InvestigationDetails>? = null
  private var mode: Int = 0
  private val addressList: MutableList<Address> = ArrayList()
  private val acceptRejectDto: AdviceAcceptRejectRequest = AdviceAcceptRejectRequest()
  /**
   * Sent to the listener as notifySelection finds it at call time. The address path sets it to 1
   * before opening the picker.
   */
  private var collectionType: Int = 0
  private var listener: SelectionListener? = null
  private var pocList: List<PocInfo>? = null
  private var patientId: Long = 0

  /**
   * Collects the names of investigations whose homeCollections is not 1, each followed by a space;
   * for A with 1 and B with 0 the text is "B ". Any such name brings up an alert listing them, and
   * only its positive button goes on to notifySelection without an address, while the negative
   * button does nothing. With no such names, including an empty list, 1 is chosen and address
   * selection opens.
   */
  private fun checkHomeCollections() {
    var services = ""
    investigations?.forEach { item ->
      if (item.homeCollections != 1) {
        services += item.serviceName + " "
      }
    }
    if (services.isNotEmpty()) {
      (activity as BaseActivity).showCustomAlert(getString(R.string.lbl_alert),
          String.format(
              getString(R.string.err_msg_home_collections),
              services),
          getString(R.string.lbl_string_yes), getString(R.string.lbl_string_no),
          object : BaseActivity.DialogClickListener {
            override fun onNegativeButtonClick() {
            }

            override fun onPositiveButtonClick() {
              notifySelection()
              this@InvestigationAdviseFragment.collectionType = 0
            }
          })
    } else {
      this@InvestigationAdviseFragment.collectionType = 1
      openAddressSelection()
    }
  }

  /**
   * The address picker replaces this screen in rlayout_container. Picking an address saves it as
   * the filter address before notifying, and cancelling leaves the cart and the listener
   * untouched.
   */
  private fun openAddressSelection() {
    val addressListFragment = AddressListFragment.createWith(
        getString(R.string.msg_select_sample_collection_address))
    addressListFragment.setListener (object : AddressListFragment.AddressSelectionListener {
      override fun onAddressSelected(selectedAddress: Address) {
        AddressUtils.saveFilterAddress(selectedAddress)
        notifySelection()
      }

      override fun onSelectionCancelled() {
      }
    })
    this.replaceScreen(R.id.rlayout_container, addressListFragment)
  }

  /**
   * Each investigation's serviceId is added to the CartManager2 singleton even when no listener is
   * set, and the same ids then go to the listener. If investigations is null the list is null,
   * nothing is added, and the listener gets null.
   */
  private fun notifySelection() {
    val serviceIds = investigations?.mapTo(ArrayList<Long>()) {it.serviceId}
    val cartManager = CartManager2.getInstance()
    serviceIds?.forEach { serviceId ->
      cartManager.add(serviceId)
    }
    listener?.onConfirmed(this.collectionType, serviceIds)
  }

  private fun setupDiagnosticButton(view: View) {
    // The preference is read once, when the view is built, and the click handler keeps using that
    // value.
    val visitPreference = AppPreferences.getInstance().getAdvisePreference()

    view.findViewById<Button>(R.id.button_diagnostic_order).updateVisibility(
        if (FlagChecks.hasSecondOrFourth(visitPreference)) View.VISIBLE else View.GONE)
    view.findViewById<Button>(R.id.button_diagnostic_order).setOnClickListener {

      // With both flags set, the user chooses in a dialog: result 1 runs checkHomeCollections, 0
      // skips the address step, and any other value is ignored. With only one flag, the choice is
      // fixed by fourth.
      if(FlagChecks.hasSecondAndFourth(visitPreference)){
        val dialog = BookOrderOptionDialog.factory.create(false, object : ResultCallback<Int> {

          override fun onResult(value: Int) {
            when (value) {
              1-> {
                this@InvestigationAdviseFragment.checkHomeCollections()
              }
              0-> {
                this@InvestigationAdviseFragment.collectionType = 0
                notifySelection()
              }
            }
          }
        })
        dialog.show(this.childFragmentManager, BookOrderOptionDialog::class.java.simpleName)
      }else {
        // fourth equal to true gives 1; false or null gives 0.
        this@InvestigationAdviseFragment.collectionType = if(visitPreference.fourth == true) 1
        else 0
        notifySelection()
      }
    }
  }

  /**
   * Optional; without a listener, notifySelection still fills the cart.
   */
  fun setListener(listener: SelectionListener) {
    this.listener = listener
  }


  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.fragment_investigation_advise, container, false)
    view.findViewById<ProgressBar>(R.id.progressbar_address_list)
    view.findViewById<MinorTEmptyView>(R.id.temptyview_address)
    view.findViewById<TextView>(R.id.textView_investigation_header).text = this.headerText
    // The list is only built when investigations is non-null. newInstance turns null into an empty
    // list, so a fragment made through the factory always builds it.
    investigations?.let { list ->
      val mAdapter: BaseListAdapter<InvestigationDetails> = InvestigationDetailsAdapter()
      mAdapter.setItems(list)
      val diagnosticsRecyclerView = view.findViewById<RecyclerView>(R.id.recyclerView_diagnostics_list)
      diagnosticsRecyclerView.layoutManager = LinearLayoutManager(diagnosticsRecyclerView.context, RecyclerView.VERTICAL, false)
      diagnosticsRecyclerView.isNestedScrollingEnabled = false
      diagnosticsRecyclerView.adapter = mAdapter
      diagnosticsRecyclerView.addItemDecoration(DividerItemDecoration(diagnosticsRecyclerView.context, DividerItemDecoration.VERTICAL))
    }
    setupDiagnosticButton(view)
    return view
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * selectionIds are the same ids already added to the cart, in investigation order, or null when
   * investigations was null.
   */
  interface SelectionListener {

    fun onConfirmed(collectionType: Int, selectionIds: List<Long>?)
  }

  companion object Factory {
    fun newInstance(
      headerText: String,
      mode: Int,
      patientId: Long,
      investigations: List<InvestigationDetails>?,
      pocList: List<PocInfo>?
    ): InvestigationAdviseFragment {
      val investigationAdviseFragment = InvestigationAdviseFragment()
      investigationAdviseFragment.headerText = headerText
      investigationAdviseFragment.mode = mode
      investigationAdviseFragment.patientId = patientId
      // A null list becomes empty here, so checkHomeCollections finds no names and goes straight
      // to address selection.
      investigationAdviseFragment.investigations = investigations ?: ArrayList()
      investigationAdviseFragment.pocList = pocList
      return investigationAdviseFragment
    }
  }
}
