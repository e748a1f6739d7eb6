/*
 * Holds one dashboard entry: header, message, image and link fields, a category id and name, a
 * coupon code and several boolean markers. The no-argument constructor sets id to 0, sets the flag
 * to false and copies id into adviceId. Because adviceId is transient, Gson neither reads nor
 * writes it. A static Companion instance exposes the fixed healthCardId value, which is the same
 * for every item.
 */
package com.dranetor.consumer.dashboard.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NewDashboardItem{
	
	private boolean businessItem;
	private boolean nonLoginItem;
	private boolean defaultItem;
	private boolean checked;
	private int categoryId;
	private int icon;
	private Long id;

	private String imageURL;
	private String link;
	private String categoryName;
	private String deepLink;
	private String header;
	private String message;
	private String couponCode;

	/**
	 * Gson reads and writes this field under the JSON key "flag". The boxed Boolean can hold null
	 * if setFlag is given null, though the constructor starts it at false.
	 */
	@SerializedName("flag")
    private Boolean isFlag;
	/**
	 * transient keeps this out of Gson parsing and output, so after parsing it still holds the
	 * value the constructor gave it.
	 */
	private transient  Long adviceId;

	public static final Companion Companion;
	/**
	 * Assigned in the static block below rather than at its declaration, so it is not a
	 * compile-time constant and every read goes through this field.
	 */
	public static final long healthCardId;

	/**
	 * Holds the single static accessor instance; getHealthCardId returns the class constant
	 * unchanged.
	 */
	public static final class Companion {
		private Companion() {
		}

		public final long getHealthCardId() {
			return healthCardId;
		}

		/**
		 * The marker argument is ignored; the static block passes null, and this constructor only
		 * calls the private one.
		 */
		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}

	static {
		// Creates the single Companion instance before healthCardId is set. getHealthCardId reads
		// the static field at call time, so this order does not change what it returns.
		Companion = new NewDashboardItem.Companion((DefaultConstructorMarker)null);
		healthCardId = 42L;
	}

	public NewDashboardItem() {
		this.id = 0L;
		this.isFlag = false;
		// adviceId copies id only here, while id is still 0L, and a later setId does not update
		// it. For example, after setId(7L), getAdviceId() still returns 0 until setAdviceId is
		// called.
		this.adviceId = this.id;
	}

	public final Long getAdviceId() {
		return this.adviceId;
	}

	public final boolean getBusinessItem() {
		return this.businessItem;
	}

	public final int getCategoryId() {
		return this.categoryId;
	}

	public final String getCategoryName() {
		return this.categoryName;
	}

	public final boolean getChecked() {
		return this.checked;
	}

	public final String getCouponCode() {
		return this.couponCode;
	}

	public final String getDeepLink() {
		return this.deepLink;
	}

	public final boolean getDefaultItem() {
		return this.defaultItem;
	}

	public final String getHeader() {
		return this.header;
	}

	public final int getIcon() {
		return this.icon;
	}

	public final Long getId() {
		return this.id;
	}

	public final String getImageURL() {
		return this.imageURL;
	}

	public final String getLink() {
		return this.link;
	}

	public final String getMessage() {
		return this.message;
	}

	public final boolean getNonLoginItem() {
		return this.nonLoginItem;
	}

	public final Boolean isFlag() {
		return this.isFlag;
	}

	public final void setAdviceId( Long adviceId) {
		this.adviceId = adviceId;
	}

	public final void setBusinessItem( boolean businessItem) {
		this.businessItem = businessItem;
	}

	public final void setCategoryId( int categoryId) {
		this.categoryId = categoryId;
	}

	public final void setCategoryName( String categoryName) {
		this.categoryName = categoryName;
	}

	public final void setChecked( boolean checked) {
		this.checked = checked;
	}

	public final void setCouponCode( String couponCode) {
		this.couponCode = couponCode;
	}

	public final void setDeepLink( String deepLink) {
		this.deepLink = deepLink;
	}

	public final void setDefaultItem( boolean defaultItem) {
		this.defaultItem = defaultItem;
	}

	public final void setFlag( Boolean isFlag) {
		this.isFlag = isFlag;
	}

	public final void setHeader( String header) {
		this.header = header;
	}

	public final void setIcon( int icon) {
		this.icon = icon;
	}

	public final void setId( Long id) {
		this.id = id;
	}

	public final void setImageURL( String imageURL) {
		this.imageURL = imageURL;
	}

	public final void setLink( String link) {
		this.link = link;
	}

	public final void setMessage( String message) {
		this.message = message;
	}

	public final void setNonLoginItem( boolean nonLoginItem) {
		this.nonLoginItem = nonLoginItem;
	}
}
