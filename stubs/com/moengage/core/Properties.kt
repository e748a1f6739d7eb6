// Stand-in for the MoEngage SDK, which no registry serves: a plain stand-in with only what the app
// and the vendored com.moengage files use; the analytics and push-marketing service is not rebuilt.
package com.moengage.core

/** Attributes of one tracked event. */
class Properties {
    private val attributes = LinkedHashMap<String, Any?>()

    fun addAttribute(attributeName: String, attributeValue: Any?): Properties {
        attributes[attributeName] = attributeValue
        return this
    }

    override fun toString(): String = attributes.toString()
}
