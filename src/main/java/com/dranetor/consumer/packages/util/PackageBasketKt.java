package com.dranetor.consumer.packages.util;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.model.CartItem;
import com.dranetor.consumer.packages.fragment.PackageDetailFragment;
import com.dranetor.consumer.packages.fragment.PackageDetailsFragment;
import com.dranetor.consumer.packages.model.DiscountResponse;
import com.dranetor.consumer.packages.model.PackageResponse;
import com.dranetor.consumer.product.model.ProductDetails;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for package baskets and package screens.
 */

public final class PackageBasketKt {


    // Builds a single-item basket request for the selected package, the target profile and the optional doctor
    // Adds a named discount when one is given
    public static final BasketRequest createBasketRequest(PackageResponse packageResponse, String profileId, HealthServiceResponse freeDashboardDoctor, String user_discount_name) {
        // Initialize the basket request structure
        BasketRequest basketRequest = new BasketRequest();
        // Create a basket cart item representing the package purchase
        CartItem cartItem = new CartItem();
        // Set the cart item type
        cartItem.cartItemType = 1;

        // Target profile id; falls back to current user when not provided
        cartItem.patientProfileId = profileId != null && !StringsKt.isBlank(profileId)
                ? profileId
                : AppPreferences.getInstance().getUserId();
        // Associate cart with the point of care id
        cartItem.pocId = AppPreferences.getInstance().getPocId();
        // Set pricing for the package
        cartItem.payment.originalAmount = packageResponse.getActualPrice();
        // Without a doctor, serviceId and doctorId are left at whatever CartItem starts with.
        if (freeDashboardDoctor != null) {
            // Associate cart item with the doctor's service when provided
            cartItem.serviceId = freeDashboardDoctor.serviceId;
            cartItem.doctorId = freeDashboardDoctor.empId;
        }

        // Prepare the line item for the package contents
        ProductDetails productDetails = new ProductDetails();
        // Assign package identifiers and display details
        productDetails.setProductId(packageResponse.getPackageId());
        // The thumbnail is added only when ProductDetails already holds an image list; a null list
        // is left null, not created here.
        List<String> imageURLs = productDetails.getImageURLs();
        if (imageURLs != null) {
            imageURLs.add(packageResponse.getThumbnailImageUrl());
        }
        // Gross and original amounts both take the actual price, while the final amount comes from
        // the package's own final price.
        productDetails.setGrossPrice(packageResponse.getActualPrice());
        productDetails.setProductName(packageResponse.getName());
        productDetails.setOriginalAmount(packageResponse.getActualPrice());
        productDetails.setFinalAmount(packageResponse.getFinalPrice());
        // The package discount price fills both the discount and the other-discount fields.
        productDetails.setDiscountPrice(packageResponse.getDiscountPrice());
        productDetails.setOtherDiscountAmount(packageResponse.getDiscountPrice());
        // Add a quantity of one to represent purchasing one package unit
        productDetails.setQuantity(1);

        // Attach the product details to the cart item and the cart to the basket list
        cartItem.productList.add(productDetails);
        // The basket always holds exactly one cart item with exactly one product.
        basketRequest.cartItemList.add(cartItem);

        // Attach a type 2 discount carrying the given name
        boolean ischecked = user_discount_name != null && user_discount_name.length() > 0;
        // Null or empty names add no discount, so basketDiscount keeps its default; a blank but
        // non-empty name still passes this check.
        if(ischecked){
            List<DiscountResponse.BasketDiscount> basketDiscountsList = new ArrayList<>();
            // BasketDiscount is an inner class, so it needs an enclosing DiscountResponse instance
            // to be created.
            DiscountResponse.BasketDiscount basketDiscount = new DiscountResponse().new BasketDiscount();
            basketDiscount.type = 2;
            basketDiscount.name= user_discount_name;
            basketDiscountsList.add(basketDiscount);
            cartItem.basketDiscount = basketDiscountsList;
        }
        return basketRequest;
    }

    /**
     * Picks the package detail fragment based on the api response
     */
    public static final BaseFragment openPackageFragment(PackageResponse packageResponse) {

        // Check if package has description images
        boolean hasMultipleImages = packageResponse.getDescriptionImageList() != null &&
                !packageResponse.getDescriptionImageList().isEmpty();

        // A null image list and an empty one both lead to the details fragment.
        if (hasMultipleImages) {
            // Detail fragment for packages with description images
            return PackageDetailFragment.Factory.newInstance(packageResponse.getPackageId());
        } else {
            // Details fragment for packages without description images
            return PackageDetailsFragment.Companion.newInstance(packageResponse.getPackageId());
        }
    }

    /**
     * True only for a non-null consultation whose category id is 3; null gives false.
     */
    public static final boolean isConsultationCategory(PackageResponse.Consultation consultation) {
        return consultation != null && consultation.getCategoryId() == 3;
    }


}
