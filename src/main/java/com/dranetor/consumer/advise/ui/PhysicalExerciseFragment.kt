/*
 * Shows one category's exercises in a list and lets the user play or download each exercise's
 * video. The category comes in through create, which also stores it as JSON in the arguments, and
 * onCreateView reads it back from there when the field is empty. Play and download taps both check
 * external storage permission first and otherwise ask for it. Play goes to playExercise and
 * download goes to downloadExercise, and each branches on whether FileUrlParser.parse returns a
 * tuple for the exercise's URL. A listener added to FileUrlParser refreshes the list on download
 * events.
 */
package com.dranetor.consumer.advise.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.PermissionConstants
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.VideoPlayerActivity
import com.dranetor.consumer.adapter5.ExerciseAdapter
import com.dranetor.consumer.advise.model.PhysicalAdviceDetailsResponse
import com.dranetor.consumer.advise.text.ExerciseText
import com.google.gson.Gson
import com.vijayadiagnostic.app.R
import lib.download.core.DownloadTask
import lib.download.core.FileUrlParser
import lib.download.core.listener.DownloadStatus

class PhysicalExerciseFragment : BaseFragment() {
	/**
	 * Set through create, which also keeps it in the arguments for a fragment rebuilt by the
	 * system.
	 */
	private var category: PhysicalAdviceDetailsResponse.Category? = null
	/**
	 * Created with the fragment and reused each time the view is rebuilt; both the click paths and
	 * the download listener call notifyDataSetChanged on this same instance.
	 */
	private var adapter = ExerciseAdapter()

	companion object Factory {
		fun create(category: PhysicalAdviceDetailsResponse.Category): PhysicalExerciseFragment {
			val fragment = PhysicalExerciseFragment()
			fragment.setCategory(category)
			// The "category" key must match the one read in onCreateView, and the round trip only
			// keeps what Gson can serialize from Category.
			fragment.arguments = Bundle().apply { putString("category", Gson().toJson(category)) }

			return fragment
		}
	}

	private fun setCategory(category: PhysicalAdviceDetailsResponse.Category?) {
		this.category = category
	}

	override fun onPermissionsResult(requestCode: Int, perms: List<String>) {
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// The field is null only when the fragment was built without create, such as after the
		// system restores it. If the arguments or the key are absent, Gson returns null for a null
		// string, so the title and the exercise list both receive null.
		if (category == null) category = Gson().fromJson(arguments?.getString("category"), PhysicalAdviceDetailsResponse.Category::class.java)
		// Inflate the layout for this fragment
		val root = inflater.inflate(R.layout.fragment_physical_exercise_instructions, container, false)
		(activity as BaseActivity).setupToolbarWithTitle(category?.name)

		val recyclerView = root.findViewById<RecyclerView>(com.dranetor.consumer.R.id.recycler_view_instructions)
		recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
		recyclerView.adapter = adapter

		adapter.setExercises(category?.exercises)

		adapter.setOnPlayClickListener(object : ResultCallback<PhysicalAdviceDetailsResponse.Exercise> {
			override fun onResult(exercise: PhysicalAdviceDetailsResponse.Exercise) {
				// When permission is missing, only the request is made and onPermissionsResult
				// does nothing, so the user must tap again after granting.
				if ((activity as BaseActivity).hasPermissions(PermissionConstants.PERMISSION_EXTERNAL_STORAGE))
					requestPlay(exercise)
				else
					(activity as BaseActivity).requestPermissions(
						PermissionConstants.PERMISSION_EXTERNAL_STORAGE,
						getString(R.string.rationale_external_storage_permissions),
						30821
					)
			}
		})

		adapter.setOnDownloadClickListener(object : ResultCallback<PhysicalAdviceDetailsResponse.Exercise> {
			override fun onResult(exercise: PhysicalAdviceDetailsResponse.Exercise) {
				if ((activity as BaseActivity).hasPermissions(PermissionConstants.PERMISSION_EXTERNAL_STORAGE))
					requestDownload(exercise)
				else
					(activity as BaseActivity).requestPermissions(
						PermissionConstants.PERMISSION_EXTERNAL_STORAGE,
						getString(R.string.rationale_external_storage_permissions),
						30821
					)
			}
		})

		return root
	}

