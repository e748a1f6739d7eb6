/*
 * Per-category notification toggles for diet, physical, immunization, screening and medical, each
 * on by default.
 */
package com.dranetor.consumer.model;

public class NotificationSettings {
    public String id;
    public String name;
    public boolean diet = true;
    public boolean physical = true;
    public boolean immunization = true;
    public boolean screening = true;
    public boolean medical = true;
}
