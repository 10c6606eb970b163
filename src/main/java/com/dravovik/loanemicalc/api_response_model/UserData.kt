/*
 * Describes one user record, without a token, nested as the data of LoggedInUserDetailsModel.
 */
package com.dravovik.loanemicalc.api_response_model

import androidx.annotation.Keep

/**
 * Fields typed Any, such as gender and location, accept values of any type.
 */
@Keep
data class UserData(
    val email: String,
    val first_name: String,
    val gender: Any,
    val id: Int,
    val is_mobile_verified: Boolean,
    val last_name: String,
    val location: Any,
    val login_type: String,
    val phone_number: Any,
    val profile_pic: Any,
    val uid: String,
    val username: String
)
