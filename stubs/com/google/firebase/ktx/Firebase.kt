// Stand-in for firebase-common-ktx's Firebase entry object (com.google.firebase.ktx), which no
// registry serves here; the Firebase Kotlin extensions hang off it.
package com.google.firebase.ktx

object Firebase
