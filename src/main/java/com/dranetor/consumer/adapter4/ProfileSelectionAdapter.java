/*
 * Shows health-score profiles in the shared selectable tile grid, with selection stored on each
 * item's isSelected flag rather than in the adapter. Taps arrive through onItemClicked, which
 * either toggles the tapped profile (multi-select) or makes it the only selected one
 * (single-select), then tells the click listener and redraws every row. getSelectedItems and
 * clearSelection read and reset those same flags. selectionEnabled gates taps without touching
 * selections already made. The base class addData sorts profiles by the key from getItemKey.
 */
package com.dranetor.consumer.adapter4;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.display.ProfileNameUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

@SuppressLint({"NotifyDataSetChanged"})
public final class ProfileSelectionAdapter extends SelectableListAdapter<ProfileHealthScoreResponse> {
    // Can change at runtime. Switching to single-select leaves any existing multiple selections in
    // place until the next tap, which collapses them to one.
    private boolean multiSelect;
    // Starts true. While false, taps change no flags, reach no listener and cause no redraw.
    private boolean selectionEnabled;

    public ProfileSelectionAdapter(boolean multiSelect) {
        this.multiSelect = multiSelect;
        this.selectionEnabled = true;
    }

    // Uses false for multiSelect when bit 0 of mask is set
    public ProfileSelectionAdapter(boolean multiSelect, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : multiSelect);
    }

    // Sets every item's flag to false and redraws all rows. When the item list is null, only the
    // redraw happens.
    public final void clearSelection() {
        Iterable items = (Iterable) this.getItems();
        if (items != null) {
            Collection results = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10)));
            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
                ProfileHealthScoreResponse profile = (ProfileHealthScoreResponse) iterator.next();
                profile.isSelected = false;
                results.add(Unit.INSTANCE);
            }
        }

        // The flags were changed directly on the items, so the adapter must be told to rebind
        // every visible row.
        this.notifyDataSetChanged();
    }

    public final void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public final void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @Override
    public String getItemKey(ProfileHealthScoreResponse item) {
        Intrinsics.checkNotNullParameter(item, "it");
        String profileId = item.profileId;
        Intrinsics.checkNotNullExpressionValue(profileId, "it.profileId");
        return profileId;
    }

    @Override
    protected int getPlaceholderResId() {
        return R.drawable.ic_default_user_profile_82;
    }

    @Override
    protected void bindItem(ProfileHealthScoreResponse item, SelectableViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // Spaces become line breaks so each word of the name sits on its own line; for example,
        // "First Last" shows as "First" above "Last".
        viewHolder.getTitle().setText(StringsKt.replace(ProfileNameUtils.getDisplayName(item), " ", "\n", false));
        viewHolder.getImage().setImageUrl(item.imageUrl, this.getImageLoader());

        TextView typeText = viewHolder.getTypeText();
        // The type label is shown only when privilegeType contains the value 1. A null list, or
        // one with only nulls or other values, hides it.
        Iterable privilegeTypes = (Iterable) item.privilegeType;
        Object specialType = null;
        if (privilegeTypes != null) {
            Iterator iterator = privilegeTypes.iterator();

            while (iterator.hasNext()) {
                Object element = iterator.next();
                Integer type = (Integer) element;
                if (type != null && type == 1) {

                    specialType = element;
                    break;

                }
            }
        }

        int visibility = specialType != null ? View.VISIBLE : View.GONE;
        UIExtensionsKt.setVisibility(typeText, visibility);
        // Holders are reused, so the selection style is reapplied on every bind to match this
        // item's current flag.
        this.updateSelectionStyle(viewHolder, item.isSelected);
    }

    // Returns null when the item list is null and an empty list when nothing is selected.
    // Otherwise the items keep the sorted display order.
    public final List<ProfileHealthScoreResponse> getSelectedItems() {

        Iterable items = (Iterable) this.getItems();
        ArrayList selected;
        if (items == null) {
            selected = null;
        } else {
            selected = new ArrayList();
            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
                Object element = iterator.next();
                ProfileHealthScoreResponse profile = (ProfileHealthScoreResponse) element;
                if (profile.isSelected) {
                    selected.add(element);
                }
            }
        }
        return selected;
    }

    @Override
    protected void onItemClicked(ProfileHealthScoreResponse item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (this.selectionEnabled) {
            if (this.multiSelect) {
                // Multi-select flips only the tapped item, so earlier selections stay.
                item.isSelected = !item.isSelected;
            } else {
                Iterable items = (Iterable) this.getItems();
                if (items != null) {
                    Collection results = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10)));
                    Iterator iterator = items.iterator();

                    while (iterator.hasNext()) {
                        ProfileHealthScoreResponse profile = (ProfileHealthScoreResponse) iterator.next();
                        // Matching is by profileId, not by object identity: the tapped profile
                        // becomes true and every other profile false. Two items sharing a
                        // profileId would both end up selected.
                        profile.isSelected = Intrinsics.areEqual(profile.profileId, item.profileId);
                        results.add(Unit.INSTANCE);
                    }
                }
            }

            // The listener runs after the flags are updated, so it can call getSelectedItems and
            // see the new state.
            ResultCallback<ProfileHealthScoreResponse> listener = this.getItemClickListener();
            if (listener != null) {
                listener.onResult(item);
            }

            // In single-select mode any row may have lost its selection, so every row is redrawn.
            this.notifyDataSetChanged();
        }

    }
}
