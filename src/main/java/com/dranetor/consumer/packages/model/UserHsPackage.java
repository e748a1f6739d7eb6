/*
 * Models a purchased package as a plain data holder whose shape mirrors a JSON payload. With Gson,
 * each field binds to the JSON key of the same name unless @SerializedName gives another key, and
 * transient fields are skipped. The top-level object keeps ids, validity bounds, amounts used and
 * lists of nested records. The nested classes describe per-category usage, package benefits
 * (PackageBenefitList with its term objects and treatment instances) and discount entries
 * (DiscountInstance with InstanceDetails). No method computes anything: every getter returns the
 * stored reference and every setter overwrites it, so a list handed out is the very object the
 * package holds.
 */
package com.dranetor.consumer.packages.model;

import com.dranetor.consumer.hsservices.model.CategoryItemResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The class declares no constructor, so Java supplies a public no-argument one that calls the
 * BasePackageResponse no-argument constructor and then runs the field initializers below. A new
 * object, including one Gson builds through that constructor, therefore starts with an empty
 * packageUserId list and isExpired set to true, while every other field holds null, 0 or false
 * until set.
 */
public class UserHsPackage extends BasePackageResponse {

  private String imageUrl;

  /**
   * The initializer keeps getPackageUserId non-null on a fresh object and when the JSON key is
   * missing. It can still become null, because setPackageUserId(null) stores null and an explicit
   * JSON null under this key is assigned as well.
   */
  private List<Long> packageUserId = new ArrayList<>();
  private String invoiceId;
  private long userPackageId;
  /**
   * packageValidFrom and packageValidTo are raw long values in whatever unit the source uses.
   * Nothing here checks their order, and isExpired is a separate stored flag rather than something
   * worked out from them, so the two can disagree if only one side is updated.
   */
  private long packageValidFrom;
  private long packageValidTo;
  private @SerializedName("packageExpired") boolean isExpired = true;
  private long packagePurchaseDate;
  private double packageUtilizedAmount;
  private long profileId;
  /**
   * Holds a long, not a boolean, even though its getter is named isEmiPackage. Whatever it marks
   * arrives as a number, so a JSON true or false under this key would fail to parse.
   */
  private long isEmiPackage;
  private String orderId;

  /**
   * The wildcard lets setChatService accept a list of any ChatService subtype without copying;
   * getChatService hands that same list back.
   */
  private List<? extends ChatService> chatService;
  private List<UserInvestigation> investigations;

  private List<ConsultationsCompleted> consultations;

  /**
   * transient, so Gson neither reads nor writes it. Having no initializer, it is null after
   * parsing, and getPackageBenefitLists returns null until setPackageBenefitLists is called.
   * Anything stored here is lost if the package is serialized and read back.
   */
  private transient List<PackageBenefitList> packageBenefitLists;

  /**
   * Investigation discounts arrive as a list, while wellness and pharmacy discounts are single
   * objects of one shared type. Both of those fields therefore use the same JSON key names, and a
   * change to UserWellnessPharmacyDiscount affects both.
   */
  private List<UserInvestigationDiscount> investigationDiscount;
  private UserWellnessPharmacyDiscount wellnessDiscount;
  private UserWellnessPharmacyDiscount pharmacyDiscount;

  /**
   * Stored totals rather than counts derived from the lists above, so whoever sets them keeps them
   * in step. healthChecksCompleted is a long while totalConsultationsCompleted is an int, so the
   * latter only parses values within int range.
   */
  private long healthChecksCompleted;
  private int totalConsultationsCompleted;

  /**
   * Three lists of the same DiscountInstance type, told apart only by the field and JSON key they
   * sit under. Each stays null when its key is absent, since none has an initializer.
   */
  private List<DiscountInstance> walletDiscountsInstanceList;
  private List<DiscountInstance> discountsInstanceList;
  private List<DiscountInstance> freeConsultationsInstanceList;

  /**
   * Named codes 1, 2 and 3 that parallel the FreeTreatmentInstance, ValueTreatmentInstance and
   * DiscountTreatmentInstance classes. PackageBenefitList.discountType is a plain int, so nothing
   * ties it to these values, and an unset one reads as 0, which matches none of them.
   */
  public static final int DISCOUNT_TYPE_FREE_TREATMENT_COUNT = 1;
  public static final int DISCOUNT_TYPE_VALUE_TREATMENT = 2;
  public static final int DISCOUNT_TYPE_DISCOUNT_TREATMENT = 3;
  /**
   * A single Companion object made once when the class loads. Companion has a private constructor
   * and no members, so this field is its only instance and carries no data; being static, it is
   * left out of the Gson mapping.
   */
  public static final Companion Companion = new Companion();

  public final String getImageUrl() {
    return imageUrl;
  }

