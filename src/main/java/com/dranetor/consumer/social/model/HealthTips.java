/*
 * Holds one health tip: its name, text, categories, health risks, content items, five tag and
 * priority pairs, and like and dislike counts, all read through getters. Setters exist only for
 * the animation flag, the like status, the parent profile ID and the like total, so these are the
 * only fields callers can change. Every other field keeps whatever value the object was filled
 * with. The like status takes one of the three constants declared at the top.
 */
package com.dranetor.consumer.social.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

public final class HealthTips {
    public static final Companion Companion = new Companion(null);
    /**
     * These are the values for likeStatus. A new object starts at NOT_ENGAGED because an int field
     * defaults to 0.
     */
    public static final int DISLIKED = 2;
    public static final int LIKED = 1;
    public static final int NOT_ENGAGED = 0;
    private boolean animationEnable;
    private List<Long> appIdList;
    private List<String> category;
    private List<ContentUrls> contentUrls;
    private String deepLink;
    private String description;
    private List<String> healthRisks;
    private long healthTipId;
    /**
     * Holds LIKED, DISLIKED or NOT_ENGAGED, but setLikeStatus does no range check, so any int can
     * be stored here.
     */
    private int likeStatus;
    private String name;
    private String parentProfileId;
    private String remedies;
    private String subCategory;
    /**
     * Each tagN string pairs with tagNPriority. Unset tags read as null and unset priorities read
     * as 0.
     */
    private String tag1;
    private int tag1Priority;
    private String tag2;
    private int tag2Priority;
    private String tag3;
    private int tag3Priority;
    private String tag4;
    private int tag4Priority;
    private String tag5;
    private int tag5Priority;
    private String thumbnailUrl;
    /**
     * These totals are kept apart from likeStatus. Changing the status leaves them untouched, so
     * callers must adjust the like total themselves with setTotalLikes.
     */
    private long totalDislikes;
    private long totalLikes;

    public final boolean getAnimationEnable() {
        return this.animationEnable;
    }

    public final List<Long> getAppIdList() {
        return this.appIdList;
    }

    public final List<String> getCategory() {
        return this.category;
    }

    public final List<ContentUrls> getContentUrls() {
        return this.contentUrls;
    }

    public final String getDeepLink() {
        return this.deepLink;
    }

    public final String getDescription() {
        return this.description;
    }

    public final List<String> getHealthRisks() {
        return this.healthRisks;
    }

    public final long getHealthTipId() {
        return this.healthTipId;
    }

    public final int getLikeStatus() {
        return this.likeStatus;
    }

    public final String getName() {
        return this.name;
    }

    public final String getParentProfileId() {
        return this.parentProfileId;
    }

    public final String getRemedies() {
        return this.remedies;
    }

    public final String getSubCategory() {
        return this.subCategory;
    }

    public final String getTag1() {
        return this.tag1;
    }

    public final int getTag1Priority() {
        return this.tag1Priority;
    }

    public final String getTag2() {
        return this.tag2;
    }

    public final int getTag2Priority() {
        return this.tag2Priority;
    }

    public final String getTag3() {
        return this.tag3;
    }

    public final int getTag3Priority() {
        return this.tag3Priority;
    }

    public final String getTag4() {
        return this.tag4;
    }

    public final int getTag4Priority() {
        return this.tag4Priority;
    }

    public final String getTag5() {
        return this.tag5;
    }

    public final int getTag5Priority() {
        return this.tag5Priority;
    }

    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public final long getTotalDislikes() {
        return this.totalDislikes;
    }

    public final long getTotalLikes() {
        return this.totalLikes;
    }

    public final void setAnimationEnable(boolean animationEnable) {
        this.animationEnable = animationEnable;
    }

    public final void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public final void setParentProfileId(String parentProfileId) {
        this.parentProfileId = parentProfileId;
    }

    public final void setTotalLikes(long totalLikes) {
        this.totalLikes = totalLikes;
    }

    /**
     * Has no members of its own. The public constructor that takes a marker only calls the private
     * one, and that is how the static Companion field gets built.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
