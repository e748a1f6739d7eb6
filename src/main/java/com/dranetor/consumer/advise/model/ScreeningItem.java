/*
 * Screening entries reuse the vaccine item shape, including its JSON-based hashCode, and add
 * nothing.
 */
package com.dranetor.consumer.advise.model;

public class ScreeningItem extends ImmunizationVaccineItem {

}
