/*
 * Social details: banner and background as URL and data, a handle and an about text.
 */
package com.dranetor.consumer.profile.model;

public class SocialProfile {
    public String bannerUrl;
    public String bannerData;
    public String backgroundUrl;
    public String backgroundData;
    public String handle;
    public String about;
}
