/*
 * An Address with an added LocalityArea field, locationCoordinates, null unless set.
 */
package com.dranetor.consumer.hsservices.model;

import com.dranetor.consumer.model.LocalityArea;
import com.dranetor.consumer.profile.model.Address;

public class PocAddress  extends Address{

    public LocalityArea locationCoordinates;
}
