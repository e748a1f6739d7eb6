/*
 * Carries the dashboard sections as separate lists, mostly of NewDashboardItem, plus blogs, health
 * packages and popular video doctor services, together with a profile id and a brand id. The
 * constructor fills profileId and brandId from the AppPreferences singleton, so every instance,
 * including a NewDashboard, starts tied to the stored user and brand. Two fields use
 * @SerializedName, so their JSON keys differ from the Java names. List fields start null, and
 * getters return the stored lists without copying.
 */
package com.dranetor.consumer.dashboard.model;

import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.packages.model.PackageResponse;
import com.dranetor.consumer.social.model.HealthTips;
import com.dranetor.consumer.util.AppPreferences;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewDashboardResponse {

	private List<NewDashboardItem> advertisementUrlList;
	private List<NewDashboardItem> ailmentList;
	private List<NewDashboardItem> bannerList;
	private List<HealthTips> blogsList;
	private List<NewDashboardItem> businessList;
	/**
	 * Gson maps the JSON key "packageList" to this field, so a key spelled essentialPackageList is
	 * not read into it.
	 */
	@SerializedName("packageList")
	private List<NewDashboardItem> essentialPackageList;
	private List<PackageResponse> healthPackageList;
	private List<NewDashboardItem> footerItemsList;
	private List<NewDashboardItem> infoFeatureList;
	private List<NewDashboardItem> communityPackageList;
	/**
	 * The wildcard type lets the setter take a list of any CategoryItemResponse subtype;
	 * getPopularVideoDoctorServices casts it back without copying.
	 */
	private List<? extends CategoryItemResponse> popularVideoDoctorServices;
	private List<NewDashboardItem> shortcutList;
	/**
	 * Gson reads and writes this field under the JSON key "labelList" rather than textList.
	 */
	@SerializedName("labelList")
	private List<NewDashboardItem> textList;

	private List<NewDashboardItem> userSelectableList;

	private String profileId;
	/**
	 * A primitive long, so it cannot be null and reads 0 until the constructor assigns it.
	 */
	private long brandId;

	/**
	 * Reads the user id and brand id from AppPreferences on every construction. When Gson builds
	 * the object through this constructor, JSON keys profileId and brandId overwrite these values,
	 * and absent keys leave them as read here.
	 */
	public NewDashboardResponse() {
		this.profileId = AppPreferences.getInstance().getUserId();
		this.brandId = AppPreferences.getInstance().getPocBrandId();
	}

	public final List<NewDashboardItem> getAdvertisementUrlList() {
		return this.advertisementUrlList;
	}

	public final List<NewDashboardItem> getAilmentList() {
		return this.ailmentList;
	}

	public final List<NewDashboardItem> getBannerList() {
		return this.bannerList;
	}

	public final List<HealthTips> getBlogsList() {
		return this.blogsList;
	}

	public final long getBrandId() {
		return this.brandId;
	}

	public final List<NewDashboardItem> getBusinessList() {
		return this.businessList;
	}

	public final List<NewDashboardItem> getCommunityPackageList() {
		return this.communityPackageList;
	}

	public final List<NewDashboardItem> getEssentialPackageList() {
		return this.essentialPackageList;
	}

	public final List<NewDashboardItem> getFooterItemsList() {
		return this.footerItemsList;
	}

	public final List<PackageResponse> getHealthPackageList() {
		return this.healthPackageList;
	}

	public final List<NewDashboardItem> getInfoFeatureList() {
		return this.infoFeatureList;
	}

	/**
	 * An unchecked cast of the stored wildcard list: it returns the same object, or null while the
	 * list is unset.
	 */
	public final List<CategoryItemResponse> getPopularVideoDoctorServices() {
		return (List<CategoryItemResponse>)this.popularVideoDoctorServices;
	}

	public final String getProfileId() {
		return this.profileId;
	}

	public final List<NewDashboardItem> getShortcutList() {
		return this.shortcutList;
	}

	public final List<NewDashboardItem> getTextList() {
		return this.textList;
	}

	public final List<NewDashboardItem> getUserSelectableList() {
		return this.userSelectableList;
	}

	public final void setAdvertisementUrlList( List<NewDashboardItem> advertisementUrlList) {
		this.advertisementUrlList = advertisementUrlList;
	}

	public final void setAilmentList( List<NewDashboardItem> ailmentList) {
		this.ailmentList = ailmentList;
	}

	public final void setBannerList( List<NewDashboardItem> bannerList) {
		this.bannerList = bannerList;
	}

	public final void setBlogsList( List<HealthTips> blogsList) {
		this.blogsList = blogsList;
	}

	public final void setBrandId( long brandId) {
		this.brandId = brandId;
	}

	public final void setBusinessList( List<NewDashboardItem> businessList) {
		this.businessList = businessList;
	}

	public final void setCommunityPackageList( List<NewDashboardItem> communityPackageList) {
		this.communityPackageList = communityPackageList;
	}

	public final void setEssentialPackageList( List<NewDashboardItem> essentialPackageList) {
		this.essentialPackageList = essentialPackageList;
	}

	public final void setFooterItemsList( List<NewDashboardItem> footerItemsList) {
		this.footerItemsList = footerItemsList;
	}

	public final void setHealthPackageList( List<PackageResponse> healthPackageList) {
		this.healthPackageList = healthPackageList;
	}

	public final void setInfoFeatureList( List<NewDashboardItem> infoFeatureList) {
		this.infoFeatureList = infoFeatureList;
	}

	public final void setPopularVideoDoctorServices( List<? extends CategoryItemResponse> popularVideoDoctorServices) {
		this.popularVideoDoctorServices = popularVideoDoctorServices;
	}

	public final void setProfileId( String profileId) {
		this.profileId = profileId;
	}

	public final void setShortcutList( List<NewDashboardItem> shortcutList) {
		this.shortcutList = shortcutList;
	}

	public final void setTextList( List<NewDashboardItem> textList) {
		this.textList = textList;
	}

	public final void setUserSelectableList( List<NewDashboardItem> userSelectableList) {
		this.userSelectableList = userSelectableList;
	}
}