	private fun requestDownload(exercise: PhysicalAdviceDetailsResponse.Exercise) {
		downloadExercise(exercise)
	}

	private fun requestPlay(exercise: PhysicalAdviceDetailsResponse.Exercise) {
		playExercise(exercise)
	}

	/**
	 * A URL that parse already resolves is streamed from the tuple's uri instead of being
	 * downloaded again. Otherwise the download starts and the list is refreshed at once so the row
	 * can show its new state.
	 */
	private fun downloadExercise(exercise: PhysicalAdviceDetailsResponse.Exercise) {
		val exerciseImageUrl = ExerciseText.buildImageUrl(exercise)

		val fileTuple = FileUrlParser.parse(exerciseImageUrl)
		fileTuple?.let {
			// Already known to the downloader: play it
			val nextIntent = Intent(activity, VideoPlayerActivity::class.java)
			nextIntent.putExtra("INTENT_KEY_VIDEO_URI", fileTuple.uri)
			startActivity(nextIntent)
			trackEvent("Streaming Exercise")
		} ?: run {
			// Start the download
			FileUrlParser.startDownload(exerciseImageUrl)
			adapter.notifyDataSetChanged()
			trackEvent("Download Exercise")
		}
	}

	/**
	 * With a tuple, the player gets the tuple's uri; without one, it gets the built URL unchanged.
	 * Both cases open VideoPlayerActivity under the same extra key.
	 */
	private fun playExercise(exercise: PhysicalAdviceDetailsResponse.Exercise) {
		val exerciseImageUrl = ExerciseText.buildImageUrl(exercise)

		FileUrlParser.parse(exerciseImageUrl)?.let {
			// Already known to the downloader: play it
			val nextIntent = Intent(activity, VideoPlayerActivity::class.java)
			nextIntent.putExtra("INTENT_KEY_VIDEO_URI", it.uri)
			startActivity(nextIntent)
			trackEvent("Streaming Exercise")
		} ?: run {
			//Start the player
			val intent = Intent(activity, VideoPlayerActivity::class.java)
			intent.putExtra("INTENT_KEY_VIDEO_URI", exerciseImageUrl)
			startActivity(intent)
			trackEvent("Downloaded Exercise")
		}
	}

	override fun onResume() {
		super.onResume()
		// The listener is added on every resume and removed only in onDestroy.
		FileUrlParser.addListener(downloadListener)
		trackEvent("Exercise Page")
	}

	override fun onDestroy() {
		super.onDestroy()
		FileUrlParser.removeListener(downloadListener)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	// Refreshes the list on every download status change
	private val downloadListener = object : DownloadStatus {
		override fun onDownloadProgress(fileInfo: DownloadTask, progress: Float, speedInKbPerSecond: Long) {
			// Events can arrive while the fragment is detached, so the list is refreshed only
			// while it is added; each callback redraws every row rather than the affected one.
			if (isAdded)
				adapter.notifyDataSetChanged()
		}

		override fun onDownloadStarted(fileInfo: DownloadTask) {
			if (isAdded)
				adapter.notifyDataSetChanged()
		}

		override fun onDownloadCompleted(fileInfo: DownloadTask) {
			if (isAdded)
				adapter.notifyDataSetChanged()
		}

		override fun onDownloadRemoved(fileInfo: DownloadTask) {
			if (isAdded)
				adapter.notifyDataSetChanged()
		}

		override fun onDownloadFailed(url: String, fileInfo: DownloadTask, e: DownloadStatus.DownloadError) {
			if (isAdded)
				adapter.notifyDataSetChanged()
		}

		override fun onStorageUnavailable(fileInfo: DownloadTask) {
			if (isAdded)
				adapter.notifyDataSetChanged()
		}

		override fun onDownloadPaused(fileInfo: DownloadTask) {
			if (isAdded)
				adapter.notifyDataSetChanged()
		}
	}
}
