/*
 * Adds doctor, doctor service, point-of-care, purchase type, test and home collection identifiers
 * to the inherited service response.
 */
package com.dranetor.consumer.advise.model;

import com.dranetor.consumer.product.model.ServiceResponse;

public class InvestigationDetails extends ServiceResponse {
    public long doctorId;
    public long doctorServiceId;
    public long pocId;
    public int purchaseType;
    public int phrTestId;
    public int homeCollections;
}
