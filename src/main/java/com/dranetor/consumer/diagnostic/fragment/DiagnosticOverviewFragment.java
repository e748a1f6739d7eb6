/*
 * Shows details of one diagnostic test category. The Factory stores a CategoryItemResponse on a
 * new fragment; onCreateView inflates the layout and hands the new view to bindDetails, which
 * fills in the description, the pre-test precautions and a parameters line from that object.
 * Nothing is fetched here, so the screen shows only what the caller passed in.
 */
package com.dranetor.consumer.diagnostic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.DiagnosticDisplayDescription;
import com.dranetor.consumer.product.model.DisplayDescription;
import com.vijayadiagnostic.app.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class DiagnosticOverviewFragment extends BaseFragment {
    public static final Factory Factory = new Factory();
    /**
     * Set only through Factory.newInstance before the view is built. When it is null, bindDetails
     * returns without touching the inflated layout.
     */
    private CategoryItemResponse category;
    /**
     * Emptied by clearViewCache, which onDestroyView calls after the superclass has run.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Works on the view passed in rather than getView(), because it runs inside onCreateView
     * before that view is returned to the framework.
     */
    private void bindDetails(View view) {
        CategoryItemResponse category = this.category;
        if (category != null) {
            Group preTestInfoGroup = view.findViewById(com.dranetor.consumer.R.id.group_test_pre_test_info);
            CharSequence precaution = category.getPrecaution();
            // Each group's visibility follows whether its text is non-empty, so a null or
            // zero-length precaution or description gives its group the hidden state.
            UIExtensionsKt.setVisibleOrGone(preTestInfoGroup, precaution != null && precaution.length() > 0);
            Group descriptionGroup = view.findViewById(com.dranetor.consumer.R.id.group_test_description);
            CharSequence description = category.getDescription();
            UIExtensionsKt.setVisibleOrGone(descriptionGroup, description != null && description.length() > 0);
            // The parameters group depends only on the parent service id equalling 4, not on
            // whether any parameter text is found below.
            UIExtensionsKt.setVisibleOrGone((Group) view.findViewById(com.dranetor.consumer.R.id.group_test_parameters),
                    category.getParentServiceId() == 4L);
            TextView descriptionText = view.findViewById(com.dranetor.consumer.R.id.text_view_test_description);
            String descriptionValue = category.getDescription();
            // A null value is written as an empty string rather than left unset.
            descriptionText.setText(descriptionValue == null ? "" : descriptionValue);
            TextView preTestInfoText = view.findViewById(com.dranetor.consumer.R.id.text_view_test_pre_test_info);
            String precautionValue = category.getPrecaution();
            preTestInfoText.setText(precautionValue != null ? precautionValue : "");
            TextView parametersCountText = view.findViewById(com.dranetor.consumer.R.id.text_view_test_parameters_count);
            // Walks from the first display description to its first detail entry and then to that
            // entry's first content string. A null or empty list at any step leaves firstContent
            // null; for example, a display description with an empty detail list stops at the
            // second step.
            List<DiagnosticDisplayDescription> displayDescriptionList = category.getDisplayDescriptionList();
            String firstContent = null;
            if (displayDescriptionList != null) {
                DiagnosticDisplayDescription displayDescription = CollectionsKt.firstOrNull(displayDescriptionList);
                if (displayDescription != null) {
                    List<DisplayDescription> descriptionDetailList = displayDescription.getDescriptionDetailList();
                    if (descriptionDetailList != null) {
                        DisplayDescription descriptionDetail = CollectionsKt.firstOrNull(descriptionDetailList);
                        if (descriptionDetail != null) {
                            List<String> contentList = descriptionDetail.getContentList();
                            if (contentList != null) {
                                firstContent = CollectionsKt.firstOrNull(contentList);
                            }
                        }
                    }
                }
            }
            parametersCountText.setText(String.valueOf(firstContent));
        }
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_diagnostic_overview, container, false);
        bindDetails(view);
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
         * The category is assigned straight to the field rather than placed in a Bundle of
         * arguments.
         */
        public final DiagnosticOverviewFragment newInstance(CategoryItemResponse category) {
            DiagnosticOverviewFragment fragment = new DiagnosticOverviewFragment();
            fragment.category = category;
            return fragment;
        }
    }
}
