/*
 * Lists one section per profile, each titled with the profile's display name and holding a
 * vertical list of that profile's test categories. setGroups keeps the map plus a list snapshot of
 * its keys. The list turns each position into a key, and the map supplies that key's categories,
 * so both must come from the same setGroups call. The row count comes from the map's size, and
 * section order follows the map's own iteration order.
 */
package com.dranetor.consumer.diagnostic.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.display.ProfileNameUtils;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("NotifyDataSetChanged")
public final class TestGroupAdapter extends RecyclerView.Adapter<TestGroupAdapter.TestGroupViewHolder> {
    /**
     * A snapshot of the map's keys in iteration order, used to turn a position into a key.
     */
    private List<? extends ProfileHealthScoreResponse> profileKeys;
    private Map<ProfileHealthScoreResponse, ? extends List<? extends CategoryItemResponse>> groupsByProfile;

    @Override
    public int getItemCount() {
        Map<ProfileHealthScoreResponse, ? extends List<? extends CategoryItemResponse>> map = this.groupsByProfile;
        // A null map, as stored by setGroups(null), gives 0 rows, so onBindViewHolder never
        // reaches its non-null checks.
        if (map == null) {
            return 0;
        }
        return map.size();
    }

    @Override
    public void onBindViewHolder(TestGroupViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<? extends ProfileHealthScoreResponse> list = this.profileKeys;
        Intrinsics.checkNotNull(list);
        ProfileHealthScoreResponse profileHealthScore = list.get(position);
        Map<ProfileHealthScoreResponse, ? extends List<? extends CategoryItemResponse>> map = this.groupsByProfile;
        Intrinsics.checkNotNull(map);
        List<? extends ProfileHealthScoreResponse> list2 = this.profileKeys;
        Intrinsics.checkNotNull(list2);
        // The looked-up list can be null if the map holds null for this key; it is handed to bind
        // as is.
        List<? extends CategoryItemResponse> subGroups = map.get(list2.get(position));
        holder.bind(profileHealthScore, subGroups);
    }

    @Override
    public TestGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new TestGroupViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_test_group));
    }

    public final void setGroups(Map<ProfileHealthScoreResponse, ? extends List<? extends CategoryItemResponse>> map) {
        List set;
        if (map != null) {
            Set<ProfileHealthScoreResponse> set2 = map.keySet();
            if (set2 == null) {
                set = null;
            } else {
                // Copied into a list so positions can index the keys; a later change to the map is
                // not reflected in this list.
                set = CollectionsKt.toList(set2);
            }
        } else {
            set = null;
        }
        this.profileKeys = set;
        this.groupsByProfile = map;
        // Everything is redrawn, since no diff is computed between the old and new groups.
        notifyDataSetChanged();
    }

    public final class TestGroupViewHolder extends RecyclerView.ViewHolder {
        public TestGroupViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(TestGroupAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        public final void bind(ProfileHealthScoreResponse profileHealthScore, List<? extends CategoryItemResponse> list) {
            Intrinsics.checkNotNullParameter(profileHealthScore, "profile");
            View view = this.itemView;
            TextView textview_title = view.findViewById(com.dranetor.consumer.R.id.textview_title);
            textview_title.setText(ProfileNameUtils.getDisplayName(profileHealthScore));

            // Each bind builds a fresh inner adapter, so a recycled section never shows another
            // profile's tests.
            SelectedTestsAdapter selectedTestsAdapter = new SelectedTestsAdapter(null, 1, null);
            RecyclerView recycler_group = view.findViewById(com.dranetor.consumer.R.id.recycler_group);
            // Nested scrolling is off and orientation 1 is vertical, so the categories stack under
            // the title inside the outer list.
            recycler_group.setNestedScrollingEnabled(false);
            recycler_group.setLayoutManager(new LinearLayoutManager(recycler_group.getContext(), 1, false));
            recycler_group.setAdapter(selectedTestsAdapter);
            SelectedTestsAdapter.updateData$default(selectedTestsAdapter, list, null, 2, null);
        }
    }
}
