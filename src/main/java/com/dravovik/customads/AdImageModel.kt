/*
 * Describes one ad: id, name, image resource int and link URL.
 */
package com.dravovik.customads

import androidx.annotation.Keep

@Keep
data class AdImageModel(
    val id: Int,
    val name: String,
    val imagePath: Int,
    val url: String
)
