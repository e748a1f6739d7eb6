package com.dranetor.bands.model;

/**
 * Has no fields, so Gson writes each entry as an empty object.
 */
public class ActivityEntry {
}
