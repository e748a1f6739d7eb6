/*
 * Holds a unit-labelled series of plot points under one group value.
 */
package com.dranetor.consumer.reports.model

data class Graph(
    val group: Any,
    val plots: List<Plot>,
    val unit: String
)
