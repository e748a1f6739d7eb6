/*
 * Holds the id and name of a generic medicine as a plain mutable pair, and BaseMedicineDetails
 * nests one of these.
 */
package com.dranetor.consumer.product.model;

public final class BaseGenericMedicine {
    /**
     * A boxed Long, so it is null until set, unlike the primitive long ids in BaseMedicineDetails.
     */
    private Long genericMedicineId;


    private String genericMedicineName;

    public final Long getGenericMedicineId() {
        return this.genericMedicineId;
    }

    public final void setGenericMedicineId(Long genericMedicineId) {
        this.genericMedicineId = genericMedicineId;
    }

    public final String getGenericMedicineName() {
        return this.genericMedicineName;
    }

    public final void setGenericMedicineName(String genericMedicineName) {
        this.genericMedicineName = genericMedicineName;
    }
}
