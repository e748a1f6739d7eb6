/*
 * Shows family profiles with their health scores in a list and lets the user pick one or, in
 * multi-select mode, several. The nested factory sets the title text, multi-select mode,
 * preselected profile id, checkable flag and footer flag before the view exists; onCreateView and
 * applyHealthScores read them. onCreateView starts a DashboardManager fetch, and saving a profile
 * from the add action starts another. Each result goes to applyHealthScores, which keeps earlier
 * selections, marks the profile whose id matches the selected id, reports it to the selection
 * listener and scrolls to it. Empty results and errors go to the retry view.
 */
package com.dranetor.consumer.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.adapter4.ProfileSelectionAdapter;
import com.dranetor.consumer.address.ui.EditRelationFragment;
import com.dranetor.consumer.dashboard.model.DashBoardRequest;
import com.dranetor.consumer.dashboard.model.DashBoardResponse;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.dashboard.request.manager.DashboardManager;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.widget.SpacingItemDecoration;
import com.dranetor.consumer.widget.temptyview.MinorTEmptyView;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FamilyFragment extends BaseFragment {
	/**
	 * Health score response for selected profile
	 */
	private ProfileHealthScoreResponse mSelectedProfile = null;
	/**
	 * Despite its name this holds the title text itself, which onCreateView passes straight to
	 * setText.
	 */
	protected String mStringResourceId;
	/**
	 * Profile to highlight after each fetch; the factory falls back to the logged-in user's id,
	 * and a newly saved profile replaces it.
	 */
	private String mSelectedProfileId;
	/**
	 * Puts the adapter in multi-select mode and makes applyHealthScores carry selections over a
	 * refetch; only the factory sets it.
	 */
	private boolean selectable;
	private boolean mCheckable = true;
	private ProgressBar mProgressBar;
	private MinorTEmptyView mTEmptyViewRetry;
	/**
	 * Called both on a user tap and when applyHealthScores finds the profile matching
	 * mSelectedProfileId.
	 */
	private ResultCallback<ProfileHealthScoreResponse> mSelectionListener;
	private RecyclerView mRecyclerViewFamily;
	private boolean mFooterVisible = true;
	/**
	 * Created with the fragment rather than the view, so the same adapter instance is attached to
	 * every RecyclerView this fragment inflates.
	 */
	private final ProfileSelectionAdapter mAdapter = new ProfileSelectionAdapter(false, 1, null);
	/**
	 * Emptied by clearViewCache, which onDestroyView calls.
	 */
	public Map<Integer, View> viewCache = new LinkedHashMap<>();

	public final void setSelectionListener(ResultCallback<ProfileHealthScoreResponse> listener) {
		mSelectionListener = listener;
	}

	/**
	 * Opens the relation editor with no existing profile; on save the new profile's id becomes the
	 * selected id and the list is fetched again, so the new row is marked and scrolled to.
	 */
	private void showCreateProfileDialog() {
		EditRelationFragment fragment = EditRelationFragment.Companion.create(null);
		fragment.setSaveCallback(new ResultCallback<Profile>() {
			@Override
			public void onResult(@NonNull Profile obj) {
				setSelectedProfileId(obj.profileId);
				fetchHealthScores();
			}
		});
		fragment.show(getChildFragmentManager(), "create Profile");
	}

	private void fetchHealthScores() {
		// A signed-out user gets no request, and the progress and retry views keep their current
		// state.
		if (!AppPreferences.getInstance().isLoggedIn()) {
			return;
		}
		UIExtensionsKt.setViewVisibility(mProgressBar, View.VISIBLE);
		UIExtensionsKt.setViewVisibility(mTEmptyViewRetry, View.GONE);
		DashboardManager dashboardManager = new DashboardManager();
		DashBoardRequest request = new DashBoardRequest();
		dashboardManager.fetchDashBoardResponse(request,
			new DashboardManager.DashBoardResponseListener() {
				@Override
				public void onSuccess(@NonNull DashBoardResponse response) {
					// check for attached context
					if (!FamilyFragment.this.isAdded()) {
						return;
					}
					UIExtensionsKt.setViewVisibility(mProgressBar, View.GONE);
					// A null or empty list shows the empty state and leaves the adapter untouched,
					// so rows from an earlier fetch stay in it.
					if (response.healthScoreList != null
						&& !response.healthScoreList.isEmpty()) {
						applyHealthScores(response.healthScoreList);
					} else {
						mTEmptyViewRetry.showEmpty();
					}
				}

				@Override
				public void onError(@NonNull ResponseException error) {
					// check for attached context
					if (!FamilyFragment.this.isAdded()) {
						return;
					}
					UIExtensionsKt.setViewVisibility(mProgressBar, View.GONE);
					// The retry click runs the whole fetch again, which hides this view and shows
					// the progress bar.
					mTEmptyViewRetry.showRetry(error.getMessage(), clickedView -> fetchHealthScores());
				}
			});
	}

	/**
	 * Receives each non-empty fetch result and marks selections on its items before and after
	 * handing the list to the adapter.
	 */
	protected void applyHealthScores(@NonNull List<? extends ProfileHealthScoreResponse> healthScoreResponseList) {
		List<? extends ProfileHealthScoreResponse> healthScoreList = healthScoreResponseList;
		// In multi-select mode every item still selected in the adapter sets isSelected on the new
		// entry with the same profileId, before addData, so a refetch keeps the user's choices;
		// the break means only the first entry with a duplicate id is marked.
		if (selectable) {
			Iterable<? extends ProfileHealthScoreResponse> selectedItems = mAdapter.getSelectedItems();
			if (selectedItems != null) {
				for (ProfileHealthScoreResponse response : selectedItems) {
					for (ProfileHealthScoreResponse scoreResponse : healthScoreList) {
						if (Objects.equals(response.profileId, scoreResponse.profileId)) {
							scoreResponse.isSelected = true;
							break;
						}
					}
				}
			}
		}
		mAdapter.addData(mFooterVisible, healthScoreList);

		// Stays -1 when no entry matches, and then nothing is marked, reported or scrolled;
		// Objects.equals lets a null selected id match an entry whose profileId is also null.
		int index = -1;

		// Indices run from 0 to size-1 and the first match wins, e.g. a three-item list with the
		// selected profile last gives index 2.
		final Iterable<Integer> indices = CollectionsKt.getIndices(healthScoreList);
		for (int i : indices) {
			ProfileHealthScoreResponse profileHealthScoreResponse = healthScoreList.get(i);
			String selectedProfileId = getSelectedProfileId();
			if (Objects.equals(profileHealthScoreResponse.profileId, selectedProfileId)) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			mSelectedProfile = healthScoreList.get(index);
			if (mSelectedProfile != null) {
				mSelectedProfile.isSelected = true;
			}
			// Redraws every row so the isSelected flag set after addData becomes visible.
			mAdapter.notifyDataSetChanged();
			// The listener hears about the preselected profile without any tap.
			if (mSelectionListener != null) {
				mSelectionListener.onResult(mSelectedProfile);
			}
			RecyclerView.LayoutManager layoutManager = mRecyclerViewFamily.getLayoutManager();
			if (layoutManager != null) {
				layoutManager.smoothScrollToPosition(mRecyclerViewFamily, null, index);
			}
		}
	}

	/**
	 * Android recreates fragments through a public no-argument constructor.
	 */
	public FamilyFragment() {
	}


	@Override
	public void clearViewCache() {
		viewCache.clear();
	}

	@Override
	protected int getBackgroundColorRes() {
		return R.color.white;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_family, container, false);
		TextView textViewFamilyTitle = view.findViewById(com.dranetor.consumer.R.id.textview_family_title);
		textViewFamilyTitle.setText(mStringResourceId);
		mProgressBar = view.findViewById(com.dranetor.consumer.R.id.progressbar);
		mTEmptyViewRetry = view.findViewById(com.dranetor.consumer.R.id.temptyview_retry);
		// getDimension returns pixels as a float and the cast truncates, e.g. 16.5 becomes 16.
		final int horizontalEdgeMargin = (int) getResources().getDimension(R.dimen.content_edge_margin_horizontal);
		mRecyclerViewFamily = view.findViewById(com.dranetor.consumer.R.id.recyclerview_family);
		// Applies the factory's flags to the adapter each time a view is created.
		mAdapter.setSelectionEnabled(mCheckable);
		mRecyclerViewFamily.setAdapter(mAdapter);
		UIExtensionsKt.clearItemDecorations(mRecyclerViewFamily);
		mRecyclerViewFamily.addItemDecoration(new SpacingItemDecoration(horizontalEdgeMargin, false));
		mAdapter.setMultiSelect(selectable);
		// The listener is read through getSelectionListener on each tap, so one set after the view
		// is created still receives taps.
		mAdapter.setItemClickListener(new ResultCallback<ProfileHealthScoreResponse>() {
			@Override
			public void onResult(@NonNull ProfileHealthScoreResponse obj) {
				mSelectedProfile = obj;
				ResultCallback<ProfileHealthScoreResponse> callback = getSelectionListener();
				if (callback != null) {
					callback.onResult(obj);
				}
			}
		});

		// The Boolean argument is ignored; every click on the add row opens the create-profile
		// dialog.
		mAdapter.setAddClickListener(new ResultCallback<Boolean>() {
			@Override
			public void onResult(Boolean obj) {
				showCreateProfileDialog();
			}
		});

		// Runs on every view creation, so a recreated view reloads the list.
		fetchHealthScores();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearViewCache();
	}


	/**
	 * Fragment factory
	 */
	public final static FamilyFragmentFactory FACTORY = new FamilyFragmentFactory();

	protected final void setStringResourceId(@NonNull String stringResourceId) {
		mStringResourceId = stringResourceId;
	}

	protected final void setFooterVisible(boolean footerVisible) {
		mFooterVisible = footerVisible;
	}

	protected final void setCheckable(boolean isCheckable) {
		mCheckable = isCheckable;
	}

	/**
	 * Only read by applyHealthScores, so a change takes effect on the next fetch.
	 */
	protected final void setSelectedProfileId(String selectedProfileId) {
		mSelectedProfileId = selectedProfileId;
	}

	protected final String getSelectedProfileId() {
		return mSelectedProfileId;
	}

	/**
	 * Get resource id of the displaying string.
	 *
	 * @return resource Id
	 */
	protected final String getStringResourceId() {
		return mStringResourceId;
	}

	/**
	 * Get adapter associated with the recycler view.
	 *
	 * @return instance of subclass of RecyclerView.Adapter
	 */
	protected final ProfileSelectionAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Get selection listener.
	 *
	 * @return selection listener
	 */
	protected final ResultCallback<ProfileHealthScoreResponse> getSelectionListener() {
		return mSelectionListener;
	}

	/**
	 * Factory class to create fragment instances with the desired configuration
	 */
	public final static class FamilyFragmentFactory {
		// private construction to restrict instance creation outside
		private FamilyFragmentFactory() { }

		/**
		 * Uses the default value for every argument whose bit is set in the mask.
		 */
		public static FamilyFragment createWithDefaults(FamilyFragmentFactory factory, String stringResourceId,
		                                                Boolean selectable, String selectedProfileId, boolean isCheckable,
		                                                boolean footerVisible, int mask, Object marker) {
			// Each set mask bit replaces one argument with a default: 2 gives not selectable, 4
			// the logged-in user's id, 8 checkable and 0x10 no footer; the string is always passed
			// through.
			return factory.newInstance(stringResourceId,
				(mask & 2) != 0 ? Boolean.FALSE : selectable,
				(mask & 4) != 0 ? AppPreferences.getInstance().getUserId() : selectedProfileId,
				(mask & 8) != 0 ? true : isCheckable,
				(mask & 0x10) != 0 ? false : footerVisible);
		}

		public final FamilyFragment newInstance(@NonNull String stringResourceId, Boolean selectable,
		                                  String selectedProfileId, boolean isCheckable, boolean footerVisible
		) {
			final FamilyFragment fragment = new FamilyFragment();

			fragment.setStringResourceId(stringResourceId);
			// A null selectable counts as false, and a null profile id falls back to the logged-in
			// user's id below.
			fragment.selectable = selectable != null && selectable;
			fragment.setSelectedProfileId(selectedProfileId == null ? AppPreferences.getInstance().getUserId() : selectedProfileId);
			fragment.setCheckable(isCheckable);
			fragment.setFooterVisible(footerVisible);

			return fragment;
		}

		public final FamilyFragment createWithResource(@NonNull String stringResourceId) {
			// Mask 30 is 2+4+8+16, so all four defaults apply: single selection, the user's own
			// profile preselected, checkable, no footer.
			return createWithDefaults(this, stringResourceId, null, null, false, false, 30, null);
		}

	}


}
