/*
 * Links a parent profile to the profile IDs that share a card of the given type.
 */
package com.dranetor.consumer.packages.model

data class PrivilegeCardUsers(
    var parentProfileId: Long,
    var profileIds: List<Long>,
    var type: Int
)
