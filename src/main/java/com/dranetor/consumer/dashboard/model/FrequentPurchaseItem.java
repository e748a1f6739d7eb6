package com.dranetor.consumer.dashboard.model;

import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.packages.model.PackageResponse;
import com.dranetor.consumer.product.model.ProductDetails;

import java.util.List;

/**
 * This is the data model class for
 * commonly purchased item
 */
public final class FrequentPurchaseItem {
    /**
     * Setters accept wildcard lists, while getters cast them to the exact element type. The cast
     * is unchecked and only changes the static type, so callers may read elements as the base
     * type. Adding to a list that was set with a subtype list could insert the wrong element type.
     * healthPackageList has no wildcard and needs no cast. All lists stay null until set.
     */
    private List<? extends CategoryItemResponse> diagnosticPackagesList;
    private List<PackageResponse> healthPackageList;

    private List<? extends HealthServiceResponse> popularDoctorsList;
    private List<? extends ProductDetails> popularProductsList;
    private List<? extends CategoryItemResponse> popularWellnessList;

    /**
     * The popularDoctorsList returns List<HealthServiceResponse> object
     */
    public final List<HealthServiceResponse> getPopularDoctorsList() {
        return (List<HealthServiceResponse>) popularDoctorsList;
    }

    /**
     * the popularDoctorsList with setter method
     */
    public final void setPopularDoctorsList(List<? extends HealthServiceResponse> list) {
        this.popularDoctorsList = list;
    }

    /**
     * The popularProductsList return List<ProductDetails> object
     */
    public final List<ProductDetails> getPopularProductsList() {
        return (List<ProductDetails>) popularProductsList;
    }

    /**
     * the popularProductsList with setter method
     */
    public final void setPopularProductsList(List<? extends ProductDetails> list) {
        this.popularProductsList = list;
    }

    /**
     * The popularWellnessList return List<CategoryItemResponse> object
     */
    public final List<CategoryItemResponse> getPopularWellnessList() {
        return (List<CategoryItemResponse>) popularWellnessList;
    }
    /**
     * the popularWellnessList with setter method
     */
    public final void setPopularWellnessList(List<? extends CategoryItemResponse> list) {
        this.popularWellnessList = list;
    }

    /**
     * The healthPackageList returns List<PackageResponse> object
     */
    public final List<PackageResponse> getHealthPackageList() {
        return (List<PackageResponse>) healthPackageList;
    }

    /**
     * the healthPackageList with setter method
     */
    public final void setHealthPackageList(List<PackageResponse> list) {
        this.healthPackageList = list;
    }
    /**
     * The diagnosticPackagesList return List<CategoryItemResponse> object
     */
    public final List<CategoryItemResponse> getDiagnosticPackagesList() {
        return (List<CategoryItemResponse>) diagnosticPackagesList;
    }

    /**
     * the diagnosticPackagesList with setter method
     */
    public final void setDiagnosticPackagesList(List<? extends CategoryItemResponse> list) {
        this.diagnosticPackagesList = list;
    }

}
