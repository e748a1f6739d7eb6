/*
 * Pairs one category item with a list of profile health-score responses.
 */
package com.dranetor.consumer.hsservices.model

import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse

data class CategoryOfFamilyMember(
    val test: CategoryItemResponse,
    val profileList: List<ProfileHealthScoreResponse>
)
