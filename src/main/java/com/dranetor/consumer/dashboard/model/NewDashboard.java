/*
 * Extends the dashboard response with more sections: bounded-wildcard lists of categories,
 * diagnostic packages, nearby providers and health tips, plus a hotels label, a pending consent
 * and two testimonial lists. Getters for the wildcard lists cast them to a concrete element type
 * and return the stored list itself, so callers and this object share one list. The two
 * testimonial lists start as empty ArrayLists and their setters refuse null. Every other field
 * starts null until its setter runs. The nested Review and VideoReviews classes each hold one
 * testimonial.
 */
package com.dranetor.consumer.dashboard.model;

import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.profile.model.PatientConsent;
import com.dranetor.consumer.social.model.HealthTips;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class NewDashboard extends NewDashboardResponse{

	/**
	 * Starts as an empty list rather than null, and setVideoTestimonialList refuses null. While
	 * the field is changed only through that setter, readers can iterate it without a null check.
	 */
	private List<VideoReviews> videoTestimonialList=new ArrayList<>();
	private List<Review> testimonialList=new ArrayList<>();

	/**
	 * Declared with ? extends so the setter accepts a list of any WellBeingServiceResponse
	 * subtype; the getter casts it back to the base element type.
	 */
	private List<? extends WellBeingServiceResponse> nearbyHospitalsList;

	private List<? extends CategoryItemResponse> categoryList;
	private List<? extends CategoryItemResponse> diagnosticPackagesList;
	private List<? extends CategoryItemResponse> mostBookedDiagnosticList;
	private List<HealthTips> healthtipsList;

	private List<? extends HealthServiceResponse> nearbyDoctorsList;

	private List<? extends WellBeingServiceResponse> nearbyDiagnosticsList;
	private List<? extends WellBeingServiceResponse> nearbyClinicList;

	private List<? extends WellBeingServiceResponse> nearbyWellnessList;
	private List<? extends WellBeingServiceResponse> nearbyHotelList;

	private String nearbyHotelsLabel;

	private PatientConsent pendingConsentRequest;

	/**
	 * Holds NewDashboardItem entries directly, so its getter needs no cast.
	 */
	private List<NewDashboardItem> nearbyList;

	/**
	 * The cast is unchecked and returns the same list object, not a copy; the result is null while
	 * no list has been set.
	 */
	public final List<CategoryItemResponse> getCategoryList() {
		return (List<CategoryItemResponse>)categoryList;
	}

	public final List<CategoryItemResponse> getDiagnosticPackagesList() {
		return (List<CategoryItemResponse>)diagnosticPackagesList;
	}

	public final List<HealthTips> getHealthtipsList() {
		return healthtipsList;
	}

	public final List<CategoryItemResponse> getMostBookedDiagnosticList() {
		return (List<CategoryItemResponse>)mostBookedDiagnosticList;
	}

	public final List<WellBeingServiceResponse> getNearbyClinicList() {
		return (List<WellBeingServiceResponse>)nearbyClinicList;
	}

	public final List<WellBeingServiceResponse> getNearbyDiagnosticsList() {
		return (List<WellBeingServiceResponse>)nearbyDiagnosticsList;
	}

	/**
	 * Unlike the other nearby lists, the doctors list holds HealthServiceResponse elements rather
	 * than WellBeingServiceResponse.
	 */
	public final List<HealthServiceResponse> getNearbyDoctorsList() {
		return (List<HealthServiceResponse>)nearbyDoctorsList;
	}

	public final List<WellBeingServiceResponse> getNearbyHospitalsList() {
		return (List<WellBeingServiceResponse>)nearbyHospitalsList;
	}

	public final List<WellBeingServiceResponse> getNearbyHotelList() {
		return (List<WellBeingServiceResponse>)nearbyHotelList;
	}

	public final String getNearbyHotelsLabel() {
		return nearbyHotelsLabel;
	}

	public final List<NewDashboardItem> getNearbyList() {
		return nearbyList;
	}

	public final List<WellBeingServiceResponse> getNearbyWellnessList() {
		return (List<WellBeingServiceResponse>)nearbyWellnessList;
	}

	public final PatientConsent getPendingConsentRequest() {
		return pendingConsentRequest;
	}

	/**
	 * Returns the stored list directly, so changes a caller makes to it show up in this object.
	 */
	public final List<Review> getTestimonialList() {
		return this.testimonialList;
	}

	public final List<VideoReviews> getVideoTestimonialList() {
		return this.videoTestimonialList;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getCategoryList.
	 */
	public final void setCategoryList( List<? extends CategoryItemResponse> categoryList) {
		this.categoryList = categoryList;
	}

	public final void setDiagnosticPackagesList( List<? extends CategoryItemResponse> diagnosticPackagesList) {
		this.diagnosticPackagesList = diagnosticPackagesList;
	}

	public final void setHealthtipsList( List<HealthTips> healthtipsList) {
		this.healthtipsList = healthtipsList;
	}

	public final void setMostBookedDiagnosticList( List<? extends CategoryItemResponse> mostBookedDiagnosticList) {
		this.mostBookedDiagnosticList = mostBookedDiagnosticList;
	}

	public final void setNearbyClinicList( List<? extends WellBeingServiceResponse> nearbyClinicList) {
		this.nearbyClinicList = nearbyClinicList;
	}

	public final void setNearbyDiagnosticsList( List<? extends WellBeingServiceResponse> nearbyDiagnosticsList) {
		this.nearbyDiagnosticsList = nearbyDiagnosticsList;
	}

	public final void setNearbyDoctorsList( List<? extends HealthServiceResponse> nearbyDoctorsList) {
		this.nearbyDoctorsList = nearbyDoctorsList;
	}

	public final void setNearbyHospitalsList( List<? extends WellBeingServiceResponse> nearbyHospitalsList) {
		this.nearbyHospitalsList = nearbyHospitalsList;
	}

	public final void setNearbyHotelList( List<? extends WellBeingServiceResponse> nearbyHotelList) {
		this.nearbyHotelList = nearbyHotelList;
	}

	public final void setNearbyHotelsLabel( String nearbyHotelsLabel) {
		this.nearbyHotelsLabel = nearbyHotelsLabel;
	}

	public final void setNearbyList( List<NewDashboardItem> nearbyList) {
		this.nearbyList = nearbyList;
	}

	public final void setNearbyWellnessList( List<? extends WellBeingServiceResponse> nearbyWellnessList) {
		this.nearbyWellnessList = nearbyWellnessList;
	}

	public final void setPendingConsentRequest( PatientConsent pendingConsentRequest) {
		this.pendingConsentRequest = pendingConsentRequest;
	}

	/**
	 * Intrinsics.checkNotNullParameter throws when the argument is null, so the field keeps its
	 * previous non-null list instead of being cleared; pass an empty list to clear it.
	 */
	public final void setTestimonialList( List<Review> testimonialList) {
		Intrinsics.checkNotNullParameter(testimonialList, "<set-?>");
		this.testimonialList = testimonialList;
	}

	/**
	 * Same null check as setTestimonialList, with the same effect on a null argument.
	 */
	public final void setVideoTestimonialList( List<VideoReviews> videoTestimonialList) {
		Intrinsics.checkNotNullParameter(videoTestimonialList, "<set-?>");
		this.videoTestimonialList = videoTestimonialList;
	}


	/**
	 * One written testimonial. The rating is a boxed Float, so an unset rating stays null rather
	 * than 0.
	 */
	public static final class Review {
		private String comments;
		private String description;
		private String header;
		private String message;
		private Float rating;


		public final String getComments() {
			return this.comments;
		}

		public final String getDescription() {
			return this.description;
		}

		public final String getHeader() {
			return this.header;
		}

		public final String getMessage() {
			return this.message;
		}

		public final Float getRating() {
			return this.rating;
		}

		public final void setComments( String comments) {
			this.comments = comments;
		}

		public final void setDescription( String description) {
			this.description = description;
		}

		public final void setHeader( String header) {
			this.header = header;
		}

		public final void setMessage( String message) {
			this.message = message;
		}

		public final void setRating( Float rating) {
			this.rating = rating;
		}
	}

	/**
	 * Same shape as Review, but with a link field in place of comments.
	 */
	public static final class VideoReviews {
		private String description;
		private String header;
		private String link;
		private String message;
		private Float rating;


		public final String getDescription() {
			return this.description;
		}

		public final String getHeader() {
			return this.header;
		}

		public final String getLink() {
			return this.link;
		}

		public final String getMessage() {
			return this.message;
		}

		public final Float getRating() {
			return this.rating;
		}

		public final void setDescription( String description) {
			this.description = description;
		}

		public final void setHeader( String header) {
			this.header = header;
		}

		public final void setLink( String link) {
			this.link = link;
		}

		public final void setMessage( String message) {
			this.message = message;
		}

		public final void setRating( Float rating) {
			this.rating = rating;
		}
	}
}
