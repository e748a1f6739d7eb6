/*
 * Adds a follow-up date and the current immunisation date to the inherited prescription medicine
 * details.
 */
package com.dranetor.consumer.advise.model;

import com.dranetor.consumer.product.model.PrescriptionMedicineDetails;

public class ImmunizationItem extends PrescriptionMedicineDetails {

    public long followupDate;
    public long currentImmunisationDate;
}
