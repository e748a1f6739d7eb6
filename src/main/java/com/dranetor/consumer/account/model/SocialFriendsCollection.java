/*
 * One batch of social friends, with next and prev strings alongside it.
 */
package com.dranetor.consumer.account.model;

import java.util.List;

public class SocialFriendsCollection {
    public List<SocialFriend> friends;
    public String next;
    public String prev;
}
