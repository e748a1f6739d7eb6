/*
 * BaseSubcategoryAdapter subclass for ProductCategory. The base class takes clickable and limit,
 * and onBindItem fills each row with the category name and an image loaded through the base
 * class's image loader.
 */
package com.dranetor.consumer.adapter2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranetor.consumer.R;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.product.model.ProductCategory;
import com.dranetor.consumer.widget.CircularNetworkImageView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Product categories in the subcategory grid: each row shows the category's name and image.
 */
public final class ProductCategoryAdapter extends BaseSubcategoryAdapter<ProductCategory> {

    /**
     * clickable and limit go straight to the base class unchanged.
     */
    public ProductCategoryAdapter(boolean clickable, int limit) {
        super(clickable, limit);
    }

    @Override
    protected void onBindItem(View itemView, ProductCategory category) {
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        Intrinsics.checkNotNullParameter(category, "category");
        LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.llayout_category);
        // The block is made visible on every bind, so it shows whatever state the reused row view
        // was left in.
        UIExtensionsKt.setVisibility(linearLayout, View.VISIBLE);
        ((TextView) itemView.findViewById(R.id.textview_category_style)).setText(category.getCategoryName());
        ((CircularNetworkImageView) itemView.findViewById(R.id.circular_imageview_category))
                .setImageUrl(category.getImageUrl(), getImageLoader());
    }
}
