/*
 * Describes one labelled report item with its type and graph list.
 */
package com.dranetor.consumer.reports.model

data class GraphReportItem(
    val dataType: Int,
    val graphs: List<Graph>,
    val id: Int,
    val label: String
)
