/*
 * Holds one activity entry's title, sub text, status label, index and remote-config flag; only the
 * flag is mutable.
 */
package com.dravovik.creditcardapplication.model

import androidx.annotation.Keep

@Keep
data class AllActivitiesTitleModel (
        val title : String,
        val subText : String,
        val applyOrViewStatus : String,
        val index : Int,
        var remoteConfigValue : Boolean
)
