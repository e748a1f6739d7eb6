/*
 * Shows a list of user reports fetched for a stored set of profile ids and opens a report's file
 * when it is tapped. loadReports asks ReportManager for reports of those ids and report types, and
 * this fragment, as the ReportsListener, receives onSuccess, onEmpty or onFailure. onSuccess
 * rewrites file URLs in processReports, keeps the list and hands it to the adapter. The views must
 * be bound in onCreateView before any of these run, because each reads the progress bar or empty
 * view and throws when it is unset. onResume registers the download listener and reloads when
 * logged in, onDownloadStatus writes finished download paths into the kept list, and onDestroy
 * removes the download and upload listeners.
 */
package com.dranetor.consumer.labtest;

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

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.error.ResponseException;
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
import com.dranetor.consumer.service.PrescriptionUploadService;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.app.ui.WebViewFragment;
import com.dranetor.consumer.widget.temptyview.EmptyViewController;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.download.core.DownloadTask;
import lib.download.core.FileUrlParser;

/**
 * Displays the list of user reports.
 */
public final class DownloadReportsFragment extends FileViewerBaseFragment implements ReportManager.ReportsListener {
	/**
	 * Shared factory; callers build fragments through Companion.newInstance so that profileIds is
	 * set before loadReports reads it.
	 */
	public static final Factory Companion = new Factory(null);
    /**
     * Integer-keyed view map that clearViewCache empties when the view is destroyed; no code in
     * this class adds to it.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * One adapter for the fragment's whole lifetime: processReports replaces its items, and the
     * callbacks attached in setupListeners stay on it across reloads.
     */
    private final UserReportAdapter adapter = new UserReportAdapter();

    private TEmptyView retryEmptyView;
	private ProgressBar progressBar;
	/**
	 * Report types passed to fetchUserReports; onCreateView sets them, so they exist before the
	 * first load from onResume.
	 */
	private Integer[] reportTypes;
	/**
	 * Profile ids to fetch. They are set only through the factory, and loadReports throws
	 * UninitializedPropertyAccessException while this is null.
	 */
	private List<String> profileIds;
	/**
	 * Last list received in onSuccess. It is kept so onDownloadStatus can find the FileInfo whose
	 * URL matches a finished download, and it is null until the first success.
	 */
	private List<? extends UserReport> userReports;

    /**
     * Stores the list exactly as given. The factory has already removed null entries, or it passes
     * null and then sets a default right after.
     */
    public static final void setProfileIds(com.dranetor.consumer.labtest.DownloadReportsFragment receiver, List<String> profileIds) {
        receiver.profileIds = profileIds;
    }

    /** {@link DownloadReportsFragment} Factory */
    public static final class Factory {
        private Factory() {
        }

        /**
         * The marker argument is ignored; it only lets the Companion field reach the private
         * constructor.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
		 * 各プロフィールのリストを設定します。
		 * 指定しない場合、ユーザーのプロフィールが選択されます
         *
		 * @param profileIds 各プロフィールのリスト
		 *
		 * @return [DownloadReportsFragment]
		 */
		public final com.dranetor.consumer.labtest.DownloadReportsFragment newInstance(List<String> profileIds) {
			com.dranetor.consumer.labtest.DownloadReportsFragment fragment = new com.dranetor.consumer.labtest.DownloadReportsFragment();
            // Null entries are dropped from a given list, so ["a", null, "b"] becomes ["a", "b"].
            // A null list stays null here and is replaced just below.
            DownloadReportsFragment.setProfileIds(fragment, profileIds != null ? CollectionsKt.filterNotNull(profileIds) : null);
            if (profileIds == null) {
				// With no list, the logged-in user's stored profile id is used on its own as a
				// one-element list.
				fragment.profileIds = CollectionsKt.listOf(AppPreferences.getInstance().getProfileID());
			}

			return fragment;
		}
	}

