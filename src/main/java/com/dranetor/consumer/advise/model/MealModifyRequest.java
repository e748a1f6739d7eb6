/*
 * Request carrying a modified diet category together with three array index fields, an id and a
 * type.
 */
package com.dranetor.consumer.advise.model;

public class MealModifyRequest {

    public int firstArrayId;
    public int secondArrayId;
    public int thirdArrayId;
    public long id;
    public int type;
    public DietAdviceDetailsResponse.Category modifiedAdvice;
}
