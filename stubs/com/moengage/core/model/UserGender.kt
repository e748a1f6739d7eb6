// Stand-in for the MoEngage SDK, which no registry serves: a plain stand-in with only what the app
// and the vendored com.moengage files use; the analytics and push-marketing service is not rebuilt.
package com.moengage.core.model

enum class UserGender {
    MALE,
    FEMALE,
    OTHER
}
