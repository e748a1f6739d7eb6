/*
 * Adds nothing to PackageAdapter and inherits all of its behavior.
 */
package com.dranetor.consumer.category.adapter;

public class GenericServiceAdapter extends PackageAdapter {

}
