/*
 * Builds the navigation drawer screen. onCreateView inflates the layout, setupNavigationItems
 * fills a three-column grid from the navigationdrawer.json asset, and the close image reports back
 * through the listener given to Factory.create. Items are loaded and given a banner id by
 * position. They are then filtered by their isDisable flag, with the privilege card entry's flag
 * first reset from AppPreferences, and handed to NavigationDrawerAdapter. A tapped item's id
 * decides the action: ids 7 and 10 run a side action in place, and the other known ids build a
 * fragment that replaces the content of R.id.rlayout_container.
 */
package com.dranetor.consumer.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.address.ui.MyProfileFragment;
import com.dranetor.consumer.constants.BannerIds;
import com.dranetor.consumer.basket.payment.WalletHistoryFragment;
import com.dranetor.consumer.calendar.CalendarFragment;
import com.dranetor.consumer.app.ui.ContactUsFragment;
import com.dranetor.consumer.app.ui.RequestCallbackFragment;
import com.dranetor.consumer.app.ui.WebViewFragment;
import com.dranetor.consumer.centre.ui.FindCentreFragment;
import com.dranetor.consumer.diagnostic.fragment.DiagnosticTestListFragment;
import com.dranetor.consumer.diagnostic.fragment.HealthCheckupListFragment;
import com.dranetor.consumer.diagnostic.fragment.TestListByCategoryFragment;
import com.dranetor.consumer.diagnostic.fragment.UploadPrescriptionFragment;
import com.dranetor.consumer.helpers.AppActions;
import com.dranetor.consumer.home.adapter.NavigationDrawerAdapter;
import com.dranetor.consumer.model.NavigationDrawerItem;
import com.dranetor.consumer.rating.RatingFragment;
import com.dranetor.consumer.packages.fragment.PrivilegeCardFragment;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.CacheUtils;
import com.dranetor.consumer.widget.GridSpacingDecoration;
import com.vijayadiagnostic.app.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NavigationDrawerFragment extends BaseFragment {
    public static final Factory FACTORY = new Factory();
    /**
     * Set only by Factory.create; a fragment built any other way leaves it null, and the close
     * click then does nothing.
     */
    private ResultCallback<Boolean> closeListener;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private void setupNavigationItems(View containerView) {
        // The token captures the generic list type, which a raw class literal cannot express, for
        // the asset loader.
        Type type = new NavigationItemTypeToken().getType();

        // navigationList can be null here; each later step checks for that, and the adapter then
        // receives a null list rather than an empty one.
        List<NavigationDrawerItem> navigationList = (List<NavigationDrawerItem>) CacheUtils.loadJsonFromAssets("navigationdrawer.json", null, type);

        if (navigationList != null) {
            // Banner ids are assigned by position in the JSON, so the first item gets bannerIds[0]
            // and the third bannerIds[2]; reordering the asset changes which banner id each item
            // carries.
            int index = 0;
            for (NavigationDrawerItem navigationDrawerItem : navigationList) {
                navigationDrawerItem.imageURL = BannerIds.bannerIds[index];
                index++;
            }
        }

        int topMargin = (int) getResources().getDimension(R.dimen.content_top_margin_vertical);
        NavigationDrawerAdapter navigationAdapter = new NavigationDrawerAdapter();
        RecyclerView recyclerView = (RecyclerView) containerView.findViewById(com.dranetor.consumer.R.id.recyclerview_navigation_drawer);
        // The grid has three columns, and the 3 given to GridSpacingDecoration matches this span
        // count, so change both together.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
        recyclerView.setAdapter(navigationAdapter);
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, topMargin, true));

        // The privilege card entry is only shown when the card is enabled for the user
        NavigationDrawerItem privilegeCardItem = null;
        if (navigationList != null) {
            for (NavigationDrawerItem item : navigationList) {
                // Because of the break, only the first item with id 5 is taken; its flag is
                // overwritten from the stored status, while every other item keeps the isDisable
                // value read from the asset.
                if (item.id == 5) {
                    privilegeCardItem = item;
                    break;
                }
            }
        }
        if (privilegeCardItem != null) {
            privilegeCardItem.isDisable = !AppPreferences.getInstance().getPrivilegeCardStatus();
        }

        // Disabled items are dropped before they reach the adapter, so a hidden item takes no grid
        // cell and cannot be clicked.
        List<NavigationDrawerItem> enabledItems = null;
        if (navigationList != null) {
            enabledItems = new ArrayList<>();
            for (NavigationDrawerItem item : navigationList) {
                if (!item.isDisable) {
                    enabledItems.add(item);
                }
            }
        }

        navigationAdapter.setItems(enabledItems);
        navigationAdapter.setOnItemClickListener(new ResultCallback<NavigationDrawerItem>() {
            @Override
            public void onResult(NavigationDrawerItem obj) {
                int itemId = obj.id;
                // Ids 7 and 10 have no case in the switch below, so after the callback dialog (7)
                // or the review request (10) result stays null and the current screen is not
                // replaced.
                if (itemId != 7) {
                    if (itemId == 10) {
                        Context context = NavigationDrawerFragment.this.requireContext();
                        FragmentActivity activity = NavigationDrawerFragment.this.requireActivity();
                        AppActions.requestReview(context, activity);
                    }
                } else {
                    new RequestCallbackFragment().show(NavigationDrawerFragment.this.getParentFragmentManager(), "Dialog");
                }

                BaseFragment result = null;

                // Each remaining id maps to one destination; for example, id 2 opens
                // HealthCheckupListFragment with 0L, while an id with no case, such as 14, leaves
                // result null and the tap does nothing.
                switch (obj.id) {
                    case 0:
                        result = DiagnosticTestListFragment.FACTORY.newInstance(1);
                        break;
                    case 1:
                        result = TestListByCategoryFragment.Companion.create(0, null, null, false, true, 1L, 0L);
                        break;
                    case 2:
                        result = HealthCheckupListFragment.Factory.newInstance(0L);
                        break;
                    case 3:
                        result = UploadPrescriptionFragment.FACTORY.newInstance(0);
                        break;
                    case 4:
                        result = FindCentreFragment.Companion.newInstance(true);
                        break;
                    case 5:
                        result = PrivilegeCardFragment.Companion.newInstance();
                        break;
                    case 6:
                        result = MyProfileFragment.FACTORY.newInstance();
                        break;
                    case 8:
                        result = ContactUsFragment.Factory.newInstance(Boolean.FALSE);
                        break;
                    case 9:
                        result = RatingFragment.Companion.create(null);
                        break;
                    case 11:
                        result = CalendarFragment.FACTORY.newInstance(R.id.action_day);
                        break;
                    case 12:
                        result = WebViewFragment.newInstance(NavigationDrawerFragment.this.getString(R.string.lbl_blogs), "https://www.healthlab.example/blog");
                        break;
                    case 13:
                        result = WalletHistoryFragment.FACTORY.newInstance();
                        break;
                    default:
                        break;
                }

                // Only a built fragment reaches replaceScreen, which places it in
                // R.id.rlayout_container.
                if (result != null) {
                    NavigationDrawerFragment.this.replaceScreen(R.id.rlayout_container, result);
                }
            }
        });
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_navigation_drawer, container, false);
        // Works on the freshly inflated view passed in, since getView() is still null while
        // onCreateView runs.
        setupNavigationItems(view);
        ((ImageView) view.findViewById(com.dranetor.consumer.R.id.imageview_close)).setOnClickListener(clickedView -> {
            // Read into a local so the null check and the call use the same value; the callback
            // always receives TRUE.
            ResultCallback<Boolean> listener = closeListener;
            if (listener != null) {
                listener.onResult(Boolean.TRUE);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Factory {
        private Factory() {}

        /**
         * The only place closeListener is set; it is kept as a plain field, not in the fragment's
         * arguments bundle.
         */
        public NavigationDrawerFragment create(ResultCallback<Boolean> closeListener) {
            NavigationDrawerFragment fragment = new NavigationDrawerFragment();
            fragment.closeListener = closeListener;
            return fragment;
        }
    }
}
