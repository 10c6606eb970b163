package com.dravovik.loanemicalc.common.api

import androidx.annotation.Keep

/**
 * The backend's reply envelope, {data, is_success, message}, with the call's data as T.
 */
@Keep
data class GenericResponse<T>(
    val data: T?,
    val message: String
)
