// Stand-in for Firebase's Kotlin entry point (firebase-common-ktx): the object that the Kotlin
// extensions, such as Firebase.analytics, hang on.
package com.google.firebase.ktx

object Firebase
