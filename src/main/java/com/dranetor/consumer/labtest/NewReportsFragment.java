/*
 * Shows a user's reports for one profile and a set of content types, and opens the first file of a
 * tapped report in LocalPdfFragment. The factory stores the title and back-button flags, the
 * profile id and the content types. onCreateView applies the action bar settings, binds the views
 * and calls loadReports at once. ReportManager answers through onSuccess, onEmpty or onFailure on
 * this fragment, and onSuccess rewrites file URLs in processReports and refills the adapter's
 * backing list. onResume registers for downloads and logs a screen event, and onDestroy removes
 * the download and upload listeners.
 */
package com.dranetor.consumer.labtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.growthchart.GrowthChartFragment;
import com.dranetor.consumer.helpers.AppActions;
import com.dranetor.consumer.helpers.FileUrlUtils;
import com.dranetor.consumer.helpers.AppActions;
import com.dranetor.consumer.phr.model.PHRItem;
import com.dranetor.consumer.phr.model.TestsResponse;
import com.dranetor.consumer.reports.adapter.PhrItemsAdapter;
import com.dranetor.consumer.reports.adapter.UserReportAdapter;
import com.dranetor.consumer.reports.api.presenter.ReportManager;
import com.dranetor.consumer.reports.model.FileInfo;
import com.dranetor.consumer.reports.model.UploadInfo;
import com.dranetor.consumer.reports.model.UserReport;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.service.PrescriptionUploadService;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.widget.SpacingItemDecoration2;
import com.dranetor.consumer.widget.temptyview.EmptyViewController;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.download.core.DownloadTask;
import lib.download.core.FileUrlParser;

/**
 * Displays the list of user reports
 */
public final class NewReportsFragment extends BaseFileTransferFragment implements ReportManager.ReportsListener {
	/**
	 * Shared factory used to create instances with their flags, profile id and content types set.
	 */
	public static final Factory Companion = new Factory(null);
	public Map<Integer, View> viewCache = new LinkedHashMap<>();
	private TEmptyView retryEmptyView;
	private ProgressBar progressBar;
    /**
     * Passed to setBackEnabled in onCreateView; true unless the factory says otherwise.
     */
    private Boolean showBack = true;
    /**
     * Content types sent to fetchUserReports. The factory always sets them and uses 0, 1 and 5
     * when none are given.
     */
    private Integer[] profileTypes;
	/**
	 * When true, onCreateView sets the action bar title to the report label.
	 */
	private Boolean showTitle = false;
	/**
	 * Profile id chosen by the factory; getProfileId throws while it is null.
	 */
	private String profileId;
    /**
     * Ids actually sent in the fetch. It starts empty and only the factory adds to it, through
     * getProfileIds.
     */
    private List<String> profileIdList = new ArrayList<>();
    /**
     * Backing list handed to the adapter; processReports clears and refills this same object.
     */
    private ArrayList<UserReport> reports = new ArrayList<>();

    private final UserReportAdapter adapter = new UserReportAdapter();

	/**
	 * NewReportFragment Factory
	 */
	public static final class Factory {
		private Factory() {}

		public Factory(DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * Factory method. Creates NewReportFragment
		 *
		 * @param showTitle Show title in the [ActionBar]
		 * @param showBack Show back button in the [ActionBar]
		 * @param profileId Profile Id of the user whose reports are to be fetched. If not specified,
		 *                 current user's profileId is used.
		 * @param contentTypes Value of the "contentType". This will query the health record using this
		 * value.
		 * @return [NewReportsFragment]
		 */
		public final NewReportsFragment newInstance(Boolean showTitle, Boolean showBack, String profileId,
													Integer[] contentTypes) {
			NewReportsFragment fragment = new NewReportsFragment();
			fragment.setShowTitle(showTitle);
			fragment.setShowToolbar(showBack);
			// A null profileId falls back to the id stored in preferences.
			if (profileId == null) {
				String userProfileId = AppPreferences.getInstance().getProfileID();
				Intrinsics.checkNotNullExpressionValue(userProfileId, "getInstance().profileID");
				fragment.setProfileId(userProfileId);
			} else {
				fragment.setProfileId(profileId);
			}

			// Null contentTypes becomes 0, 1 and 5.
			if (contentTypes == null) {
				contentTypes = new Integer[]{0, 1, 5};
			}

			fragment.setContentTypes(contentTypes);
			// This compares the argument, not the stored id. A null argument therefore adds the
			// user's own id to the list, a different id adds that id, and passing the user's id
			// explicitly leaves the list empty.
			if (!Intrinsics.areEqual(profileId, AppPreferences.getInstance().getProfileID())) {
				fragment.getProfileIds().add(fragment.getProfileId());
			}

			return fragment;
		}

		/**
		 * Each set mask bit restores one default before newInstance: bit 1 sets showTitle false,
		 * bit 2 sets showBack true, bit 4 sets profileId null and bit 8 sets contentTypes null.
		 * Mask 12 keeps both flags and uses the stored profile id with types 0, 1 and 5.
		 */
		public static com.dranetor.consumer.labtest.NewReportsFragment createDefault(com.dranetor.consumer.labtest.NewReportsFragment.Factory factory, Boolean showTitle, Boolean showBack, String profileId, Integer[] contentTypes, int mask, Object marker) {
			if ((mask & 1) != 0) {
				showTitle = false;
			}

			if ((mask & 2) != 0) {
				showBack = true;
			}

			if ((mask & 4) != 0) {
				profileId = null;
			}

			if ((mask & 8) != 0) {
				contentTypes = null;
			}

			return factory.newInstance(showTitle, showBack, profileId, contentTypes);
		}
	}

