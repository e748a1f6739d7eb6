/*
 * Extends the product detail model with medicine data: drug form, strength, intake route,
 * schedule, drug groups, hsnCode, productCode, system, a generic medicine, notes, doctorId and
 * pocId. Each accessor reads or writes one field with no checks. The implicit constructor runs the
 * superclass constructors, so every inherited default also applies here, such as the empty image
 * list from ProductDetails and the quantity of 1 from BaseItem.
 */
package com.dranetor.consumer.product.model;

import com.dranetor.consumer.advise.model.AdviseDetailsResponse;

import java.util.List;

public class BaseMedicineDetails extends ProductDetails {
    /**
     * Primitive, so an absent value reads as 0 rather than null, and the same holds for drugFormId
     * and pocId.
     */
    private long doctorId;


    private String drugForm;


    private long drugFormId;


    private String drugGroups;


    /**
     * A nested object that starts null, so callers must check it before reading its id or name.
     */
    private BaseGenericMedicine genericMedicine;


    private String hsnCode;


    private String intakeRoute;


    private String medicineStrength;


    /**
     * Declared with a wildcard so that a list of any Note subtype can be stored as it is.
     */
    private List<? extends AdviseDetailsResponse.Note> notes;


    private long pocId;


    private String productCode;


    private String schedule;


    private String system;

    public final long getDoctorId() {
        return this.doctorId;
    }

    public final void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public final String getDrugForm() {
        return this.drugForm;
    }

    public final void setDrugForm(String drugForm) {
        this.drugForm = drugForm;
    }

    public final long getDrugFormId() {
        return this.drugFormId;
    }

    public final void setDrugFormId(long drugFormId) {
        this.drugFormId = drugFormId;
    }

    public final String getDrugGroups() {
        return this.drugGroups;
    }

    public final void setDrugGroups(String drugGroups) {
        this.drugGroups = drugGroups;
    }

    public final BaseGenericMedicine getGenericMedicine() {
        return this.genericMedicine;
    }

    public final void setGenericMedicine(BaseGenericMedicine genericMedicine) {
        this.genericMedicine = genericMedicine;
    }

    public final String getHsnCode() {
        return this.hsnCode;
    }

    public final void setHsnCode(String hsnCode) {
        this.hsnCode = hsnCode;
    }

    public final String getIntakeRoute() {
        return this.intakeRoute;
    }

    public final void setIntakeRoute(String intakeRoute) {
        this.intakeRoute = intakeRoute;
    }

    public final String getMedicineStrength() {
        return this.medicineStrength;
    }

    public final void setMedicineStrength(String medicineStrength) {
        this.medicineStrength = medicineStrength;
    }

    /**
     * Returns the stored list itself, cast to List<Note> so that callers get a plain element type.
     * No copy is made, so changes made through the result change this object's list.
     */
    public final List<AdviseDetailsResponse.Note> getNotes() {
        return (List) this.notes;
    }

    /**
     * Keeps the given list by reference rather than copying it.
     */
    public final void setNotes(List
            < ? extends AdviseDetailsResponse.Note> notes) {
        this.notes = notes;
    }

    public final long getPocId() {
        return this.pocId;
    }

    public final void setPocId(long pocId) {
        this.pocId = pocId;
    }

    public final String getProductCode() {
        return this.productCode;
    }

    public final void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public final String getSchedule() {
        return this.schedule;
    }

    public final void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public final String getSystem() {
        return this.system;
    }

    public final void setSystem(String system) {
        this.system = system;
    }
}
