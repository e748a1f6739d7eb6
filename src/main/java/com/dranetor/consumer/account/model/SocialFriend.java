/*
 * Plain holder for one social-network friend's id, names and profile image URL.
 */
package com.dranetor.consumer.account.model;

public class SocialFriend {
    public String firstName;
    public String id;
    public String lastName;
    public String name;
    public String profileImageUrl;
}
