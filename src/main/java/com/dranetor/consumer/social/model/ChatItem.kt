/*
 * Chat entry holding peer and sender ids and names, a type, service and package ids, and a
 * completion flag. Every field is mutable with a default.
 */
package com.dranetor.consumer.social.model

data class ChatItem(
    var peerId: String? = null,
    var peerName: String? = null,
    var senderId: String? = null,
    var senderName: String? = null,
    var type: Int = 0,
    var serviceId: Long = 0,
    var userPackageId: Long = 0,
    var isChatCompleted: Boolean = false
)
