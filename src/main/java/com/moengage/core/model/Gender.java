/*
 * Enum of the three gender values: male, female and other.
 */
package com.moengage.core.model;

public enum Gender {
  MALE,
  FEMALE,
  OTHER;
}
