/*
 * Public-field holder for a chat entry's profile, names, picture, content, count and time.
 */
package com.dranetor.consumer.social.model;

public class NewChatMsgInfo {

    public long profileId;

    public String fName;

    public String lName;

    public String profilePic;

    public String chatContent;

    public int count;

    public long time;

}