  public final void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }


  /**
   * Returns the stored list itself, not a copy, seen as List<ChatService> through an unchecked
   * cast of the wildcard field; changes made through it show up in the package.
   */
  public final List<ChatService> getChatService() {
    return (List<ChatService>) chatService;
  }

  public final void setChatService(List<? extends ChatService> chatService) {
    this.chatService = chatService;
  }

  public final List<UserInvestigation> getInvestigations() {
    return investigations;
  }

  public final List<PackageBenefitList> getPackageBenefitLists() {
    return packageBenefitLists;
  }

  public final void setPackageBenefitLists(List<PackageBenefitList> packageBenefitLists) {
    this.packageBenefitLists = packageBenefitLists;
  }

  public final void setInvestigations(List<UserInvestigation> investigations) {
    this.investigations = investigations;
  }

  public final List<ConsultationsCompleted> getConsultations() {
    return consultations;
  }

  public final void setConsultations(List<ConsultationsCompleted> consultations) {
    this.consultations = consultations;
  }

  public final List<UserInvestigationDiscount> getInvestigationDiscount() {
    return investigationDiscount;
  }

  public final void setInvestigationDiscount(List<UserInvestigationDiscount> investigationDiscount) {
    this.investigationDiscount = investigationDiscount;
  }

  public final UserWellnessPharmacyDiscount getWellnessDiscount() {
    return wellnessDiscount;
  }

  public final void setWellnessDiscount(UserWellnessPharmacyDiscount wellnessDiscount) {
    this.wellnessDiscount = wellnessDiscount;
  }

  public final UserWellnessPharmacyDiscount getPharmacyDiscount() {
    return pharmacyDiscount;
  }

  public final void setPharmacyDiscount(UserWellnessPharmacyDiscount pharmacyDiscount) {
    this.pharmacyDiscount = pharmacyDiscount;
  }

  public final long getHealthChecksCompleted() {
    return healthChecksCompleted;
  }

  public final void setHealthChecksCompleted(long healthChecksCompleted) {
    this.healthChecksCompleted = healthChecksCompleted;
  }

  public final int getTotalConsultationsCompleted() {
    return totalConsultationsCompleted;
  }

  public final void setTotalConsultationsCompleted(int totalConsultationsCompleted) {
    this.totalConsultationsCompleted = totalConsultationsCompleted;
  }

  /**
   * Returns the live list, so adding to it changes this package directly; on a fresh object it is
   * the empty list made by the field initializer.
   */
  public final List<Long> getPackageUserId() {
    return packageUserId;
  }

  public final void setPackageUserId(List<Long> packageUserId) {
    this.packageUserId = packageUserId;
  }

  public final String getInvoiceId() {
    return invoiceId;
  }

  public final void setInvoiceId(String invoiceId) {
    this.invoiceId = invoiceId;
  }

  public final long getUserPackageId() {
    return userPackageId;
  }

  public final void setUserPackageId(long userPackageId) {
    this.userPackageId = userPackageId;
  }

  public final long getPackageValidFrom() {
    return packageValidFrom;
  }

  public final void setPackageValidFrom(long packageValidFrom) {
    this.packageValidFrom = packageValidFrom;
  }

  public final long getPackageValidTo() {
    return packageValidTo;
  }

  public final void setPackageValidTo(long packageValidTo) {
    this.packageValidTo = packageValidTo;
  }

  public final boolean isExpired() {
    return isExpired;
  }

  public final void setExpired(boolean isExpired) {
    this.isExpired = isExpired;
  }

  public final long getPackagePurchaseDate() {
    return packagePurchaseDate;
  }

  public final void setPackagePurchaseDate(long packagePurchaseDate) {
    this.packagePurchaseDate = packagePurchaseDate;
  }

  public final List<DiscountInstance> getWalletDiscountsInstanceList() {
    return walletDiscountsInstanceList;
  }

  public final void setWalletDiscountsInstanceList(List<DiscountInstance> walletDiscountsInstanceList) {
    this.walletDiscountsInstanceList = walletDiscountsInstanceList;
  }

  public final List<DiscountInstance> getDiscountsInstanceList() {
    return discountsInstanceList;
  }

  public final void setDiscountsInstanceList(List<DiscountInstance> discountsInstanceList) {
    this.discountsInstanceList = discountsInstanceList;
  }

  public final List<DiscountInstance> getFreeConsultationsInstanceList() {
    return freeConsultationsInstanceList;
  }

  public final void setFreeConsultationsInstanceList(List<DiscountInstance> freeConsultationsInstanceList) {
    this.freeConsultationsInstanceList = freeConsultationsInstanceList;
  }

  public final double getPackageUtilizedAmount() {
    return packageUtilizedAmount;
  }

  public final void setPackageUtilizedAmount(double packageUtilizedAmount) {
    this.packageUtilizedAmount = packageUtilizedAmount;
  }

  public final long getProfileId() {
    return profileId;
  }

  public final void setProfileId(long profileId) {
    this.profileId = profileId;
  }

  /**
   * Returns the stored long as is; despite the is-prefix, nothing converts it to a boolean, so the
   * caller decides which numbers count as set.
   */
  public final long isEmiPackage() {
    return isEmiPackage;
  }

  public final void setEmiPackage(long isEmiPackage) {
    this.isEmiPackage = isEmiPackage;
  }

  public final String getOrderId() {
    return orderId;
  }

  public final void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  /**
   * Only this class can create a Companion, because its constructor is private; the static
   * Companion field above is the single instance.
   */
  public static final class Companion {
    private Companion() {
    }
  }

  /**
   * Static nested class with an explicit no-argument constructor, so it can be created without an
   * enclosing UserHsPackage and Gson builds it through that constructor. The remaining allowance
   * is not stored: freeCount 3 with completedCount 1 leaves 3 − 1 = 2 only when a reader subtracts
   * them, and nothing stops completedCount from passing freeCount.
   */
  public static final class FreeTreatmentInstance {
    private long fromDate;
    private long toDate;
    private int completedCount;
    private int freeCount;
    /**
     * The capital M is part of the binding. Gson matches the field name exactly, so this reads the
     * JSON key MaxValueLimit, and renaming the field to maxValueLimit would quietly leave it at 0.
     * The getter and setter names do not affect this.
     */
    private double MaxValueLimit;

    public FreeTreatmentInstance() {
    }

    public final long getFromDate() {
      return fromDate;
    }

    public final void setFromDate(long fromDate) {
      this.fromDate = fromDate;
    }

    public final long getToDate() {
      return toDate;
    }

    public final void setToDate(long toDate) {
      this.toDate = toDate;
    }

    public final int getCompletedCount() {
      return completedCount;
    }

    public final void setCompletedCount(int completedCount) {
      this.completedCount = completedCount;
    }

    public final int getFreeCount() {
      return freeCount;
    }

    public final void setFreeCount(int freeCount) {
      this.freeCount = freeCount;
    }

    public final double getMaxValueLimit() {
      return MaxValueLimit;
    }

    public final void setMaxValueLimit(double MaxValueLimit) {
      this.MaxValueLimit = MaxValueLimit;
    }
  }

  /**
   * Static nested class for one fromDate–toDate span of value-based allowance. The balance is not
   * stored: valueLimit 1000 and usedValueLimit 250 give 1000 − 250 = 750 only when computed by the
   * reader. Nothing keeps usedValueLimit at or below valueLimit, or either one within
   * MaxValueLimit.
   */
  public static final class ValueTreatmentInstance {
    private long fromDate;
    private long toDate;
    /**
     * Same exact-case MaxValueLimit key as in FreeTreatmentInstance.
     */
    private double MaxValueLimit;
    private int valueCountLimit;

    public ValueTreatmentInstance(){

    }

    private double valueLimit;
    private double usedValueLimit;

    public final long getFromDate() {
      return fromDate;
    }

    public final void setFromDate(long fromDate) {
      this.fromDate = fromDate;
    }

    public final long getToDate() {
      return toDate;
    }

    public final void setToDate(long toDate) {
      this.toDate = toDate;
    }

    public final int getValueCountLimit() {
      return valueCountLimit;
    }

    public final void setValueCountLimit(int valueCountLimit) {
      this.valueCountLimit = valueCountLimit;
    }

    public final double getValueLimit() {
      return valueLimit;
    }

    public final void setValueLimit(double valueLimit) {
      this.valueLimit = valueLimit;
    }

    public final double getUsedValueLimit() {
      return usedValueLimit;
    }

    public final void setUsedValueLimit(double usedValueLimit) {
      this.usedValueLimit = usedValueLimit;
    }

    public final double getMaxValueLimit() {
      return MaxValueLimit;
    }

    public final void setMaxValueLimit(double MaxValueLimit) {
      this.MaxValueLimit = MaxValueLimit;
    }
  }

  /**
   * Static nested class for one span's percentage-discount terms. discountPercent is stored
   * exactly as received. Nothing here applies it to an amount, caps a result by MaxValueLimit or
   * counts uses against discountCountLimit.
   */
  public static final class DiscountTreatmentInstance {
    private long fromDate;
    private long toDate;
    private double discountPercent;
    private double MaxValueLimit;
    private int discountCountLimit;

    public DiscountTreatmentInstance() {
    }

    public final long getFromDate() {
      return fromDate;
    }

    public final void setFromDate(long fromDate) {
      this.fromDate = fromDate;
    }

    public final long getToDate() {
      return toDate;
    }

    public final void setToDate(long toDate) {
      this.toDate = toDate;
    }

    public final double getDiscountPercent() {
      return discountPercent;
    }

    public final void setDiscountPercent(double discountPercent) {
      this.discountPercent = discountPercent;
    }

    public final double getMaxValueLimit() {
      return MaxValueLimit;
    }

    public final void setMaxValueLimit(double MaxValueLimit) {
      this.MaxValueLimit = MaxValueLimit;
    }

    public final int getDiscountCountLimit() {
      return discountCountLimit;
    }

    public final void setDiscountCountLimit(int discountCountLimit) {
      this.discountCountLimit = discountCountLimit;
    }
  }

  /**
   * Inner, not static: each object holds a hidden reference to an enclosing UserHsPackage, so code
   * outside must create one through a package, as in pkg.new Instance(). It is the span record
   * shared by UserInvestigation, UserInvestigationDiscount, ConsultationsCompleted and
   * UserWellnessPharmacyDiscount, so a field change here reaches all four.
   */
  public final class Instance {
    private long from;
    private long to;
    /**
     * Counters kept side by side with no derived values. For example, freeTreatmentCount 4 with
     * freeTreatmentCompleted 1 leaves 3, and discountCount 2 with discountsCompleted 2 leaves
     * none, but neither difference is stored or checked.
     */
    private double freeTreatmentValueLimit;
    private int freeTreatmentCompleted;
    private int freeTreatmentCount;
    private int discountsCompleted;
    private int discountCount;

    /**
     * No initializer, so getChatDays returns null until the list is set or parsed. An empty JSON
     * array gives an empty list instead, which is a different case from null.
     */
    private List<Long> chatDays;

    public final long getFrom() {
      return from;
    }

    public final void setFrom(long from) {
      this.from = from;
    }

    public final long getTo() {
      return to;
    }

    public final void setTo(long to) {
      this.to = to;
    }

    public final double getFreeTreatmentValueLimit() {
      return freeTreatmentValueLimit;
    }

    public final void setFreeTreatmentValueLimit(double freeTreatmentValueLimit) {
      this.freeTreatmentValueLimit = freeTreatmentValueLimit;
    }

    public final int getFreeTreatmentCompleted() {
      return freeTreatmentCompleted;
    }

    public final void setFreeTreatmentCompleted(int freeTreatmentCompleted) {
      this.freeTreatmentCompleted = freeTreatmentCompleted;
    }

    public final int getFreeTreatmentCount() {
      return freeTreatmentCount;
    }

    public final void setFreeTreatmentCount(int freeTreatmentCount) {
      this.freeTreatmentCount = freeTreatmentCount;
    }

    public final int getDiscountsCompleted() {
      return discountsCompleted;
    }

    public final void setDiscountsCompleted(int discountsCompleted) {
      this.discountsCompleted = discountsCompleted;
    }

    public final int getDiscountCount() {
      return discountCount;
    }

    public final void setDiscountCount(int discountCount) {
      this.discountCount = discountCount;
    }

    public final List<Long> getChatDays() {
      return chatDays;
    }

    public final void setChatDays(List<Long> chatDays) {
      this.chatDays = chatDays;
    }
  }

  /**
   * Inner class, created like Instance through an enclosing package. It carries an entry's
   * category and service ids and names plus totals for free treatment by count and by value.
   * Per-span detail sits in instances, and the totals here are stored on their own rather than
   * summed from those spans.
   */
  public final class UserInvestigation {
    private long categoryId;
    private String categoryName;
    private String name;
    private String serviceName;

    private long serviceId;
    private double valuePackageUtilized;
    /**
     * Worked example: totalFreeTreatmentCount 5 with totalFreeTreatmentCompleted 2 leaves 3, and
     * totalFreeTreatmentValueLimit 1500 with freeTreatmentValueUtilized 600 leaves 900. No getter
     * returns these differences.
     */
    private int totalFreeTreatmentCount;
    private double totalFreeTreatmentValueLimit;
    private double freeTreatmentValueUtilized;
    private int totalFreeTreatmentCompleted;
    private List<Instance> instances;

    public final long getCategoryId() {
      return categoryId;
    }

    public final void setCategoryId(long categoryId) {
      this.categoryId = categoryId;
    }

    public final String getCategoryName() {
      return categoryName;
    }

    public final void setCategoryName(String categoryName) {
      this.categoryName = categoryName;
    }

    public final String getName() {
      return name;
    }

    public final void setName(String name) {
      this.name = name;
    }

    public final String getServiceName() {
      return serviceName;
    }

    public final void setServiceName(String serviceName) {
      this.serviceName = serviceName;
    }

    public final long getServiceId() {
      return serviceId;
    }

    public final void setServiceId(long serviceId) {
      this.serviceId = serviceId;
    }

    public final double getValuePackageUtilized() {
      return valuePackageUtilized;
    }

    public final void setValuePackageUtilized(double valuePackageUtilized) {
      this.valuePackageUtilized = valuePackageUtilized;
    }

    public final int getTotalFreeTreatmentCount() {
      return totalFreeTreatmentCount;
    }

    public final void setTotalFreeTreatmentCount(int totalFreeTreatmentCount) {
      this.totalFreeTreatmentCount = totalFreeTreatmentCount;
    }

    public final double getTotalFreeTreatmentValueLimit() {
      return totalFreeTreatmentValueLimit;
    }

    public final void setTotalFreeTreatmentValueLimit(double totalFreeTreatmentValueLimit) {
      this.totalFreeTreatmentValueLimit = totalFreeTreatmentValueLimit;
    }

    public final double getFreeTreatmentValueUtilized() {
      return freeTreatmentValueUtilized;
    }

    public final void setFreeTreatmentValueUtilized(double freeTreatmentValueUtilized) {
      this.freeTreatmentValueUtilized = freeTreatmentValueUtilized;
    }

    public final int getTotalFreeTreatmentCompleted() {
      return totalFreeTreatmentCompleted;
    }

    public final void setTotalFreeTreatmentCompleted(int totalFreeTreatmentCompleted) {
      this.totalFreeTreatmentCompleted = totalFreeTreatmentCompleted;
    }

    public final List<Instance> getInstances() {
      return instances;
    }

    public final void setInstances(List<Instance> instances) {
      this.instances = instances;
    }
  }

  /**
   * Inner class whose count fields are totalTreatmentDiscountsCompleted and
   * totalTreatmentDiscountsCount. UserWellnessPharmacyDiscount uses totalFreeDiscountCompleted and
   * totalFreeDiscountCount instead, so the two classes bind different JSON keys and cannot stand
   * in for each other, even though they share eight field names.
   */
  public final class UserInvestigationDiscount {
    private long categoryId;
    private String categoryName;
    private String title;
    private double valuePackageUtilized;
    private double discountPercent;
    private double totalFreeTreatmentValueLimit;
    /**
     * An int next to double amounts, so Gson parses only whole numbers into it: 500 works, while
     * 499.5 fails the whole parse rather than being rounded.
     */
    private int maxDiscount;
    private double freeTreatmentValueUtilized;
    private int totalTreatmentDiscountsCompleted;
    private int totalTreatmentDiscountsCount;
    private List<Instance> instances;

    public final long getCategoryId() {
      return categoryId;
    }

    public final void setCategoryId(long categoryId) {
      this.categoryId = categoryId;
    }

    public final String getCategoryName() {
      return categoryName;
    }

    public final void setCategoryName(String categoryName) {
      this.categoryName = categoryName;
    }

    public final String getTitle() {
      return title;
    }

    public final void setTitle(String title) {
      this.title = title;
    }

    public final double getValuePackageUtilized() {
      return valuePackageUtilized;
    }

    public final void setValuePackageUtilized(double valuePackageUtilized) {
      this.valuePackageUtilized = valuePackageUtilized;
    }

    public final double getDiscountPercent() {
      return discountPercent;
    }

    public final void setDiscountPercent(double discountPercent) {
      this.discountPercent = discountPercent;
    }

    public final double getTotalFreeTreatmentValueLimit() {
      return totalFreeTreatmentValueLimit;
    }

    public final void setTotalFreeTreatmentValueLimit(double totalFreeTreatmentValueLimit) {
      this.totalFreeTreatmentValueLimit = totalFreeTreatmentValueLimit;
    }

    public final int getMaxDiscount() {
      return maxDiscount;
    }

    public final void setMaxDiscount(int maxDiscount) {
      this.maxDiscount = maxDiscount;
    }

    public final double getFreeTreatmentValueUtilized() {
      return freeTreatmentValueUtilized;
    }

    public final void setFreeTreatmentValueUtilized(double freeTreatmentValueUtilized) {
      this.freeTreatmentValueUtilized = freeTreatmentValueUtilized;
    }

    public final int getTotalTreatmentDiscountsCompleted() {
      return totalTreatmentDiscountsCompleted;
    }

    public final void setTotalTreatmentDiscountsCompleted(int totalTreatmentDiscountsCompleted) {
      this.totalTreatmentDiscountsCompleted = totalTreatmentDiscountsCompleted;
    }

    public final int getTotalTreatmentDiscountsCount() {
      return totalTreatmentDiscountsCount;
    }

    public final void setTotalTreatmentDiscountsCount(int totalTreatmentDiscountsCount) {
      this.totalTreatmentDiscountsCount = totalTreatmentDiscountsCount;
    }

    public final List<Instance> getInstances() {
      return instances;
    }

    public final void setInstances(List<Instance> instances) {
      this.instances = instances;
    }
  }

  /**
   * Inner class that merges free-treatment counters, discount counters and a plain completed count
   * for one category and service. Each number is stored on its own. completed is not derived from
   * the other counts, and nothing keeps any completed count within its matching total.
   */
  public final class ConsultationsCompleted {
    private long categoryId;
    private String categoryName;

    private long serviceId;
    private String serviceName;

    /**
     * An int, as in UserInvestigationDiscount, so only whole-number JSON values parse here.
     */
    private int maxDiscount;
    private double totalFreeTreatmentValueLimit;
    private double freeTreatmentValueUtilized;
    private int totalFreeTreatmentCompleted;
    private double valuePackageUtilized;

    private int completed;
    private double discountPercent;
    private int totalTreatmentDiscountsCount;
    private int totalTreatmentDiscountsCompleted;
    private int totalFreeTreatmentCount;

    private List<Instance> instances;

    public final long getCategoryId() {
      return categoryId;
    }

    public final void setCategoryId(long categoryId) {
      this.categoryId = categoryId;
    }

    public final double getValuePackageUtilized() {
      return valuePackageUtilized;
    }

    public final String getCategoryName() {
      return categoryName;
    }

    public final void setCategoryName(String categoryName) {
      this.categoryName = categoryName;
    }

    public final String getServiceName() {
      return serviceName;
    }

    public final void setServiceName(String serviceName) {
      this.serviceName = serviceName;
    }

    public final long getServiceId() {
      return serviceId;
    }

    public final void setServiceId(long serviceId) {
      this.serviceId = serviceId;
    }

    public final void setValuePackageUtilized(double valuePackageUtilized) {
      this.valuePackageUtilized = valuePackageUtilized;
    }

    public final double getFreeTreatmentValueUtilized() {
      return freeTreatmentValueUtilized;
    }

    public final void setFreeTreatmentValueUtilized(double freeTreatmentValueUtilized) {
      this.freeTreatmentValueUtilized = freeTreatmentValueUtilized;
    }

    public final double getTotalFreeTreatmentValueLimit() {
      return totalFreeTreatmentValueLimit;
    }

    public final void setTotalFreeTreatmentValueLimit(double totalFreeTreatmentValueLimit) {
      this.totalFreeTreatmentValueLimit = totalFreeTreatmentValueLimit;
    }

    public final int getCompleted() {
      return completed;
    }

    public final void setCompleted(int completed) {
      this.completed = completed;
    }

    public final List<Instance> getInstances() {
      return instances;
    }

    public final void setInstances(List<Instance> instances) {
      this.instances = instances;
    }

    public final int getMaxDiscount() {
      return maxDiscount;
    }

    public final void setMaxDiscount(int maxDiscount) {
      this.maxDiscount = maxDiscount;
    }

    public final double getDiscountPercent() {
      return discountPercent;
    }

    public final void setDiscountPercent(double discountPercent) {
      this.discountPercent = discountPercent;
    }

    public final int getTotalTreatmentDiscountsCount() {
      return totalTreatmentDiscountsCount;
    }

    public final void setTotalTreatmentDiscountsCount(int totalTreatmentDiscountsCount) {
      this.totalTreatmentDiscountsCount = totalTreatmentDiscountsCount;
    }

    public final int getTotalTreatmentDiscountsCompleted() {
      return totalTreatmentDiscountsCompleted;
    }

    public final void setTotalTreatmentDiscountsCompleted(int totalTreatmentDiscountsCompleted) {
      this.totalTreatmentDiscountsCompleted = totalTreatmentDiscountsCompleted;
    }

    public final int getTotalFreeTreatmentCount() {
      return totalFreeTreatmentCount;
    }

    public final void setTotalFreeTreatmentCount(int totalFreeTreatmentCount) {
      this.totalFreeTreatmentCount = totalFreeTreatmentCount;
    }

    public final int getTotalFreeTreatmentCompleted() {
      return totalFreeTreatmentCompleted;
    }

    public final void setTotalFreeTreatmentCompleted(int totalFreeTreatmentCompleted) {
      this.totalFreeTreatmentCompleted = totalFreeTreatmentCompleted;
    }
  }

  /**
   * Inner class backing both the wellnessDiscount and pharmacyDiscount fields. For its counters,
   * totalFreeDiscountCount 3 and totalFreeDiscountCompleted 1 leave 2. That figure, and the value
   * left (totalFreeTreatmentValueLimit minus freeTreatmentValueUtilized), are not stored.
   */
  public final class UserWellnessPharmacyDiscount {
    private long categoryId;
    private String categoryName;

    private double valuePackageUtilized;
    private double discountPercent;
    private double totalFreeTreatmentValueLimit;
    private int maxDiscount;
    private double freeTreatmentValueUtilized;
    private int totalFreeDiscountCompleted;
    private int totalFreeDiscountCount;
    private List<Instance> instances;

    public final long getCategoryId() {
      return categoryId;
    }

    public final void setCategoryId(long categoryId) {
      this.categoryId = categoryId;
    }

    public final String getCategoryName() {
      return categoryName;
    }

    public final void setCategoryName(String categoryName) {
      this.categoryName = categoryName;
    }

    public final double getValuePackageUtilized() {
      return valuePackageUtilized;
    }

    public final void setValuePackageUtilized(double valuePackageUtilized) {
      this.valuePackageUtilized = valuePackageUtilized;
    }

    public final double getDiscountPercent() {
      return discountPercent;
    }

    public final void setDiscountPercent(double discountPercent) {
      this.discountPercent = discountPercent;
    }

    public final double getTotalFreeTreatmentValueLimit() {
      return totalFreeTreatmentValueLimit;
    }

    public final void setTotalFreeTreatmentValueLimit(double totalFreeTreatmentValueLimit) {
      this.totalFreeTreatmentValueLimit = totalFreeTreatmentValueLimit;
    }

    public final int getMaxDiscount() {
      return maxDiscount;
    }

    public final void setMaxDiscount(int maxDiscount) {
      this.maxDiscount = maxDiscount;
    }

    public final double getFreeTreatmentValueUtilized() {
      return freeTreatmentValueUtilized;
    }

    public final void setFreeTreatmentValueUtilized(double freeTreatmentValueUtilized) {
      this.freeTreatmentValueUtilized = freeTreatmentValueUtilized;
    }

    public final int getTotalFreeDiscountCompleted() {
      return totalFreeDiscountCompleted;
    }

    public final void setTotalFreeDiscountCompleted(int totalFreeDiscountCompleted) {
      this.totalFreeDiscountCompleted = totalFreeDiscountCompleted;
    }

    public final int getTotalFreeDiscountCount() {
      return totalFreeDiscountCount;
    }

    public final void setTotalFreeDiscountCount(int totalFreeDiscountCount) {
      this.totalFreeDiscountCount = totalFreeDiscountCount;
    }

    public final List<Instance> getInstances() {
      return instances;
    }

    public final void setInstances(List<Instance> instances) {
      this.instances = instances;
    }
  }

  /**
   * Inner class pairing a profile id with service ids. The empty serviceIdList comes from the
   * field initializer, which runs when an object is built with its constructor through an
   * enclosing package, as in pkg.new PackageProfile(). setServiceIdList replaces the list outright
   * rather than merging.
   */
  public final class PackageProfile {
    private long profileId;
    private List<Long> serviceIdList = new ArrayList<>();

    public PackageProfile(){

    }

    public final long getProfileId() {
      return profileId;
    }

    public final void setProfileId(long profileId) {
      this.profileId = profileId;
    }

    public final List<Long> getServiceIdList() {
      return serviceIdList;
    }

    public final void setServiceIdList(List<Long> serviceIdList) {
      this.serviceIdList = serviceIdList;
    }
  }

  /**
   * Inner class holding four discount terms, all stored as given and none checked against another,
   * so a percent above 100 or a negative limit is kept unchanged. Its explicit no-argument
   * constructor still takes a hidden enclosing-package reference, so it is created through a
   * package.
   */
  public final class OtherDiscount {
    private int discountDaysLimit;
    private int discountCountLimit;
    private double discountPercent;
    private double discountMaxLimit;

    public OtherDiscount() {
    }

    public final int getDiscountDaysLimit() {
      return discountDaysLimit;
    }

    public final void setDiscountDaysLimit(int discountDaysLimit) {
      this.discountDaysLimit = discountDaysLimit;
    }

    public final int getDiscountCountLimit() {
      return discountCountLimit;
    }

    public final void setDiscountCountLimit(int discountCountLimit) {
      this.discountCountLimit = discountCountLimit;
    }

    public final double getDiscountPercent() {
      return discountPercent;
    }

    public final void setDiscountPercent(double discountPercent) {
      this.discountPercent = discountPercent;
    }

    public final double getDiscountMaxLimit() {
      return discountMaxLimit;
    }

    public final void setDiscountMaxLimit(double discountMaxLimit) {
      this.discountMaxLimit = discountMaxLimit;
    }
  }

  /**
   * Inner class holding value-based terms. valueLimit is an int while valueMaxLimit is a double,
   * so a parsed valueLimit must be a whole number within int range: 750 parses, while 750.5 makes
   * parsing fail.
   */
  public final class ValueDiscount {
    private int valueDaysLimit;
    private int valueCountLimit;
    private int valueLimit;
    private double valueMaxLimit;

    public ValueDiscount() {

    }

    public final int getValueDaysLimit() {
      return valueDaysLimit;
    }

    public final void setValueDaysLimit(int valueDaysLimit) {
      this.valueDaysLimit = valueDaysLimit;
    }

    public final int getValueCountLimit() {
      return valueCountLimit;
    }

    public final void setValueCountLimit(int valueCountLimit) {
      this.valueCountLimit = valueCountLimit;
    }

    public final int getValueLimit() {
      return valueLimit;
    }

    public final void setValueLimit(int valueLimit) {
      this.valueLimit = valueLimit;
    }

    public final double getValueMaxLimit() {
      return valueMaxLimit;
    }

    public final void setValueMaxLimit(double valueMaxLimit) {
      this.valueMaxLimit = valueMaxLimit;
    }
  }

  /**
   * Inner class holding count-based terms as three plain numbers. Like its siblings, it is created
   * through an enclosing package.
   */
  public final class CountDiscount {
    private int countDaysLimit;
    private int freeCount;
    private double countMaxLimit;

    public CountDiscount() {

    }

    public final int getCountDaysLimit() {
      return countDaysLimit;
    }

    public final void setCountDaysLimit(int countDaysLimit) {
      this.countDaysLimit = countDaysLimit;
    }

    public final int getFreeCount() {
      return freeCount;
    }

    public final void setFreeCount(int freeCount) {
      this.freeCount = freeCount;
    }

    public final double getCountMaxLimit() {
      return countMaxLimit;
    }

    public final void setCountMaxLimit(double countMaxLimit) {
      this.countMaxLimit = countMaxLimit;
    }
  }

  /**
   * Inner class that gathers a benefit's terms and usage: the three term objects, covered services
   * and sub-services, a discountType code and three lists of treatment instances. UserHsPackage
   * keeps these in the transient packageBenefitLists field, so they are never parsed or written
   * through the package and must be built in memory. Nothing here picks the list or term object
   * matching discountType; all of them can be set at once.
   */
  public final class PackageBenefitList {
    private CountDiscount countDiscount;
    private ValueDiscount valueDiscount;
    private OtherDiscount otherDiscount;

    private String serviceName;
    private String typeName;
    private long serviceTypeId;
    private List<Long> serviceList;
    private List<Long> subServiceList;
    /**
     * A plain int matched only by convention to the DISCOUNT_TYPE_ constants; it reads 0 until
     * set.
     */
    private int discountType;

    /**
     * Stored totals, not computed from the instance lists. For example, totalValueTreatmentLimit
     * 2000 with totalUsedValueTreatmentLimit 500 leaves 1500, and totalFreeTreatmentCount 4 with
     * totalCompletedTreatmentCount 1 leaves 3, but neither result is kept.
     */
    private double totalValueTreatmentLimit;
    private double totalUsedValueTreatmentLimit;
    private int totalFreeTreatmentCount;
    private int totalCompletedTreatmentCount;
    private double totalAmountUsed;

    /**
     * None of the three lists has an initializer, so iterating one that was never set throws
     * NullPointerException.
     */
    private List<FreeTreatmentInstance> freeTreatmentInstancesList;
    private List<ValueTreatmentInstance> valueTreatmentInstancesList;
    private List<DiscountTreatmentInstance> discountTreatmentInstancesList;

    public PackageBenefitList() {
    }

    public final String getServiceName() {
      return serviceName;
    }

    public final void setServiceName(String serviceName) {
      this.serviceName = serviceName;
    }

    public final long getServiceTypeId() {
      return serviceTypeId;
    }

    public final void setServiceTypeId(long serviceTypeId) {
      this.serviceTypeId = serviceTypeId;
    }

    public final List<Long> getServiceList() {
      return serviceList;
    }

    public final void setServiceList(List<Long> serviceList) {
      this.serviceList = serviceList;
    }

    public final CountDiscount getCountDiscount() {
      return countDiscount;
    }

    public final void setCountDiscount(CountDiscount countDiscount) {
      this.countDiscount = countDiscount;
    }

    public final UserHsPackage.ValueDiscount getValueDiscount() {
      return valueDiscount;
    }

    public final void setValueDiscount(UserHsPackage.ValueDiscount valueDiscount) {
      this.valueDiscount = valueDiscount;
    }

    public final UserHsPackage.OtherDiscount getOtherDiscount() {
      return otherDiscount;
    }

    public final void setOtherDiscount(UserHsPackage.OtherDiscount otherDiscount) {
      this.otherDiscount = otherDiscount;
    }

    public final List<Long> getSubServiceList() {
      return subServiceList;
    }

    public final void setSubServiceList(List<Long> subServiceList) {
      this.subServiceList = subServiceList;
    }

    public final int getDiscountType() {
      return discountType;
    }

    public final void setDiscountType(int discountType) {
      this.discountType = discountType;
    }

    public final double getTotalValueTreatmentLimit() {
      return totalValueTreatmentLimit;
    }

    public final void setTotalValueTreatmentLimit(double totalValueTreatmentLimit) {
      this.totalValueTreatmentLimit = totalValueTreatmentLimit;
    }

    public final double getTotalUsedValueTreatmentLimit() {
      return totalUsedValueTreatmentLimit;
    }

    public final void setTotalUsedValueTreatmentLimit(double totalUsedValueTreatmentLimit) {
      this.totalUsedValueTreatmentLimit = totalUsedValueTreatmentLimit;
    }

    public final int getTotalFreeTreatmentCount() {
      return totalFreeTreatmentCount;
    }

    public final void setTotalFreeTreatmentCount(int totalFreeTreatmentCount) {
      this.totalFreeTreatmentCount = totalFreeTreatmentCount;
    }

    public final int getTotalCompletedTreatmentCount() {
      return totalCompletedTreatmentCount;
    }

    public final void setTotalCompletedTreatmentCount(int totalCompletedTreatmentCount) {
      this.totalCompletedTreatmentCount = totalCompletedTreatmentCount;
    }

    public final double getTotalAmountUsed() {
      return totalAmountUsed;
    }

    public final void setTotalAmountUsed(double totalAmountUsed) {
      this.totalAmountUsed = totalAmountUsed;
    }

    public final List<FreeTreatmentInstance> getFreeTreatmentInstancesList() {
      return freeTreatmentInstancesList;
    }

    public final void setFreeTreatmentInstancesList(List<FreeTreatmentInstance> freeTreatmentInstancesList) {
      this.freeTreatmentInstancesList = freeTreatmentInstancesList;
    }

    public final List<ValueTreatmentInstance> getValueTreatmentInstancesList() {
      return valueTreatmentInstancesList;
    }

    public final void setValueTreatmentInstancesList(List<ValueTreatmentInstance> valueTreatmentInstancesList) {
      this.valueTreatmentInstancesList = valueTreatmentInstancesList;
    }

    public final List<DiscountTreatmentInstance> getDiscountTreatmentInstancesList() {
      return discountTreatmentInstancesList;
    }

    public final void setDiscountTreatmentInstancesList(List<DiscountTreatmentInstance> discountTreatmentInstancesList) {
      this.discountTreatmentInstancesList = discountTreatmentInstancesList;
    }

    public final String getTypeName() {
      return typeName;
    }

    public final void setTypeName(String typeName) {
      this.typeName = typeName;
    }
  }

  /**
   * Static nested class with an explicit no-argument constructor, so Gson builds it through that
   * constructor and the childDiscountList initializer runs for every parsed object. It can also be
   * created without an enclosing package.
   */
  public static final class DiscountInstance {
    /**
     * These are ints here, while PackageBenefitList.serviceTypeId is a long. Comparisons still
     * work through Java widening, but a JSON value beyond int range fails to parse into these
     * fields.
     */
    private int serviceTypeId;
    private int subServiceTypeId;

    private double maxAmountLimit;
    private int daysLimit;
    private int noTimesLimit;
    private int usedFreeCount;
    /**
     * walletAmount and usedWalletAmount are kept apart. Their difference is not stored; 500 and
     * 120 give 500 − 120 = 380 only when a reader subtracts them.
     */
    private double walletAmount;
    private double usedWalletAmount;
    private String title;
    private double discountPercent;
    private String iconUrl;

    // JSON key keeps the server's spelling
    @SerializedName("utilizedAmout")
    private double utilizedAmount;

    /**
     * Gson binds the field name, so the JSON key is isDisable. The isDisable/setDisable accessors
     * do not affect the mapping, and a missing key leaves false.
     */
    private boolean isDisable;

    private String serviceTypeName;

    private String displayText;

    /**
     * Spans for this entry as InstanceDetails, which carry only fromDate and toDate; null until
     * set.
     */
    private List<InstanceDetails> instanceList;

    /**
     * serviceIdList and subServiceIdList hold ids as Long values, while serviceList holds
     * CategoryItemResponse objects; the class does not keep the ids and objects in step.
     */
    private List<Long> serviceIdList;

    private List<Long> subServiceIdList;

    private List<? extends CategoryItemResponse> serviceList;

    /**
     * transient, so it is never parsed or written. Because the no-argument constructor runs this
     * initializer, every DiscountInstance starts with its own empty list, and getChildDiscountList
     * stays non-null unless setChildDiscountList(null) is called. Children added here exist only
     * in memory.
     */
    private transient List<DiscountInstance> childDiscountList = new ArrayList<>();

    private int freeCount;

    public DiscountInstance() {

    }

    public final String getServiceTypeName() {
      return serviceTypeName;
    }

    public final void setServiceTypeName(String serviceTypeName) {
      this.serviceTypeName = serviceTypeName;
    }

    public final double getDiscountPercent() {
      return discountPercent;
    }

    public final void setDiscountPercent(double discountPercent) {
      this.discountPercent = discountPercent;
    }

    public final int getFreeCount() {
      return freeCount;
    }

    public final void setFreeCount(int freeCount) {
      this.freeCount = freeCount;
    }

    public final int getServiceTypeId() {
      return serviceTypeId;
    }

    public final void setServiceTypeId(int serviceTypeId) {
      this.serviceTypeId = serviceTypeId;
    }

    public final double getMaxAmountLimit() {
      return maxAmountLimit;
    }

    public final void setMaxAmountLimit(double maxAmountLimit) {
      this.maxAmountLimit = maxAmountLimit;
    }

    public final int getDaysLimit() {
      return daysLimit;
    }

    public final void setDaysLimit(int daysLimit) {
      this.daysLimit = daysLimit;
    }

    public final int getNoTimesLimit() {
      return noTimesLimit;
    }

    public final void setNoTimesLimit(int noTimesLimit) {
      this.noTimesLimit = noTimesLimit;
    }

    public final List<InstanceDetails> getInstanceList() {
      return instanceList;
    }

    public final void setInstanceList(List<InstanceDetails> instanceList) {
      this.instanceList = instanceList;
    }

    public final double getUtilizedAmount() {
      return utilizedAmount;
    }

    public final void setUtilizedAmount(double utilizedAmount) {
      this.utilizedAmount = utilizedAmount;
    }

    public final double getWalletAmount() {
      return walletAmount;
    }

    public final void setWalletAmount(double walletAmount) {
      this.walletAmount = walletAmount;
    }

    public final double getUsedWalletAmount() {
      return usedWalletAmount;
    }

    public final void setUsedWalletAmount(double usedWalletAmount) {
      this.usedWalletAmount = usedWalletAmount;
    }

    public final List<Long> getServiceIdList() {
      return serviceIdList;
    }

    public final void setServiceIdList(List<Long> serviceIdList) {
      this.serviceIdList = serviceIdList;
    }

    public final List<Long> getSubServiceIdList() {
      return subServiceIdList;
    }

    public final void setSubServiceIdList(List<Long> subServiceIdList) {
      this.subServiceIdList = subServiceIdList;
    }

    public final String getTitle() {
      return title;
    }

    public final void setTitle(String title) {
      this.title = title;
    }

    /**
     * Returns the stored list itself, not a copy, seen as List<CategoryItemResponse> through an
     * unchecked cast of the wildcard field; edits through it change this entry.
     */
    public final List<CategoryItemResponse> getServiceList() {
      return (List<CategoryItemResponse>) serviceList;
    }

    public final void setServiceList(List<? extends CategoryItemResponse> serviceList) {
      this.serviceList = serviceList;
    }

    public final boolean isDisable() {
      return isDisable;
    }

    public final void setDisable(boolean disable) {
      isDisable = disable;
    }

    public final String getIconUrl() {
      return iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
    }

    public final int getSubServiceTypeId() {
      return subServiceTypeId;
    }

    public final void setSubServiceTypeId(int subServiceTypeId) {
      this.subServiceTypeId = subServiceTypeId;
    }

    public final int getUsedFreeCount() {
      return usedFreeCount;
    }

    public final void setUsedFreeCount(int usedFreeCount) {
      this.usedFreeCount = usedFreeCount;
    }

    /**
     * Returns the live list, so code that collects children adds straight into this entry, and
     * every caller gets the same list.
     */
    public final List<DiscountInstance> getChildDiscountList() {
      return childDiscountList;
    }

    public final void setChildDiscountList(List<DiscountInstance> childDiscountList) {
      this.childDiscountList = childDiscountList;
    }

    public final String getDisplayText() {
      return displayText;
    }

    public final void setDisplayText(String displayText) {
      this.displayText = displayText;
    }
  }

  /**
   * Static nested class holding just a fromDate–toDate span, unlike the inner Instance class,
   * which adds counters and chat days and needs an enclosing package. Its explicit no-argument
   * constructor lets it be built on its own, and nothing checks that fromDate is not after toDate.
   */
  public static final class InstanceDetails {
    private long fromDate;
    private long toDate;

    public InstanceDetails() {

    }

    public final long getFromDate() {
      return fromDate;
    }

    public final void setFromDate(long fromDate) {
      this.fromDate = fromDate;
    }

    public final long getToDate() {
      return toDate;
    }

    public final void setToDate(long toDate) {
      this.toDate = toDate;
    }
  }
}
