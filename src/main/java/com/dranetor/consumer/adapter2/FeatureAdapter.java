/*
 * Shows a list of strings, one per row, each parsed as HTML before it goes into the row's single
 * text view. setFeatures replaces the list and redraws every row; a null list gives zero rows.
 */
package com.dranetor.consumer.adapter2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import java.util.List;

public final class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.FeatureViewHolder> {

    /**
     * Held by reference and read on every bind, so the caller's list is the live data source.
     */
    private List<String> features;

    public FeatureAdapter(){

    }

    @Override
    public int getItemCount() {
        return features == null ? 0 : features.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FeatureViewHolder holder, int position) {
        holder.bind(features.get(position));
    }

    @NonNull
    @Override
    public FeatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FeatureViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.layout_single_feature_content));
    }

    public final void setFeatures(List<String> features) {
        this.features = features;
        notifyDataSetChanged();
    }

    public final class FeatureViewHolder extends RecyclerView.ViewHolder{
        public FeatureViewHolder(View itemView) {
            super(itemView);
        }

        public final void bind(String content){
            ((TextView) itemView.findViewById(R.id.textView_single_details)).setText(StringUtilsKt.parseHtml(content));
        }

    }
}
