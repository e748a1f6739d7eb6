/*
 * Named medical advice with an amount and an id; Gson skips the transient isSelected.
 */
package com.dranetor.consumer.advise.model;

public class BaseMedicalAdvises {
    public double amount;
    public int id;
    public transient boolean isSelected;
    public String name;


}
