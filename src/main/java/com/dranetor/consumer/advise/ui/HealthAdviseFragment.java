/*
 * Fetches health advice items through AdviseRepository, keeps them in adviseItems, and shows a
 * filtered view of them in a RecyclerView. onCreateView binds the views and starts a refresh.
 * Swipe-to-refresh asks for newer items and scrolling to the end asks for older ones, and
 * isLoading allows only one request at a time. The repository answers through onSuccess, onError
 * or onEmpty; onSuccess merges the page and calls applyFilters, which drops duplicate ids, filters
 * a copy on a worker thread by the dialog's profile and advice-type choices, and posts the result
 * to the adapter. Tapping an item opens a detail screen chosen by its advice type.
 */
package com.dranetor.consumer.advise.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.adapter5.HealthAdviseAdapter;
import com.dranetor.consumer.advise.model.HealthAdviseItem;
import com.dranetor.consumer.advise.network.facade.AdviseRepository;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.app.ui.FamilyAdviseFilterDialog;
import com.dranetor.consumer.helpers.AppActions;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class HealthAdviseFragment extends BaseFragment implements AdviseRepository.HealthAdviseCallback {
    /**
     * Shared factory whose create and createWithDefaults return a new fragment with its statuses
     * array set.
     */
    public static final Factory FACTORY = new Factory(null);
    /**
     * Emptied by clearViewCache, which onDestroyView calls.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Set by loadAdvises and reset by each of onSuccess, onError and onEmpty, so a second request
     * can't start while one is in flight.
     */
    private boolean isLoading;
    /**
     * Passed unchanged to every fetch; Factory.create replaces this default before the fragment is
     * shown.
     */
    private int[] statuses = {3, 4, 5, 6};
    /**
     * Remembers whether the in-flight request was a refresh, so onSuccess knows where to insert
     * and onEmpty knows whether paging has ended.
     */
    private boolean isRefreshMode;
    private final HealthAdviseAdapter adapter = new HealthAdviseAdapter();
    /**
     * Refreshed items go to the front and paged items to the end, so the first and last items'
     * updatedTime bound the next requests; removeDuplicateAdvises replaces this list object.
     */
    private List<HealthAdviseItem> adviseItems = new ArrayList<>();

    private LinearLayoutManager layoutManager;
    private RecyclerView.OnScrollListener onScrollListener;
    private ProgressBar progressBar;
    private TEmptyView emptyView;
    private RecyclerView adviseRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FloatingActionButton filterButton;
    private TextView filterCountTextView;
    /**
     * An empty list means this filter group is inactive; the same holds for selectedAdviseTypeIds.
     */
    private List<? extends ProfileHealthScoreResponse> selectedProfiles = new ArrayList<>();
    private List<Integer> selectedAdviseTypeIds = new ArrayList<>();

    /**
     * The dialog is seeded with the current selections, and its listener stores the new ones,
     * updates the badge and re-filters the items already loaded without fetching again.
     */
    private void setupFilterButton() {
        filterButton.setOnClickListener(v -> {
            FamilyAdviseFilterDialog dialog = FamilyAdviseFilterDialog.newInstance((List) selectedProfiles, selectedAdviseTypeIds);
            dialog.setListener((selectedProfile, selectedAdviseTypeIdList) -> {
                selectedAdviseTypeIds = selectedAdviseTypeIdList;
                selectedProfiles = selectedProfile;

                // one count per active filter group
                int count = 0;
                if (selectedProfile.isEmpty() == false){
                    count++;
                }

                if (selectedAdviseTypeIds.isEmpty() == false){
                    count++;
                }

                // Example: two profiles and no advice types give count 1, so the badge shows "1";
                // clearing both groups gives 0 and hides the badge.
                if (count > 0){
                    TextView textView = filterCountTextView;
                    UIExtensionsKt.setVisibility(textView, View.VISIBLE);
                    filterCountTextView.setText(String.valueOf(count));
                } else {
                    UIExtensionsKt.setVisibility(filterCountTextView, View.GONE);
                }

                applyFilters();
            });

            // Without a fragment manager the dialog is never shown, and the click has no effect.
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                dialog.show(manager, FamilyAdviseFilterDialog.class.getSimpleName());
            }
        });
    }

    /**
     * Item taps go to loadAdviseDetails, which picks the detail screen.
     */
    private void setupAdapterListener() {
        adapter.setOnItemClickListener(new HealthAdviseAdapter.OnAdviseClickListener() {
            @Override
            public void onAdviseClick(@NonNull HealthAdviseItem healthAdviseItem) {
                loadAdviseDetails(healthAdviseItem);
            }
        });
    }

    /**
     * Must run after bindViews, because it attaches to adviseRecyclerView and reads layoutManager.
     */
    private void setupScrollListener() {
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // With an empty adapter nothing is paged here; the first load comes from
                // onCreateView.
                if (adapter.getItemCount() == 0) {
                    return;
                }

                // load the next page once the end of the list is reached while scrolling down
                int visibleItemCount;
                if (dy > 0) {
                    // Example: first visible position 15 with 5 children gives 20; with 20 items
                    // in total the end is reached and the next page loads, while 25 items would
                    // return early.
                    visibleItemCount = layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition();

                    if (visibleItemCount < layoutManager.getItemCount()) {
                        return;
                    }

                    // Scroll events keep arriving during a fetch, but loadAdvises ignores them
                    // while isLoading is true.
                    loadAdvises(false);
                }
            }
        };

        adviseRecyclerView.addOnScrollListener(onScrollListener);
    }

    private void setupSwipeRefresh(@NonNull View view) {
        swipeRefreshLayout = view.findViewById(com.dranetor.consumer.R.id.swipe_refresh_layout_advise);
        // A pull always runs in refresh mode, which asks for items newer than the first one.
        swipeRefreshLayout.setOnRefreshListener(() -> loadAdvises(true));
    }

    /**
     * Rebuilds the shown list from adviseItems using the current filter selections; both onSuccess
     * and the filter dialog end here.
     */
    private void applyFilters() {
        ArrayList<HealthAdviseItem> temp = new ArrayList<>();

        // This Handler is bound to the looper of the thread that calls applyFilters, so the
        // runnable runs there and not on the worker.
        Handler handler = new Handler();
        Runnable r = () -> {
            // The fragment may have been detached while the worker ran, and getResources would
            // then fail, so nothing is touched unless it is still added.
            if (isAdded()) {
                // An empty result shows the filter message with a bold title, and the adapter
                // keeps its previous items, hidden with the swipe layout.
                if (temp.isEmpty()) {
                    UIExtensionsKt.setVisibility(swipeRefreshLayout, View.GONE);
                    String titleText = getResources().getString(R.string.msg_filter_health_advise_title);
                    String bodyText = getResources().getString(R.string.msg_filter_health_advise_body);

                    SpannableString spannableString = new SpannableString(titleText + "\n\n" + bodyText);
                    StyleSpan titleStyleSpan = new StyleSpan(Typeface.BOLD);
                    spannableString.setSpan(titleStyleSpan, 0, titleText.length(), 0);

                    // No action is passed, so this message offers no retry.
                    emptyView.showEmptyMessage(spannableString, null);
                } else {
                    // The filter button is made visible only when at least one item passes the
                    // filters.
                    UIExtensionsKt.setVisibility(filterButton, View.VISIBLE);
                    UIExtensionsKt.setVisibility(swipeRefreshLayout, View.VISIBLE);
                    UIExtensionsKt.setVisibility(emptyView, View.GONE);

                    adapter.setItems(temp);
                }

                // Every loading indicator is cleared on both branches, whichever request or filter
                // change led here.
                UIExtensionsKt.setVisibility(progressBar, View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                adapter.setLoading(false);
            }
        };

        // Deduplication happens on the calling thread before the snapshot is taken, so the worker
        // never sees duplicate ids.
        removeDuplicateAdvises();
        // The worker iterates this copy, so later changes to adviseItems do not affect a filter
        // pass already running.
        List<HealthAdviseItem> items = new ArrayList<>(adviseItems);

        // filtering runs off the main thread, the result is applied through the handler
        Thread thread = new Thread() {
            @Override
            public void run() {
                // With no active group every item passes, in list order.
                if (selectedProfiles.isEmpty() && selectedAdviseTypeIds.isEmpty()) {
                    temp.addAll(items);
                } else {
                    for (HealthAdviseItem item : items) {
                        if (selectedProfiles.isEmpty() == false && selectedAdviseTypeIds.isEmpty() == false) {

                            // the item is added once if any selected profile has its relationship
                            for (ProfileHealthScoreResponse profile : selectedProfiles) {
                                // Example: profiles with relationship A and type 2 selected; an
                                // item (A, 2) is added once, while (A, 3) and (B, 2) are dropped.
                                if (item.relationShip == profile.relationShip) {
                                    boolean found = false;

                                    for (int adviseType : selectedAdviseTypeIds) {
                                        if (item.adviseType == adviseType) {
                                            found = true;
                                            break;
                                        }
                                    }

                                    if (found) {
                                        temp.add(item);
                                        break;
                                    }
                                }
                            }
                        } else if (selectedProfiles.isEmpty() == false) {
                            // Only profiles are selected: the item passes if any profile shares
                            // its relationship, whatever its advice type.
                            ProfileHealthScoreResponse foundProfile = selectedProfiles.stream().filter(o -> item.relationShip == o.relationShip).findFirst().orElse(null);
                            if (foundProfile != null) {
                                temp.add(item);
                            }
                        } else {
                            if (selectedAdviseTypeIds.isEmpty() == false) {
                                // Only advice types are selected: the item passes if its type is
                                // in the list.
                                Integer foundAdviseType = selectedAdviseTypeIds.stream().filter(o -> item.adviseType == o).findFirst().orElse(null);
                                if (foundAdviseType != null) {
                                    temp.add(item);
                                }
                            }
                        }
                    }
                }

                // The worker builds temp and then hands it to the runnable through this single
                // post.
                handler.post(r);
            }
        };

        thread.start();
    }

    /**
     * Advice types 1, 2 and 3 each map to their own detail fragment built from the item's id, and
     * types 2 and 3 also pass its status; any other type opens nothing.
     */
    private void loadAdviseDetails(@NonNull HealthAdviseItem adviseItem) {
        BaseFragment detailFragment = null;
        switch (adviseItem.adviseType) {
            case 1:
                detailFragment = AdviseType1DetailFragment.Factory.newInstance(adviseItem.adviseId, null);
                break;

            case 2:
                detailFragment = DietAdviceFragment.FACTORY.newInstance(null, adviseItem.adviseId, adviseItem.status);
                break;

            case 3:
                detailFragment = PhysicalAdviceFragment.FACTORY.newInstance(null, adviseItem.adviseId, adviseItem.status);
                break;
        }

        if (detailFragment != null) {
            // The detail screen replaces this one in the rlayout_container container.
            replaceScreen(R.id.rlayout_container, detailFragment);
        }
    }

    /**
     * Starts one fetch. refresh asks for items newer than the first held item, and paging asks for
     * items older than the last one; the result arrives through this fragment's callbacks.
     */
    private void loadAdvises(boolean refresh) {
        // Runs before the isLoading guard, so the empty view is hidden even when the call is then
        // ignored.
        UIExtensionsKt.setVisibility(emptyView, View.GONE);

        if (isLoading) {
            return;
        }

        isLoading = true;
        isRefreshMode = refresh;

        // a refresh asks for items newer than the first one, paging for items older than the last one
        long timestamp = 0;
        if (adviseItems.size() > 0) {
            if (refresh) {
                // Example: for held items with updatedTime 900 down to 100, a refresh sends 900
                // and a page request sends 100; with no items, 0 is sent.
                timestamp = adviseItems.get(0).updatedTime;
            } else {
                timestamp = adviseItems.get(adviseItems.size() - 1).updatedTime;
                // Only paging shows the adapter's loading row; a refresh with items on screen sets
                // no indicator here.
                adapter.setLoading(true);
            }
        } else {
            // With nothing loaded, the full-screen progress bar is shown instead.
            UIExtensionsKt.setVisibility(progressBar, View.VISIBLE);
        }

        // A new repository is built for each call, and the result is delivered to this fragment as
        // HealthAdviseCallback.
        AdviseRepository repository = new AdviseRepository();
        repository.fetchHealthAdviseList(statuses, timestamp, refresh, this);
    }

    /**
     * Builds the vertical layout manager and attaches the shared adapter; the scroll listener
     * reads this same layoutManager.
     */
    private void bindViews(View view) {
        progressBar = view.findViewById(com.dranetor.consumer.R.id.progressbar_advise_list);
        emptyView = view.findViewById(com.dranetor.consumer.R.id.temptyview_retry);

        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        RecyclerView recyclerView = view.findViewById(com.dranetor.consumer.R.id.recyclerview_advise);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adviseRecyclerView = recyclerView;

        filterButton = view.findViewById(com.dranetor.consumer.R.id.fab_filter);
        filterCountTextView = view.findViewById(com.dranetor.consumer.R.id.textview_filter_count);
    }

    @Override
    public void onSuccess(@NonNull List<HealthAdviseItem> response) {
        if (isAdded()) {
            isLoading = false;

            if (adviseItems.size() > 0) {
                if (isRefreshMode) {
                    // New items from a refresh go before the held ones, so the front keeps the
                    // newest updatedTime.
                    adviseItems.addAll(0, response);
                } else {
                    adviseItems.addAll(response);
                }
            } else {
                // With an empty list the page is appended whatever the mode, as after the first
                // load.
                adviseItems.addAll(response);
            }

            applyFilters();
        }
    }

    @Override
    public void onError(@NonNull ResponseException error) {
        if (isAdded()) {
            isLoading = false;
            UIExtensionsKt.setVisibility(progressBar, View.GONE);
            adapter.setLoading(false);
            swipeRefreshLayout.setRefreshing(false);

            if (adviseItems.size() > 0) {
                UIExtensionsKt.showToast(R.string.msg_network_error, 1);
            } else {
                emptyView.showRetry(error.getMessage(), v -> loadAdvises(true));
            }
        }
    }

    /**
     * Keeps the first item seen for each adviseId, in order; example: ids 7, 8, 7 become 7, 8.
     * Because refreshes prepend, the copy kept is the one from the newer response.
     */
    private void removeDuplicateAdvises() {
        LinkedList<HealthAdviseItem> healthAdviseItemLinkedList = new LinkedList<>();
        HashSet<Long> adviseIds = new HashSet<>();

        for (HealthAdviseItem item : adviseItems) {
            if (adviseIds.contains(item.adviseId) == false) {
                adviseIds.add(item.adviseId);
                healthAdviseItemLinkedList.add(item);
            }
        }

        // This swaps in a new LinkedList on the main thread before filtering starts; the worker
        // filters a copy, while the fetched lists and this result share the one field.
        adviseItems = healthAdviseItemLinkedList;
    }

    /**
     * Shown when a fetch finds no items at all; the title is bold, and the image is null if the
     * fragment has no context.
     */
    private void showEmptyMyAdvisesState() {
        String titleText = getResources().getString(R.string.msg_my_advises_title);
        String bodyText = getResources().getString(R.string.msg_my_advises_body);

        SpannableString spannableString = new SpannableString(titleText + "\n\n" + bodyText);
        StyleSpan titleStyleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(titleStyleSpan, 0, titleText.length(), 0);

        Context context = getContext();
        Drawable drawable = null;
        if (context != null) {
            drawable = AppActions.getDrawable(context, R.drawable.ic_empty_health_advices);
        }
        emptyView.showEmptyWithImage(drawable, spannableString);
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_advise_details, container, false);

        bindViews(view);
        setupScrollListener();
        setupAdapterListener();
        setupFilterButton();
        setupSwipeRefresh(view);

        adviseItems.clear();
        loadAdvises(true);

        // Declares that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onEmpty() {
        if (isAdded()) {
            isLoading = false;
            // no more pages: stop loading on scroll
            if (isRefreshMode == false) {
                adviseRecyclerView.removeOnScrollListener(onScrollListener);
            }

            UIExtensionsKt.setVisibility(progressBar, View.GONE);
            swipeRefreshLayout.setRefreshing(false);

            adapter.setLoading(false);
            // The empty state appears only when nothing has been loaded at all; otherwise the
            // current list stays on screen.
            if (adviseItems.size() <= 0) {
                showEmptyMyAdvisesState();
            }
        }
    }

    /**
     * Builds fragments with a chosen statuses array; the public constructor only delegates to the
     * private one.
     */
    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The statuses are set before the fragment is shown, so every fetch it makes uses them.
         */
        public final HealthAdviseFragment create(@NonNull int[] statuses) {
            HealthAdviseFragment fragment = new HealthAdviseFragment();
            fragment.statuses = statuses;
            return fragment;
        }

        @NonNull
        public static HealthAdviseFragment createWithDefaults(Factory factory, int[] statuses, int mask, Object marker) {
            if ((mask & 1) != 0) {
                statuses = new int[]{3, 4, 5, 6};
            }

            return factory.create(statuses);
        }
    }
}
