/*
 * Describes one user record that carries a token, nested as the data of LoginResponseModel.
 */
package com.dravovik.loanemicalc.api_response_model

import androidx.annotation.Keep

@Keep
data class Data(
    val email: String,
    val first_name: String,
    val flag: Int,
    val id: Int,
    val is_active: Boolean,
    val is_mobile_verified: Boolean,
    val last_name: String,
    val login_type: String,
    val phone_number: Any,
    val profile_pic: Any,
    val token: String,
    val uid: String,
    val username: String
)
