/*
 * A procedure is a service response with no fields or behavior of its own.
 */
package com.dranetor.consumer.advise.model;

import com.dranetor.consumer.product.model.ServiceResponse;

public class Procedure extends ServiceResponse {
}
