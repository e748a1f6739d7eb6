/*
 * Binds a PackageResponse into a subcategory row of BaseSubcategoryAdapter. It makes the
 * llayout_category container visible and writes the category name into textview_category_style.
 * Both arguments are null-checked before anything is touched, and a missing container throws when
 * the row is bound.
 */
package com.dranetor.consumer.packages.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranetor.consumer.R;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.packages.model.PackageResponse;
import com.dranetor.consumer.adapter2.BaseSubcategoryAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryItemBinder extends BaseSubcategoryAdapter<PackageResponse> {
    @Override
    protected void onBindItem(View itemView, PackageResponse category) {
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        Intrinsics.checkNotNullParameter(category, "category");
        LinearLayout linearLayout = itemView.findViewById(R.id.llayout_category);
        Intrinsics.checkNotNullExpressionValue(linearLayout, "itemView.llayout_category");
        // The category container is shown on every bind, before the category name is set.
        UIExtensionsKt.setVisibility(linearLayout, View.VISIBLE);
        ((TextView) itemView.findViewById(R.id.textview_category_style)).setText(category.getCategoryName());
    }
}
