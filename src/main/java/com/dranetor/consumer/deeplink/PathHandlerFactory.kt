/*
 * Splits the path on '/' and drops empty pieces, so "/service/calendar/" still yields two
 * segments; the path is tried before the authority.
 */
package com.dranetor.consumer.deeplink

/**
 * Picks the deep-link handler for a link: the first path segment names the route (home, service
 * or order) and the segments after it go to the handler, e.g. "/service/calendar" gives
 * ServiceDeepLinkHandler(["calendar"]). Links written as scheme://route/segments carry the route
 * as their authority instead, and then the whole path goes to the handler.
 */
class PathHandlerFactory {
    companion object {
        fun create(authority: String?, path: String?): PathHandler? {
            val segments = path?.split("/")?.filter { it.isNotBlank() } ?: emptyList()
            val byPath = if (segments.size > 1) create(segments[0], segments.drop(1)) else null
            // An unknown first segment falls through to the authority, which then gets every
            // segment: "/calendar/today" under authority "service" gives
            // ServiceDeepLinkHandler(["calendar", "today"]).
            if (byPath != null) return byPath
            // An empty path always yields null, even when the authority names a route.
            return if (authority != null && segments.isNotEmpty()) create(authority, segments) else null
        }

        /**
         * Matching ignores surrounding spaces and case, so " Service " still picks the service
         * handler.
         */
        private fun create(route: String, pathList: List<String>): PathHandler? =
            when (route.trim().lowercase()) {
                "home" -> HomeDeepLinkHandler(pathList)
                "service" -> ServiceDeepLinkHandler(pathList)
                "order" -> OrderDeepLinkHandler(pathList)
                else -> null
            }
    }
}
