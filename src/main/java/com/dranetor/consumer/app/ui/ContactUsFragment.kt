/*
 * Shows a contact screen that lists contacts read from the bundled JSON asset, opens the dialer
 * with a tapped item's number, and opens an email to the support address when the email label is
 * tapped. The factory stores the header flag before the view is built, and onCreateView reads it
 * when setting up the host activity's toolbar.
 */
package com.dranetor.consumer.app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.adapter4.ContactAdapter
import com.dranetor.consumer.model.SimpleObject
import com.dranetor.consumer.util.CacheUtils
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.widget.SpacingItemDecoration2
import com.vijayadiagnostic.app.R
import pub.devrel.easypermissions.EasyPermissions

class ContactUsFragment : BaseFragment(), EasyPermissions.PermissionCallbacks {
	/**
	 * Nullable and true by default; only newInstance sets it, and a fragment recreated through the
	 * no-argument constructor falls back to true.
	 */
	private var headerVisible: Boolean? = true

	private val contactAdapter =
		ContactAdapter(true)

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val rootView = inflater.inflate(R.layout.fragment_multiple_contact_us, container, false)

		// The cast throws ClassCastException if the fragment is hosted by an activity that is not
		// a BaseActivity.
		val activity = activity as BaseActivity
		activity.resetActionBar()
		activity.setSupportActionBar(rootView.findViewById(R.id.toolbar_contact_us))
		activity.setTitle(R.string.lbl_contact_us)
		setBackEnabled(headerVisible)

		// getDimension returns pixels as a float, and toInt truncates them, so 24.75px becomes 24.
		val largePadding = resources.getDimension(R.dimen.content_top_margin_vertical).toInt()
		val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView_call_us)
		recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
		recyclerView.adapter = contactAdapter
		recyclerView.isNestedScrollingEnabled = false
		recyclerView.addItemDecoration(
			SpacingItemDecoration2(
				largePadding,
				false
			)
		)
		// The anonymous TypeToken subclass keeps the full List<SimpleObject> type, which Gson
		// needs because the generic argument is erased at runtime.
		val contactList = CacheUtils.loadJsonFromAssets<List<SimpleObject>>(
			"contactdetails.json",
			null,
			object : TypeToken<List<SimpleObject>>() {}.type
		)
		contactAdapter.setItems(contactList)
		contactAdapter.setListener(object : ResultCallback<SimpleObject> {
			override fun onResult(result: SimpleObject) {
				// The item's text2 field is the value handed to the dialer, so each entry in
				// contactdetails.json must carry the phone number there.
				ConsumerUtils.openDialer(context, result.text2)
			}
		})

		rootView.findViewById<TextView>(R.id.textView_email_us).setOnClickListener {
			ConsumerUtils.sendEmail(context, getString(R.string.lbl_support_emailid))
		}
		return rootView
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
	}

	override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
	}

	companion object Factory {
		/**
		 * Passing null instead of true or false still compiles, because the flag is a nullable
		 * Boolean that goes straight to setBackEnabled.
		 */
		fun newInstance(showHeader: Boolean? = true): ContactUsFragment {
			val fragment = ContactUsFragment()
			fragment.headerVisible = showHeader
			return fragment
		}
	}
}
