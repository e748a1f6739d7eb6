/*
 * Shows product feature sections as an accordion: each row has a title and a nested list of its
 * contents, filled by a fresh FeatureAdapter on every bind. Expansion state lives in a map keyed
 * by the section object itself; setFeatures collapses every section and then opens the first one.
 * Tapping a row collapses all sections and flips the tapped one, then redraws the whole list so
 * the arrows and content visibility match the map.
 */
package com.dranetor.consumer.adapter2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.product.model.DisplayDescription;
import com.vijayadiagnostic.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class ProductFeaturesAdapter extends RecyclerView.Adapter<ProductFeaturesAdapter.FeatureViewHolder> {


    private List<DisplayDescription> features = null;
    // whether the contents of each feature are shown
    private HashMap<DisplayDescription,Boolean> expandedStates = new HashMap<>();

    @Override
    public int getItemCount() {
        return features == null? 0 : features.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FeatureViewHolder holder, int position) {
        // A null entry in the list is skipped, so its row keeps whatever was bound to it before.
        DisplayDescription productFeature = features==null? null : features.get(position);
        if(productFeature != null){
            holder.bind(productFeature);
        }
    }

    @NonNull
    @Override
    public FeatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FeatureViewHolder(UIExtensionsKt.inflateLayout(parent,R.layout.layout_product_features));
    }


    /**
     * Sets the features and expands the first one
     */
    public void setFeatures(List<DisplayDescription> features) {
        this.features = features;
        if(features != null){

            // All sections collapse first, so the put that follows leaves exactly the first one
            // open.
            for(DisplayDescription item : features){
                expandedStates.put(item,false);
            }
            if(!features.isEmpty()){
                expandedStates.put(features.get(0),true);
            }
            // The refresh only happens for a non-null list; passing null clears the field without
            // redrawing.
            notifyDataSetChanged();
        }
    }


    public final class FeatureViewHolder extends RecyclerView.ViewHolder {

        public FeatureViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(DisplayDescription productFeature) {
            ((TextView)itemView.findViewById(R.id.textview_feature_title)).setText(productFeature.getTitle());

            // set the recyclerview for the list of contents
            RecyclerView contentsRecyclerView = itemView.findViewById(R.id.recycleview_feature_contents);
            // A new layout manager and adapter are created on every bind, so the nested contents
            // list is rebuilt each time the row is bound.
            contentsRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            FeatureAdapter adapter = new FeatureAdapter();
            contentsRecyclerView.setAdapter(adapter);
            adapter.setFeatures(productFeature.getContentList());

            // add click listener
            itemView.setOnClickListener(view->{toggleExpanded(FeatureViewHolder.this,view);});


            // Objects.equals with true treats a missing map entry as collapsed; the state is
            // looked up by the holder's current adapter position, not by the bind argument.
            if(Objects.equals(expandedStates.get(Objects.requireNonNull(features).get(getAdapterPosition())),true)){
                UIExtensionsKt.updateVisibility(itemView.findViewById(R.id.image_view_up),View.VISIBLE);
                UIExtensionsKt.updateVisibility(itemView.findViewById(R.id.imageview_down),View.GONE);
                UIExtensionsKt.updateVisibility(itemView.findViewById(R.id.recycleview_feature_contents),View.VISIBLE);
            }else{
                UIExtensionsKt.updateVisibility(itemView.findViewById(R.id.image_view_up),View.GONE);
                UIExtensionsKt.updateVisibility(itemView.findViewById(R.id.imageview_down),View.VISIBLE);
                UIExtensionsKt.updateVisibility(itemView.findViewById(R.id.recycleview_feature_contents),View.GONE);
            }
        }

        private void toggleExpanded(FeatureViewHolder viewHolder, View view){
            List<DisplayDescription> features = ProductFeaturesAdapter.this.features;
            if(features!=null){

                // A missing entry counts as false, i.e. collapsed.
                boolean value = expandedStates.get(features.get(getAdapterPosition())) != null && expandedStates.get(features.get(getAdapterPosition()));

                for(DisplayDescription item: features){
                    expandedStates.put(item,false);
                }

                // Example with three sections and the second open: tapping the second gives value
                // true, all are reset, and it becomes false, so every section is closed; tapping
                // the third instead opens only the third.
                expandedStates.put(features.get(getAdapterPosition()), !value);
            }
            notifyDataSetChanged();
        }
    }
}
