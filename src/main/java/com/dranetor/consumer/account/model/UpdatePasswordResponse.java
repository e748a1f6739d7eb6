/*
 * Password-update reply that carries only the inherited ResponseStatus fields.
 */
package com.dranetor.consumer.account.model;

import com.dranetor.consumer.ResponseStatus;

public class UpdatePasswordResponse extends ResponseStatus {
}
