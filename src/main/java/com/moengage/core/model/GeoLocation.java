/*
 * Holds a latitude and longitude as doubles, exposed read-only through getters and printed by
 * toString.
 */
package com.moengage.core.model;

public final class GeoLocation {
  private double latitude;
  private double longitude;

  public final double getLatitude() {
    return (double) this.latitude;
  }

  public final double getLongitude() {
    return (double) this.longitude;
  }

   @Override
   public String toString() {
    return "GeoLocation(latitude=" + this.latitude + ", longitude=" + this.longitude + ")";
   }
}
