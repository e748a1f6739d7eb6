/*
 * Holds a center's availability and partner flags, most of them nullable, while pdfHeaderType is
 * required. It extends PocInfo and also carries a separate PocInfo in pocCenterDetails.
 */
package com.dranetor.consumer.hsservices.centers.model

import com.dranetor.consumer.hsservices.model.PocInfo

data class OurCenterItem(
    val areaName: String?,
    val centralPoc: Boolean?,
    val disablePOC: Boolean?,
    val localDiagnosticPartner: Boolean?,
    val localPharmacyPartner: Boolean?,
    val pdfHeaderType: Int,
    val pharmacyWalkinAvailable: Boolean?,
    val pocCenterDetails: PocInfo?,
    val productHomeDeliveryAvailable: Boolean?,
    val productWalkinAvailable: Boolean?
) : PocInfo()
