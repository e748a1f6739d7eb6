/*
 * Holds one registration code, set by the one-argument constructor or left null by the empty one.
 */
package com.dranetor.consumer.account.model;

public class RegisterReferenceUserRequest {
    public RegisterReferenceUserRequest(String regCode) {
        this.regCode = regCode;
    }

    public RegisterReferenceUserRequest() {
    }    public String regCode;
}
