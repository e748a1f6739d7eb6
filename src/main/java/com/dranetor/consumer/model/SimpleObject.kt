/*
 * Holds two texts that default to empty strings yet may be set to null, plus an isHeader flag
 * defaulting to false.
 */
package com.dranetor.consumer.model

data class SimpleObject(var text1: String? = "",var text2: String? = "", var isHeader : Boolean= false)
