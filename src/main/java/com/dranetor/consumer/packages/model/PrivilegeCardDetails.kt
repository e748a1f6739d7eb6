/*
 * Gson model of one privilege card. The JSON key "termsAndConsitions" fills termsAndConditions,
 * and type holds one of the companion constants.
 */
package com.dranetor.consumer.packages.model

import com.google.gson.annotations.SerializedName

data class PrivilegeCardDetails(
    val benefits: List<String>,
    val discountsList: List<Discounts>,
    val identifier: String,
    val name: String,
    val requiredApproval: Boolean,
    @SerializedName("termsAndConsitions")
    val termsAndConditions: List<String>,
    val type: Int,
    val validity: String,
    val value: Double
) {
    companion object {
        const val PRIVILEDGE_CARD_TYPE = 1
        const val SENIOR_CITIZON_CARD_TYPE = 2
        const val CGSH_CARD_TYPE = 3
        const val COMMUNITY_TYPE = 4
    }
}
