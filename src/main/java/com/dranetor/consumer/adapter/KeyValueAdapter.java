/*
 * Shows each entry of a LinkedHashMap as a two-text row, key then value, in the map's insertion
 * order. setMap stores the map and snapshots its keys into a list that sets the row count and
 * positions, while bind looks each value up in the stored map when the row is drawn.
 */
package com.dranetor.consumer.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public final class KeyValueAdapter extends RecyclerView.Adapter<KeyValueAdapter.KeyValueViewHolder> {
    /**
     * Null until the first setMap call, so the adapter reports zero rows before then.
     */
    private List<String> keys;
    private LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public final class KeyValueViewHolder extends RecyclerView.ViewHolder {

        public KeyValueViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        /**
         * Both TextViews are looked up on every bind instead of being cached; a key mapped to null
         * clears the value text.
         */
        public final void bind(String key) {
            Intrinsics.checkNotNullParameter(key, "key");
            ((TextView) this.itemView.findViewById(com.dranetor.consumer.R.id.textView_data_one)).setText(key);
            ((TextView) this.itemView.findViewById(com.dranetor.consumer.R.id.textView_data_two)).setText(KeyValueAdapter.this.map.get(key));
        }
    }

    @Override
    public int getItemCount() {
        List<String> list = this.keys;
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(KeyValueViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<String> list = this.keys;
        if (list != null) {
            holder.bind((String) list.get(position));
        }
    }

    @Override
    public KeyValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new KeyValueViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_simple_text_view_two));
    }

    public final void setMap(LinkedHashMap<String, String> map) {
        Intrinsics.checkNotNullParameter(map, "map");
        this.map = map;
        Set<String> keySet = this.map.keySet();
        Intrinsics.checkNotNullExpressionValue(keySet, "map.keys");
        // toList makes a separate key list, so entries added to the map later do not change the
        // row count until setMap runs again.
        this.keys = CollectionsKt.toList(keySet);
        notifyDataSetChanged();
    }
}