	/**
	 * Shows the progress bar and hides the retry view, then starts a fetch whose answer comes back
	 * to onSuccess, onEmpty or onFailure on this fragment. Each call creates a new ReportManager,
	 * so retry and resume each start their own fetch.
	 */
	private final void loadReports() {
		ProgressBar progressBar = this.progressBar;
		if (progressBar == null) {
			// Kotlin's throwUninitializedPropertyAccessException always throws, so the throw null
			// after it is never reached; the same pattern guards every view field below.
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
				List<String> profileIds = this.profileIds;
				if (profileIds == null) {
					Intrinsics.throwUninitializedPropertyAccessException("mProfileList");
					throw null;
				} else {
					manager.fetchUserReports(profileIds, reportTypes, (ReportManager.ReportsListener)this);
				}
			}
		}
	}

	/**
	 * Must run before loadReports or any listener callback, because those read progressBar and
	 * retryEmptyView. The recycler view gets a vertical list layout and the shared adapter, and
	 * then the adapter's callbacks are attached.
	 */
	private final void bindViews(View view) {
		View findViewById = view.findViewById(R.id.progress_bar);
		// Fails at once if the inflated layout has no view with this id, instead of failing later
		// on first use.
		Intrinsics.checkNotNullExpressionValue(findViewById, "view.progress_bar");
		this.progressBar = (ProgressBar)findViewById;
		findViewById = view.findViewById(R.id.temptyview_retry);
		Intrinsics.checkNotNullExpressionValue(findViewById, "view.temptyview_retry");
		this.retryEmptyView = (TEmptyView)findViewById;
		this.getResources().getDimension(R.dimen.content_top_margin_vertical);
		findViewById = view.findViewById(R.id.recyclerview_reports);
        RecyclerView recyclerview_reports = (RecyclerView)findViewById;
        recyclerview_reports.setLayoutManager(new LinearLayoutManager(recyclerview_reports.getContext()));
        recyclerview_reports.setAdapter((RecyclerView.Adapter)this.adapter);
		this.setupListeners();
	}

	/**
	 * Target of the retry action set in onFailure. It reruns loadReports, which hides the error
	 * view again and shows the progress bar.
	 */
	private static final void onRetryClick(com.dranetor.consumer.labtest.DownloadReportsFragment fragment, View view) {
		Intrinsics.checkNotNullParameter(fragment, "");
		fragment.loadReports();
	}

	/**
	 * Walks every report and rewrites each file's URL in place through FileUrlUtils.buildFileUrl,
	 * except files whose contentType is 6, which keep their URL. Only after the walk ends is the
	 * list stored and given to the adapter, so the adapter only ever receives rewritten URLs.
	 * Because the FileInfo objects are changed in place, onDownloadStatus later matches download
	 * URLs against these rewritten values.
	 */
	private final void processReports(List<? extends UserReport> userReports) {
		Iterator<? extends UserReport> reportIterator = userReports.iterator();

		while(true) {
			List<FileInfo> files;
			// Skips reports with a null file list. When the reports run out, this same check
			// stores the list and ends the method.
			do {
				if (!reportIterator.hasNext()) {
                    this.userReports = userReports;
                    adapter.setItems(userReports);
					return;
				}

				UserReport userReport = reportIterator.next();
				files = userReport.fileUrlList;
			} while(files == null);

			Iterator<FileInfo> fileIterator = files.iterator();

			while(fileIterator.hasNext()) {
				FileInfo fileInfo = fileIterator.next();
				// Files with contentType 6 are left unchanged; the select listener opens those in
				// a WebViewFragment using this stored URL.
				if (fileInfo.contentType != 6) {
					fileInfo.fileUrl = FileUrlUtils.buildFileUrl(fileInfo.fileUrl);
				}
			}
		}
	}

	private final void setupListeners() {
		// A tapped test item opens its chart, and a tapped report opens its files through the
		// second callback.
		this.adapter.setListener(new PhrItemsAdapter.PhrItemListener() {
			@Override
			public void onTestSelected(PHRItem testItem) {
				Intrinsics.checkNotNullParameter(testItem, "");
                // MinMax is an inner class, so an enclosing TestsResponse instance is needed to
                // create it; the chart then receives the item's range limits.
                TestsResponse.MinMax minMax = new TestsResponse().new MinMax();
                minMax.maximumValue = testItem.maxRangeValue;
                minMax.minimumValue = testItem.minRangeValue;
				replaceScreen(R.id.rlayout_container, GrowthChartFragment.FACTORY.newInstance(testItem.profileId, testItem, minMax));
			}
		});
		this.adapter.setSelectListener(new ResultCallback<UserReport>() {
			@Override
			public void onResult(UserReport obj) {
				Intrinsics.checkNotNullParameter(obj, "");
                List<FileInfo> fileUrlList = obj.fileUrlList;
                List<FileInfo> files = obj.fileUrlList;
				// More than one file opens a list of the report's files: three files go to
				// MultipleReportFilesFragment, while one file, no files or a null list fall to the
				// else branch.
				if ((fileUrlList != null ? fileUrlList.size() : 0) > 1) {
					addScreen(R.id.rlayout_container, MultipleReportFilesFragment.Companion.newInstance(obj));
				} else {
					// A null or empty file list leaves fileInfo null, and the tap does nothing.
					FileInfo fileInfo = files != null ? CollectionsKt.firstOrNull(files) : null;
					if (fileInfo != null) {
						// contentType 6 shows the URL in a web view titled with the report label,
						// and any other type goes to the inherited openFile.
						if (fileInfo.contentType == 6) {
							String title = getString(R.string.lbl_report);
							String fileUrl = fileInfo.fileUrl;
							replaceScreen(R.id.rlayout_container, WebViewFragment.newInstance(title, fileUrl));
						} else {
							openFile(fileInfo);
						}
					}
				}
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
			this.adapter.clearItems();
			String title = null;
			String body = " ";
            Context context = getContext();
			if (context != null) {
				title = context.getString(R.string.msg_my_consultations_title);
			}
			// The title and body each fall back to a single space when no Context is attached, so
			// the text and the bold range below always have valid bounds.
			if (title == null) {
				title = " ";
			}

            context = getContext();
			if (context != null) {
                String bodyText = context.getString(R.string.msg_my_consultations_body);
				if (bodyText != null) {
					body = bodyText;
				}
			}

            SpannableString span = new SpannableString(title + "\n\n" + body);
            // Bold covers only the title, from 0 up to title.length(). A 10-character title bolds
            // indices 0 to 9 and leaves the two newlines and the body plain.
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), 0);
			context = getContext();
            // When the fragment is detached the icon is null, and showEmpty receives it as is.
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
		if (this.isAdded()) {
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
                    DownloadReportsFragment function = this;
					// The lambda captures this fragment and sends the tap to onRetryClick.
					emptyView.showError(error.getMessage(), (v) -> {
						onRetryClick(function, v);
					});
				}
			}
		}
	}

	@Override
	public void clearViewCache() {
		this.viewCache.clear();
	}

	@Override
	public void onLoginSuccess() {
		if (AppPreferences.getInstance().isLoggedIn()) {
			this.loadReports();
		}
	}

	@Override
	protected void onDownloadStatus(final DownloadTask downloadTask) {
		// status 5: the download has finished; the report file with that URL gets the path, so the
		// next tap opens it
		if (downloadTask != null && downloadTask.getStatus() == 5 && this.userReports != null) {
			// Every report and file is scanned, so files sharing the URL all receive the same
			// path, and reports with a null file list are skipped.
			for (UserReport userReport : this.userReports) {
				if (userReport.fileUrlList != null) {
					for (FileInfo fileInfo : userReport.fileUrlList) {
						if (Intrinsics.areEqual(fileInfo.fileUrl, downloadTask.getUrl())) {
							fileInfo.filePath = downloadTask.getFilePath();
						}
					}
				}
			}
		}
		// The adapter is refreshed on every status callback, including null tasks and downloads
		// that have not finished.
		this.adapter.notifyDataSetChanged();
	}

	@Override
	protected void showErrorMessage(final String errMessage) {
		// Required by the base class; here it only asserts that the message is non-null.
		Intrinsics.checkNotNullParameter(errMessage, "");
	}

	@Override
	protected void onUploadCompleted(final UploadInfo uploadInfo) {
		// Required by the base class; here it only asserts that the upload info is non-null.
		Intrinsics.checkNotNullParameter(uploadInfo, "");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(inflater, "");
		View view = inflater.inflate(R.layout.fragment_download_reports_list, container, false);
		this.reportTypes = new Integer[]{0, 1, 5};
		Intrinsics.checkNotNullExpressionValue(view, "");
		this.bindViews(view);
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
		super.onResume();
		// Registers for download updates before reloading, so downloads that finish while this
		// screen is shown reach onDownloadStatus.
		FileUrlParser.addListener(this.getDownloadListener());
		this.onLoginSuccess();
	}

	@Override
	public void onSuccess(List<? extends UserReport> responseList) {
		Intrinsics.checkNotNullParameter(responseList, "");
		// Ignored when the fragment is no longer added. Otherwise the URLs are rewritten and the
		// list is shown, and only then is the upload listener registered.
		if (this.isAdded()) {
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
}
