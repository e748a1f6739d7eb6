/*
 * Empty base type that the service classes in this package extend.
 */
package com.dranetor.consumer.core.presenter;

public class BaseService {
}