    private void setContentTypes(Integer[] contentTypes) {
        profileTypes = contentTypes;
    }

	private void setProfileId(String id) {
		profileId = id;
	}

	/**
	 * Returns the stored id; when it is null, throwUninitializedPropertyAccessException throws
	 * before the return is reached.
	 */
	private String getProfileId() {
		String id = this.profileId;
		if (this.profileId == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mProfileId");
		}

		return id;
	}

    private void setShowTitle(Boolean show) {
        showTitle = show;
    }

    private void setShowToolbar(Boolean show) {
        showBack = show;
    }

	/**
	 * Returns the live list, so the factory's add changes which ids this fragment fetches.
	 */
	private List<String> getProfileIds() {
		return this.profileIdList;
	}

	/**
	 * Shows the progress bar, hides the retry view and starts a fetch that answers on this
	 * fragment. The id list is never null here, but it can be empty.
	 */
	private void loadReports() {
		ProgressBar progressBar = this.progressBar;
		if (progressBar == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mProgressBar");
			throw null;
		} else {
			AppActions.setVisibility((View)progressBar, View.VISIBLE);
			TEmptyView retryEmptyView = this.retryEmptyView;
			if (retryEmptyView == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mTEmptyViewRetry");
				throw null;
			} else {
				AppActions.setVisibility((View)retryEmptyView, View.GONE);
				ReportManager manager = new ReportManager();
				List<String> profileIds = this.profileIdList;
                manager.fetchUserReports(profileIds, profileTypes, (ReportManager.ReportsListener)this);
			}
		}
	}

	private void initViews(View container) {
		View findViewById = container.findViewById(R.id.progress_bar);
		Intrinsics.checkNotNullExpressionValue(findViewById, "view.progress_bar");
		this.progressBar = (ProgressBar)findViewById;
		findViewById = container.findViewById(R.id.temptyview_retry);
		Intrinsics.checkNotNullExpressionValue(findViewById, "view.temptyview_retry");
		this.retryEmptyView = (TEmptyView)findViewById;
		// The dimension is truncated to whole pixels for the spacing decoration, so 16.6 becomes
		// 16.
		int spacing = (int)this.getResources().getDimension(R.dimen.content_top_margin_vertical);
		findViewById = container.findViewById(R.id.recyclerview_reports);
        RecyclerView recyclerview_reports = (RecyclerView)findViewById;
        recyclerview_reports.setLayoutManager(new LinearLayoutManager(recyclerview_reports.getContext()));
        recyclerview_reports.addItemDecoration(new SpacingItemDecoration2(spacing, false));
        recyclerview_reports.setAdapter((RecyclerView.Adapter)this.adapter);
		this.setupListeners();
	}

	/**
	 * Target of the retry action set in onFailure; it reruns loadReports.
	 */
	private static final void onRetryClicked(com.dranetor.consumer.labtest.NewReportsFragment fragment, View view) {
		Intrinsics.checkNotNullParameter(fragment, "");
		fragment.loadReports();
	}

	/**
	 * Rewrites each file URL in place through FileUrlUtils.buildFileUrl, except for files with
	 * contentType 6, and skips reports with a null file list. Only after the walk are the
	 * rewritten reports copied into the backing list and given to the adapter.
	 */
	private void processReports(List<? extends UserReport> userReports) {
		Iterator<? extends UserReport> reportIterator = userReports.iterator();

		while(true) {
			List<FileInfo> files;
			do {
				if (!reportIterator.hasNext()) {
                    // Each load answers with the whole list, which replaces the one shown.
                    reports.clear();
                    reports.addAll(userReports);
                    adapter.setItems(reports);
					return;
				}

				UserReport userReport = reportIterator.next();
				files = userReport.fileUrlList;
			} while(files == null);

			Iterator<FileInfo> fileIterator = files.iterator();

			while(fileIterator.hasNext()) {
				FileInfo fileInfo = fileIterator.next();
				// Files with contentType 6 keep their stored URL.
				if (fileInfo.contentType != 6) {
					fileInfo.fileUrl = FileUrlUtils.buildFileUrl(fileInfo.fileUrl);
				}
			}
		}
	}

