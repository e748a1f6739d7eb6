/*
 * Adds only a name to the fields inherited from CategoryItemResponse, and stays open for
 * subclasses.
 */
package com.dranetor.consumer.hsservices.model

/**
 * An ailment listed under a category; it opens the doctor lists as a category item, so it
 * carries the ids and names of the category that holds it.
 */
open class AilmentResponse : CategoryItemResponse() {

    var name: String? = null
}
