/*
 * Reports the bundled Kotlin runtime version, or null when Kotlin classes are absent at runtime.
 */
package com.google.firebase.platforminfo;

import kotlin.KotlinVersion;

public final class VersionProvider {
    public static String getVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError error) {
            return null;
        }
    }
}
