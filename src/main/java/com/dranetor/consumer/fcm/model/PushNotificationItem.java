/*
 * Holds one push notification payload: category and subCategory say what kind of event it is, and
 * body keeps the event-specific data as an unparsed Gson JsonElement. The int constants name
 * category and subcategory values; SOCIAL_FEED is private and is reached through the Companion
 * getter. Instances are plain mutable beans filled through setters.
 */
package com.dranetor.consumer.fcm.model;

import com.google.gson.JsonElement;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PushNotificationItem {
  /**
   * Shared holder whose only method exposes the private SOCIAL_FEED value.
   */
  public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
  /**
   * Values repeat across groups: 0 is APPOINTMENT_CONFIRMED, SOCIAL_INVITE, NORMAL_CAMPAIGN,
   * ORDER_SUB_APPROVAL, GOAL_ALCOHOL, MEDIA_VIDEO and MOBILE_PAYMENT_SHOPPING_CART, so a number
   * alone does not tell which constant was meant.
   */
  public static final int APPOINTMENT_CONFIRMED = 0;
  public static final int APPOINTMENT_CANCELLED = 1;
  public static final int APPOINTMENT_RESCHEDULE = 2;
  public static final int ADVICE_PHYSICAL = 1;
  public static final int ADVICE_DIET = 2;
  public static final int ADVICE_MEDICAL = 3;
  public static final int ADVICE_SCREENING = 4;
  public static final int ADVICE_IMMUNIZATION = 5;
  public static final int ADVICE_MEDICAL_FOLLOWUP = 6;
  public static final int DOCTOR_FOLLOWUP = 7;
  public static final int DOCTOR_EMERGENCY_MEDICAL_ADVICE = 8;
  /**
   * ADVICE equals ADVICE_MEDICAL_FOLLOWUP (both 6), so comparisons cannot tell them apart.
   */
  public static final int ADVICE = 6;
  public static final int SOCIAL_INVITE = 0;
  /**
   * Assigned in the static block rather than inline, so these are not compile-time constants and
   * are read from the class at run time.
   */
  private static final int SOCIAL_ACCEPTED;
  private static final int SOCIAL_REJECTED;
  private static final int SOCIAL_FEED;
  public static final int APPOINTMENTS = 5;
  public static final int HEALTH = 2;
  public static final int SOCIAL = 1;
  public static final int MCOM = 4;
  public static final int PAYMENT = 7;
  public static final int MEDIA = 9;
  public static final int GENERAL = 10;
  public static final int CAMPAIGN = 11;
  public static final int CONSENT = 14;
  public static final int NORMAL_CAMPAIGN = 0;
  public static final int LOGIN_CAMPAIGN = 1;
  public static final int HEALTH_TIPS_CAMPAIGN = 2;
  public static final int ORDER_TRACK_CAMPAIGN = 3;
  public static final int PROMO = 3;
  public static final int ORDER_SUB_APPROVAL = 0;
  public static final int GOAL_MANAGEMENT = 8;
  public static final int GOAL_ALCOHOL = 0;
  public static final int MEDIA_VIDEO = 0;
  public static final int MOBILE_PAYMENT_SHOPPING_CART = 0;
  public static final int MOBILE_PAYMENT_APPROVAL = 1;
  private long adviceId;
  private long profileId;
  /**
   * Defaults to 0, but setNid accepts null, so getNid can return null.
   */
  private Long nid = 0L;
  private String title;
  private String imageURL;
  private String msg;
  private int category;
  private int subCategory;
  /**
   * Kept as a raw JSON tree for callers to interpret.
   */
  private JsonElement body;
  private String couponCode;

  static {
    // Numbers the social outcomes consecutively: ACCEPTED 1, REJECTED 2, FEED 3.
    SOCIAL_ACCEPTED = 1;
    SOCIAL_REJECTED = SOCIAL_ACCEPTED + 1;
    SOCIAL_FEED = SOCIAL_REJECTED + 1;
  }

  public final long getAdviceId() {
    return this.adviceId;
  }

  public final JsonElement getBody() {
    return this.body;
  }

  public final int getCategory() {
    return this.category;
  }

  public final String getCouponCode() {
    return this.couponCode;
  }

  public final String getImageURL() {
    return this.imageURL;
  }

  public final String getMsg() {
    return this.msg;
  }

  public final Long getNid() {
    return this.nid;
  }

  public final long getProfileId() {
    return this.profileId;
  }

  public final int getSubCategory() {
    return this.subCategory;
  }

  public final String getTitle() {
    return this.title;
  }

  public final void setAdviceId(long adviceId) {
    this.adviceId = adviceId;
  }

  public final void setBody(JsonElement body) {
    this.body = body;
  }

  public final void setCategory(int category) {
    this.category = category;
  }

  public final void setCouponCode(String couponCode) {
    this.couponCode = couponCode;
  }

  public final void setImageURL(String imageURL) {
    this.imageURL = imageURL;
  }

  public final void setMsg(String msg) {
    this.msg = msg;
  }

  public final void setNid(Long nid) {
    this.nid = nid;
  }

  public final void setProfileId(long profileId) {
    this.profileId = profileId;
  }

  public final void setSubCategory(int subCategory) {
    this.subCategory = subCategory;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public static final class Companion {
    private Companion() {
    }

    public final int getSOCIAL_FEED() {
      return PushNotificationItem.SOCIAL_FEED;
    }

    /**
     * Used with null for the static Companion above; it only delegates to the private constructor.
     */
    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }
}
