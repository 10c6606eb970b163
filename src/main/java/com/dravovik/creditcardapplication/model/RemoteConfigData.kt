/*
 * Holds one remote config key with its on/off flag, kept by code shrinking.
 */
package com.dravovik.creditcardapplication.model

import androidx.annotation.Keep

@Keep
data class RemoteConfigData(
    val remoteConfigKey: String,
    val remoteConfigValue: Boolean
)