	private void setupListeners() {
		this.adapter.setListener(new PhrItemsAdapter.PhrItemListener() {
			@Override
			public void onTestSelected(PHRItem testItem) {
				Intrinsics.checkNotNullParameter(testItem,"");
                TestsResponse.MinMax minMax = new TestsResponse().new MinMax();
                minMax.maximumValue = testItem.maxRangeValue;
                minMax.minimumValue = testItem.minRangeValue;
				replaceScreen(R.id.rlayout_container, GrowthChartFragment.FACTORY.newInstance(testItem.profileId, testItem,
                        minMax));
			}

		});
		this.adapter.setSelectListener(new ResultCallback<UserReport>() {
			@Override
			public void onResult(UserReport report) {
				Intrinsics.checkNotNullParameter(report, "");
				List<FileInfo> files = report.fileUrlList;
				FileInfo fileInfo;
				String fileUrl;
				if (files != null && (fileInfo = CollectionsKt.firstOrNull(files)) != null) {
					fileUrl = fileInfo.fileUrl;
				} else {
					fileUrl = null;
				}
                // createDefault with mask 2 drops the callback, so only the URL reaches the new
                // fragment.
                replaceScreen(R.id.rlayout_container,
                        LocalPdfFragment.Factory.createDefault(LocalPdfFragment.Companion,
                                fileUrl, null, 2, null));
			}
		});
	}

	@Override
	public void onEmpty() {
		ProgressBar progressBar = this.progressBar;
		if (progressBar == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mProgressBar");
			throw null;
		} else {
			AppActions.setVisibility((View)progressBar, View.GONE);
			String title = null;
			String body = "";
            Context context = getContext();
			if (context != null) {
				title = context.getString(R.string.msg_my_consultations_title);
			}
			// The title falls back to a single space, so the bold range below always spans at
			// least one character. The body falls back to an empty string.
			if (title == null) {
				title = " ";
			}

			context = this.getContext();
			if (context != null) {
				String bodyText = context.getString(R.string.msg_my_consultations_body);
				if (bodyText != null) {
					body = bodyText;
				}
			}

            SpannableString span = new SpannableString(title + "\n\n" + body);
            // A 10-character title bolds indices 0 to 9, and the two newlines and the body stay
            // plain.
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), 0);
			context = this.getContext();
            Drawable drawable = context == null ? null : AppActions.getDrawable(context,
                    R.drawable.ic_health_record_locker_45);
            EmptyViewController emptyView = this.retryEmptyView;
			if (emptyView == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mTEmptyViewRetry");
				throw null;
			} else {
				emptyView.showEmpty(drawable, span);
				emptyView = this.retryEmptyView;
				if (emptyView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mTEmptyViewRetry");
					throw null;
				} else {
					emptyView.setShowIcon(true);
				}
			}
		}
	}

	@Override
	public void onFailure(ResponseException error) {
		Intrinsics.checkNotNullParameter(error, "");
		ProgressBar progressBar = this.progressBar;
		if (progressBar == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mProgressBar");
			throw null;
		} else {
			AppActions.setVisibility((View)progressBar, View.GONE);
			EmptyViewController emptyView = this.retryEmptyView;
			if (emptyView == null) {
				Intrinsics.throwUninitializedPropertyAccessException("mTEmptyViewRetry");
				throw null;
			} else {
				com.dranetor.consumer.labtest.NewReportsFragment function = this;
				emptyView.showError(error.getMessage(), (v) -> {
					onRetryClicked(function, v);
				});
			}
		}
	}

	@Override
	public void clearViewCache() {
		this.viewCache.clear();
	}

	@Override
	@SuppressLint("NotifyDataSetChanged")
	protected void notifyAdapter(final DownloadTask downloadTask) {
	}

	@Override
	@SuppressLint("NotifyDataSetChanged")
	protected void onDownloadFailed(final String errMessage) {
		Intrinsics.checkNotNullParameter(errMessage, "");
	}

	@Override
	protected void onUploadChanged(final UploadInfo uploadInfo) {
		Intrinsics.checkNotNullParameter(uploadInfo, "");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(inflater, "");
        if (Intrinsics.areEqual(showTitle, true)) {
			this.setActionBarTitleRes(R.string.lbl_report);
		}

		this.setBackEnabled(showBack);
		View view = inflater.inflate(R.layout.fragment_new_reports_list, container, false);
		Intrinsics.checkNotNullExpressionValue(view, "view");
		this.initViews(view);
		this.loadReports();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the download listener added in onResume and the upload listener added in
		// onSuccess.
		FileUrlParser.removeListener(this.getDownloadListener());
		PrescriptionUploadService.getInstance().removeListener(this.getUploadListener());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.clearViewCache();
	}

	@Override
	public void onResume() {
		// Registers the download listener and logs a view event. It does not reload, because
		// loading happens in onCreateView.
		super.onResume();
        FileUrlParser.addListener(this.getDownloadListener());
        logEvent("View Test History");
	}

	@Override
	public void onSuccess(List<? extends UserReport> responseList) {
		Intrinsics.checkNotNullParameter(responseList, "");
		ProgressBar progressBar = this.progressBar;
		if (progressBar == null) {
			Intrinsics.throwUninitializedPropertyAccessException("mProgressBar");
			throw null;
		} else {
			AppActions.setVisibility((View)progressBar, View.GONE);
			this.processReports(responseList);
			PrescriptionUploadService.getInstance().addListener(this.getUploadListener());
		}
	}
}
