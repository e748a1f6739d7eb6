/*
 * Shows the packages available for one service, optionally for one profile, as a header with a
 * package count and a horizontal list that can be shown or hidden. Factory stores the service and
 * profile ids, and onCreateView binds the views and their click handlers before calling
 * loadPackages. loadPackages asks a new PackageRepository for packages, with this fragment as the
 * listener. The repository answers through onPackages, which fills the adapter, writes the count
 * and sets the starting visibility, or through onError, which shows a retry view that calls
 * loadPackages again. setListExpanded and the shared toggleState field keep the list's visibility
 * and the arrow icon in step, and each view field they read must already be bound by onCreateView
 * or the code throws.
 */
package com.dranetor.consumer.packages.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.dashboard.adapter.PackageAdapter;
import com.dranetor.consumer.packages.data.PackageRepository;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.packages.model.PackageResponse;
import com.dranetor.consumer.widget.DividerItemDecoration;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ServiceBasedPackagesFragment extends BaseFragment implements PackageRepository.PackageListener {
    /**
     * Single shared factory that builds fragments with their ids already set.
     */
    public static final Factory Companion = new Factory(null);

    /**
     * Run by a list shown with these packages when it needs the package list out of the way.
     */
    public interface Callback {
        void run();
    }
    /**
     * Zero when no profile was given; any value above zero hides the header in onCreateView and
     * makes each load start with the list shown.
     */
    private long profileId;
    private long serviceId;
    private RecyclerView recyclerViewPackages;
    private ProgressBar progressBarPackage;
    /**
     * Created in the constructor rather than in onCreateView, so the same adapter is attached to
     * every recycler view this fragment inflates.
     */
    private final PackageAdapter packageListAdapter;
    private TextView textViewPackageName;
    private TextView textViewMorePackages;
    private TEmptyView tEmptyViewRetry;
    private ImageView imageViewToggle;
    /**
     * Starts at -1, so the first setListExpanded call with 0 or 1 always applies; after that, 1
     * means the list is hidden with an up arrow and 0 means it is shown with a down arrow.
     */
    private int toggleState;
    /**
     * Emptied in onDestroyView through clearViewCache.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public ServiceBasedPackagesFragment() {
        this.packageListAdapter = new PackageAdapter();
        this.toggleState = -1;
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The ids go into plain fields, not into the fragment's arguments, and are read later by
         * onCreateView and loadPackages.
         */
        public final ServiceBasedPackagesFragment newInstance(long serviceId, long profileId) {
            ServiceBasedPackagesFragment fragment = new ServiceBasedPackagesFragment();
            ServiceBasedPackagesFragment.setServiceId(fragment, serviceId);
            ServiceBasedPackagesFragment.setProfileId(fragment, profileId);
            return fragment;
        }

        // Bit 2 of the mask means the profile id falls back to 0
        public static ServiceBasedPackagesFragment newInstance$default(Factory factory, long serviceId, long profileId, int mask, Object marker) {
            if ((mask & 2) != 0) {
                profileId = 0;
            }
            return factory.newInstance(serviceId, profileId);
        }
    }

    public static final void setProfileId(ServiceBasedPackagesFragment fragment, long profileId) {
        fragment.profileId = profileId;
    }

    public static final void setServiceId(ServiceBasedPackagesFragment fragment, long serviceId) {
        fragment.serviceId = serviceId;
    }

    /**
     * Shows the progress bar, hides the retry view and starts a repository load for serviceId and
     * profileId, whose result arrives in onPackages or onError. Throws if either view field is
     * unbound, so it can only run after onCreateView has assigned them.
     */
    private final void loadPackages() {
        ProgressBar progressBar = this.progressBarPackage;
        if (progressBar != null) {
            UIExtensionsKt.setVisibility(progressBar, View.VISIBLE);
            TEmptyView tEmptyView = this.tEmptyViewRetry;
            if (tEmptyView != null) {
                UIExtensionsKt.setVisibility(tEmptyView, View.GONE);
                // A new repository is created on every call, including each retry started from
                // onError.
                new PackageRepository().loadPackages(0, this.serviceId, this.profileId, this);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mTEmptyViewRetry");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mProgressBarPackage");
        throw null;
    }

    @Override
    protected void applyBackground() {
        // Colours the background only when the fragment has both a context and a view; otherwise
        // it does nothing.
        Context context = getContext();
        if (context != null) {
            View view = getView();
            if (view != null) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white));
            }
        }
    }

    @Override
    public void onPackages(List<PackageResponse> list) {
        Intrinsics.checkNotNullParameter(list, "response");
        // Results that arrive after the fragment is detached are dropped, so a slow load does not
        // touch the views or resources of a removed fragment.
        if (isAdded()) {
            ProgressBar progressBar = this.progressBarPackage;
            if (progressBar != null) {
                UIExtensionsKt.setVisibility(progressBar, View.GONE);
                // For an empty list the more-packages link and toggle arrow are left as the layout
                // set them, and the count still shows zero.
                if (!list.isEmpty()) {
                    TextView textView = this.textViewMorePackages;
                    if (textView != null) {
                        UIExtensionsKt.setVisibility(textView, View.VISIBLE);
                        ImageView imageView = this.imageViewToggle;
                        if (imageView != null) {
                            UIExtensionsKt.setVisibility(imageView, View.VISIBLE);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mImageViewToggle");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mTextViewMorePackages");
                        throw null;
                    }
                }
                // Must run before setListExpanded, which does nothing while the adapter reports no
                // items.
                this.packageListAdapter.setPackages(list);
                TextView packageNameView = this.textViewPackageName;
                if (packageNameView != null) {
                    String string = getString(R.string.lbl_package_number);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.lbl_package_number)");
                    // The label gets the list size as its single argument, so a list of three
                    // packages fills the format with 3.
                    String format = String.format(string, Arrays.copyOf(new Object[]{Integer.valueOf(list.size())}, 1));
                    Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                    packageNameView.setText(format);
                    // Each successful load starts collapsed, or expanded when the header is hidden
                    // for a profile. If the list is already in that state, this call does nothing.
                    setListExpanded(this.profileId > 0 ? 0 : 1);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mTextViewPackageName");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mProgressBarPackage");
            throw null;
        }
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Applies a state only when it differs from toggleState and the adapter has items. A value of
     * 1 hides the recycler view and shows the up arrow; any other value shows the list with the
     * down arrow and is stored as given. Example: with toggleState at -1 and items present, state
     * 1 stores 1 and hides the list, and a second call with 1 returns at once.
     */
    public final void setListExpanded(int state) {
        if (this.toggleState == state || this.packageListAdapter.getItemCount() == 0) {
            return;
        }
        this.toggleState = state;
        if (state == 1) {
            RecyclerView recyclerView = this.recyclerViewPackages;
            if (recyclerView != null) {
                UIExtensionsKt.setVisibility(recyclerView, View.GONE);
                ImageView imageView = this.imageViewToggle;
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.ic_arrow_up_accent_24);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mImageViewToggle");
                    throw null;
                }
            }
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerViewRecPackages");
            throw null;
        }
        RecyclerView recyclerView = this.recyclerViewPackages;
        if (recyclerView != null) {
            UIExtensionsKt.setVisibility(recyclerView, View.VISIBLE);
            ImageView imageView = this.imageViewToggle;
            if (imageView != null) {
                imageView.setImageResource(R.drawable.ic_arrow_down_accent_24);
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mImageViewToggle");
                throw null;
            }
        }
        Intrinsics.throwUninitializedPropertyAccessException("mRecyclerViewRecPackages");
        throw null;
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        // As in onPackages, errors that arrive after the fragment is detached are ignored.
        if (isAdded()) {
            ProgressBar progressBar = this.progressBarPackage;
            if (progressBar != null) {
                UIExtensionsKt.setVisibility(progressBar, View.GONE);
                if (this.tEmptyViewRetry != null) {
                    // The retry handler calls loadPackages again, which hides this view and shows
                    // the progress bar.
                    this.tEmptyViewRetry.showError(exception.getMessage(), v -> loadPackages());
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mProgressBarPackage");
                throw null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated with no parent, so the container passed in plays no part in the layout
        // parameters.
        View view = View.inflate(getActivity(), R.layout.fragment_service_based_packages, null);

        View progressView = view.findViewById(R.id.progressbar_package);
        Intrinsics.checkNotNullExpressionValue(progressView, "view.progressbar_package");
        this.progressBarPackage = (ProgressBar) progressView;
        View retryView = view.findViewById(R.id.temptyview_retry);
        Intrinsics.checkNotNullExpressionValue(retryView, "view.temptyview_retry");
        this.tEmptyViewRetry = (TEmptyView) retryView;
        View packageNameView = view.findViewById(R.id.textview_package_name);
        Intrinsics.checkNotNullExpressionValue(packageNameView, "view.textview_package_name");
        this.textViewPackageName = (TextView) packageNameView;
        final LinearLayout linearLayout = view.findViewById(R.id.layout_package_header);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                // From the starting state -1 the first click gives 1 and hides the list; later
                // clicks switch between 1 and 0.
                ServiceBasedPackagesFragment.this.setListExpanded(ServiceBasedPackagesFragment.this.toggleState == 1 ? 0 : 1);
            }
        });
        View toggleView = view.findViewById(R.id.imageview_arrow_toggole);
        Intrinsics.checkNotNullExpressionValue(toggleView, "view.imageview_arrow_toggole");
        this.imageViewToggle = (ImageView) toggleView;
        ImageView imageView = this.imageViewToggle;
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    // Forwards arrow taps to the header, so both go through one toggle path.
                    linearLayout.performClick();
                }
            });
            // When a profile is set the header is hidden, and the list starts visible because
            // onPackages requests state 0.
            if (this.profileId > 0) {
                Intrinsics.checkNotNullExpressionValue(linearLayout, "linearLayout");
                UIExtensionsKt.setVisibility(linearLayout, View.GONE);
            }
            RecyclerView recyclerView = view.findViewById(R.id.recyclerview_packages);
            // Orientation 0 is horizontal, and the layout is not reversed.
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 0, false));
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext()));
            recyclerView.setAdapter(this.packageListAdapter);
            Intrinsics.checkNotNullExpressionValue(recyclerView, "view.recyclerview_packag…kageListAdapter\n        }");
            this.recyclerViewPackages = recyclerView;
            this.packageListAdapter.setListener(new ResultCallback<PackageResponse>() {

                @Override
                public void onResult(PackageResponse obj) {
                    Intrinsics.checkNotNullParameter(obj, "obj");
                    // Passes a details fragment for the tapped package's id to replaceScreen,
                    // targeting the container.
                    replaceScreen(R.id.rlayout_container, PackageDetailsFragment.Companion.newInstance(obj.getPackageId()));
                }
            });
            View morePackagesView = view.findViewById(R.id.textview_more_package);
            Intrinsics.checkNotNullExpressionValue(morePackagesView, "view.textview_more_package");
            this.textViewMorePackages = (TextView) morePackagesView;
            TextView textView = this.textViewMorePackages;
            if (textView != null) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View clickedView) {
                        // Opens the package list for the same service with the all-packages type.
                        replaceScreen(R.id.rlayout_container, PackageListFragment.Factory.newInstance(serviceId, com.dranetor.consumer.packages.model.BasePackageResponse.TYPE_ALL_PACKAGE));
                    }
                });
                // Called only after every view field read by the callbacks is bound, so a result
                // never reaches an unassigned field.
                loadPackages();
                return view;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mTextViewMorePackages");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mImageViewToggle");
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view cache after the base class has finished tearing down the view.
        clearViewCache();
    }

    public interface Listener {
        /**
         * Interface fields are static, so this runs once when the interface is initialized and
         * loads the Companion holder along with it.
         */
        boolean initialized = initCompanion();

        // Forces the companion holder to be loaded with the interface
        static boolean initCompanion() {
            Companion companion = Listener.Companion.INSTANCE;
            return true;
        }

        void onAction();

        final class Companion {
            static final Companion INSTANCE = new Companion();

            private Companion() {
            }
        }
    }
}
