/*
 * Pairs a doctor id with an advice id as plain longs.
 */
package com.dranetor.consumer.model;

public class ReferredByDoctor {
    public long doctorId;
    public long adviceId;
}
